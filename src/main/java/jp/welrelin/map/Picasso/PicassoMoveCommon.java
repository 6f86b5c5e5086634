/*
 * Static helpers keep files on external storage and their MediaStore rows in step when items are
 * moved, renamed, copied or deleted. Small helpers derive MIME types and extensions from names.
 * The recursive walkers descend directories depth-first and apply a per-file action (delete,
 * register, unregister or repath a row). The three database walkers check the shared flag_finish
 * before each child, so setting it stops a long walk. Update helpers find rows by their DATA
 * column, the full path, in the Images or Files table, and return the provider's updated-row
 * count, or -1 when a lookup found nothing or an exception was caught.
 */
package jp.welrelin.map.Picasso;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;

public class PicassoMoveCommon {
	/**
	 * Stop request shared by the three database walkers: each checks it before visiting the next
	 * child, so once it is true every level breaks out of its loop and unwinds. Nothing in this
	 * class resets it, so it stays set until other code clears it.
	 */
	public static boolean flag_finish = false;

	//====================================================================================================
	// ファイル名からMIMEタイプを取得
	//====================================================================================================
	public static String getMIME(String file_path) {
		String MIME;
		// The extension comes from the last path segment without its dot, e.g.
		// "/sdcard/a/photo.jpg" gives "jpg" and then "image/jpeg"; an unknown extension makes
		// getMimeTypeFromExtension return null, so the result can be null as well as empty.
		String extension = MimeTypeMap.getFileExtensionFromUrl(file_path);
		if (extension != null) {
			MIME = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		} else {
			MIME = "";
		}
		return MIME;
	}
	//====================================================================================================
	// ファイルからMIMEタイプを取得
	//====================================================================================================
	public static String getMIME(File file) {
		String MIME;
		// Same lookup as the String overload, but fed the file's file: URI form, so the extension
		// is read from a URL string rather than a raw path.
		String extension = MimeTypeMap.getFileExtensionFromUrl(file.toURI().toString());
		if (extension != null) {
			MIME = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		} else {
			MIME = "";
		}
		return MIME;
	}
	/*************************************************************************
	 *
	 * ファイル名から拡張子を除去
	 *
	 *************************************************************************/
	public static String ファイル名から拡張子を取り除く(String fileName) {
		// Only the last dot counts: "archive.tar.gz" gives "archive.tar". A name whose only dot is
		// its first character, such as ".nomedia", is returned whole, as is a name with no dot.
		int dotPos = fileName.lastIndexOf('.');
		if (dotPos == -1) {
			// 拡張子なし
			return fileName;
		} else {
			if (dotPos == 0) {
				// ファイル名なし、拡張子だけ
				return fileName;
			}
			return fileName.substring(0, dotPos);
		}
	}

	//====================================================================================================
	// ファイル名から拡張子を取得
	//====================================================================================================
	public static String ファイル名から拡張子を取得(String fileName) {
		if (fileName == null) {
			return null;
		}
		// Takes everything after the last dot: "photo.jpg" gives "jpg", "name." gives an empty
		// string, and ".nomedia" gives "nomedia", unlike the removal method above, which leaves
		// that name whole; no dot gives null.
		int point = fileName.lastIndexOf(".");
		if (point != -1) {
			return fileName.substring(point + 1);
		}
		return null;
	}
	/*************************************************************************
	 *
	 * ファイルごと削除（再帰削除）
	 *
	 *************************************************************************/
	public static void ファイルの削除_再帰_old(PicassoActivity SA, File file) {
		// Depth-first: a directory's children are deleted first so that its own delete after the
		// loop finds it empty. SA is only passed down, and delete results are not checked, so an
		// item that cannot be removed stays without any sign to the caller.
		if (!file.exists()) {
			return;//ファイルが存在しない場合、処理なし
		}
		if (file.isFile()) {
			file.delete();
		}
		if (file.isDirectory()) {
			for (File child : file.listFiles()) {
				ファイルの削除_再帰_old(SA, child);
			}
			file.delete();
		}
	}
	/*************************************************************************
	 *
	 * ファイルごと削除（再帰削除）
	 *
	 *************************************************************************/
	public static void ファイルの削除_再帰(File file) throws Exception {
		// Same depth-first order with one delete at the end for both files and emptied
		// directories; the return value of delete is ignored, so the caller cannot tell whether
		// anything remained.
		if (!file.exists()) {
			return;//ファイルが存在しない場合、処理なし
		}
		//再帰処理
		if (file.isDirectory()) {
			for (File child : file.listFiles()) {
				ファイルの削除_再帰(child);
			}
		}
		file.delete();
	}
	//====================================================================================================
	// フォルダーごと削除（再帰削除）
	//====================================================================================================
	public static void ファイルの削除_データベースも同時(PicassoActivity SA, File filePath) {
		// A file is removed from disk and then its row in the "external" Files table, matched on
		// the absolute path. The row delete runs only when the file delete succeeded.
		if (!filePath.exists()) {
			return;//ディレクトリが存在しない場合、処理なし
		}
		//ファイルの場合
		if (filePath.isFile()) {
			//ファイルの削除
			if (filePath.delete()) {
				//データベースの削除
				SA.getContentResolver().delete(
						MediaStore.Files.getContentUri("external"),
						MediaStore.Files.FileColumns.DATA + "=?",
						new String[]{filePath.getAbsolutePath()});
			}
		} else if (filePath.isDirectory()) { //再帰処理
			// If flag_finish breaks this loop, the remaining children stay on disk, so the
			// directory delete below fails on the non-empty directory and returns false without
			// throwing.
			File[] files = filePath.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (flag_finish) {
					break;//中止
				}
				ファイルの削除_データベースも同時(SA, files[i]);
			}
			// Only the directory on disk is removed; no MediaStore row is deleted for the
			// directory itself.
			filePath.delete();
		}
	}

	//====================================================================================================
	// ファイルをデータベースから削除
	//====================================================================================================
	public static void ファイルをデータベースから削除_再帰(PicassoActivity SA, File filePath) {
		// Removes rows only and leaves files on disk. Because of the exists check, a file already
		// gone from disk is never reached and keeps its row; directories are walked but their own
		// rows stay.
		if (!filePath.exists()) {
			return;//ディレクトリが存在しない場合、処理なし
		}
		//ファイルの場合
		if (filePath.isFile()) {
			//データベースの削除
			SA.getContentResolver().delete(
					MediaStore.Files.getContentUri("external"),
					MediaStore.Files.FileColumns.DATA + "=?",
					new String[]{filePath.getAbsolutePath()});
		} else if (filePath.isDirectory()) { //再帰処理
			File[] files = filePath.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (flag_finish) {
					break;//中止
				}
				ファイルをデータベースから削除_再帰(SA, files[i]);
			}
		}
	}
	//====================================================================================================
	// フォルダーごとデータベース登録（再帰）
	//====================================================================================================
	public static void ファイルをデータベースに登録_再帰(PicassoActivity SA, File filePath) {
		// Each existing file is passed to ファイルをデータベースに登録 for a fresh Images row; directories are
		// walked but not registered. Nothing checks for an existing row, so running this twice on
		// one tree asks the provider to insert each file again.
		if (!filePath.exists()) {
			return;//ディレクトリが存在しない場合、処理なし
		}
		//ファイルの場合
		if (filePath.isFile()) {
			//データベースに登録
			ファイルをデータベースに登録(SA, filePath);
		} else if (filePath.isDirectory()) { //再帰処理
			File[] files = filePath.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (flag_finish) {
					break;//中止
				}
				ファイルをデータベースに登録_再帰(SA, files[i]);
			}
		}
	}
	//====================================================================================================
	// データベース更新
	//====================================================================================================
	public static int データベース更新_該当有無確認_有り(PicassoActivity SA, String old_item_path, String newFileName, String newFilePath) {
		Cursor cursor = null;
		// Stays -1 unless a row was found and the update ran; then it holds the provider's
		// updated-row count.
		int ans = -1;
		try {
			//データベースのID番号を取得
			String[] columns = new String[]{MediaStore.Images.Media._ID};
			Uri cView = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			String[] content = new String[]{old_item_path};
			// With _ID DESC the highest _ID wins when several Images rows share the old path, and
			// only that one row is then updated, matched by its _ID.
			cursor = SA.getContentResolver().query(cView, columns, MediaStore.Images.Media.DATA + "=?", content, MediaStore.Images.Media._ID + " DESC");// desc:降順、asc:昇順
			int db_ID = 0;
			int hit = -1;
			if (cursor != null && cursor.moveToNext()) {
				db_ID = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
				hit = 1;
			}
			cursor.close();
			//データベースの更新
			if (hit == 1) {
				Log.e("名前の変更_データベース", "該当　有り　" + newFileName);
			} else {
				Log.e("名前の変更_データベース", "該当　無し　" + newFileName);
			}
			if (hit == 1) {
				//データーが該当有った場合更新
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, newFileName);
				values.put(MediaStore.Images.Media.DATA, newFilePath);
				// db_ID is read from the cursor as an int, so it can go straight into the where
				// clause without a selection argument.
				String where = MediaStore.Images.ImageColumns._ID + " = " + db_ID;
				//更新
				ans = SA.getContentResolver().update(cView, values, where, null);
			}
		} catch (SQLiteException e) {
			//データベースの更新エラー
			Log.e("名前の変更_データベース", "更新エラー　" + e.toString());
		}
		return ans;
	}
	//====================================================================================================
	// データベース更新
	//====================================================================================================
	public static int データベース更新_該当有無確認_無し(PicassoActivity SA, String old_item_path, String newFileName, String newFilePath) {
		int ans = -1;
		try {
			Uri cView = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, newFileName);
			values.put(MediaStore.Images.Media.DATA, newFilePath);
			String[] content = new String[]{old_item_path};
			// No lookup here: every Images row whose DATA equals old_item_path is rewritten. A
			// path with no row returns 0 rather than -1, and -1 only follows a caught
			// SQLiteException.
			ans = SA.getContentResolver().update(cView, values, MediaStore.Images.Media.DATA + "=?", content);
		} catch (SQLiteException sqle) {
			Log.d("sql_erro", "Catch a SQLiteException when update: " + sqle.toString());
		}
		return ans;
	}
	//====================================================================================================
	// データベース元に戻す 失敗の時復旧
	//====================================================================================================
	public static int データベース_失敗の時元に戻す(PicassoActivity SA, String old_item_path, String newFileName, String newFilePath) {
		Cursor cursor = null;
		int ans = -1;
		try {
			//データベースのID番号を取得
			String[] columns = new String[]{MediaStore.Images.Media._ID};
			Uri cView = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			// Reverses a rename: the row is found by the new path and its DATA is set back to
			// old_item_path, while DISPLAY_NAME takes whatever newFileName the caller passes.
			// Example: old "/a/p.jpg" and new "/a/q.jpg" find the row at "/a/q.jpg" and point it
			// at "/a/p.jpg".
			String[] content = new String[]{newFilePath};
			cursor = SA.getContentResolver().query(cView, columns, MediaStore.Images.Media.DATA + "=?", content, MediaStore.Images.Media._ID + " DESC");// desc:降順、asc:昇順
			int db_ID = 0;
			int hit = -1;
			if (cursor != null && cursor.moveToNext()) {
				db_ID = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
				hit = 1;
			}
			cursor.close();
			//データベースの更新
			if (hit == 1) {
				Log.e("名前の変更_データベース", "該当　有り　" + newFileName);
			} else {
				Log.e("名前の変更_データベース", "該当　無し　" + newFileName);
			}
			if (hit == 1) {
				//データーが該当有った場合更新
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, newFileName);
				values.put(MediaStore.Images.Media.DATA, old_item_path);
				String where = MediaStore.Images.ImageColumns._ID + " = " + db_ID;
				//更新
				ans = SA.getContentResolver().update(cView, values, where, null);
			}
		} catch (SQLiteException e) {
			//データベースの更新エラー
			Log.e("名前の変更_データベース", "エラー　" + e.toString());
		}
		return ans;
	}
	/*************************************************************************
	 *
	 *　メディアデータベースの更新
	 *
	 *************************************************************************/
	public static int データベース更新(PicassoActivity SA, String old_item_path, String newFilePath) {
		int ans = -1;
		try {
			/** URIを指定してファイルを検索. (_DATAはディレクトリ名も含めた完全なパス) */
			Uri cView = MediaStore.Files.getContentUri("external");
			ContentValues values = new ContentValues();
			values.put(MediaStore.Files.FileColumns.DATA, newFilePath);

			/** 条件をつけて更新 */
			String[] content = new String[]{old_item_path};
			ans = SA.getContentResolver().update(cView, values, MediaStore.Files.FileColumns.DATA + "=?", content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (ans > 0) {
			Log.d("データベース更新", old_item_path);
		}
		return ans;
	}
	//====================================================================================================
	// データベース元に戻す_ フォルダーごと(再帰処理)
	//====================================================================================================
	private Boolean データベース元に戻す_再帰_外部_サンプル(PicassoActivity SA, File f, File new_root) {
		String original_file_path;
		String new_folder_path;
		// A directory f maps to new_root/f.getName(), and its children recurse with that as their
		// root: f "/a/x" with new_root "/b" sends x's children down with root "/b/x". For a file,
		// the path handed to データベース_失敗の時元に戻す is new_root's absolute path as it stands; that method
		// finds the row stored there and points it back at f's absolute path. Returns false only
		// when f does not exist, and child results are ignored.
		if (f.exists()) {
			new_folder_path = new_root.getPath();
		} else {
			return false;
		}
		if (f.isDirectory()) {//フォルダのみの場合
			new_folder_path = new_root.getPath() + "/" + f.getName();
			//再帰処理
			File[] files = f.listFiles();
			for (File subdir : files) {
				データベース元に戻す_再帰_外部_サンプル(SA, subdir, new File(new_folder_path));
			}
		}
		if (f.isFile()) {//ファイルのみの場合
			original_file_path = f.getAbsolutePath();
			データベース_失敗の時元に戻す(SA, original_file_path, f.getName(), new File(new_folder_path).getAbsolutePath());
		}
		return true;
	}
	//====================================================================================================
	// データベース更新_ フォルダーごと(再帰処理)
	//====================================================================================================
	private static Boolean データベース更新_再帰(PicassoActivity SA, File f, File new_root) {
		String original_file_path;
		String new_folder_path;
		// Same walk as the method above, run forward: each file's row at its current absolute path
		// is passed to データベース更新_外部_サンプル with the path built from new_root, and a directory f maps
		// to new_root/f.getName().
		if (f.exists()) {
			new_folder_path = new_root.getPath();
		} else {
			return false;
		}
		if (f.isDirectory()) {//フォルダのみの場合
			new_folder_path = new_root.getPath() + "/" + f.getName();
			//再帰処理
			File[] files = f.listFiles();
			for (File subdir : files) {
				データベース更新_再帰(SA, subdir, new File(new_folder_path));
			}
		}
		if (f.isFile()) {//ファイルのみの場合
			original_file_path = f.getAbsolutePath();
			データベース更新_外部_サンプル(SA, original_file_path, f.getName(), new File(new_folder_path).getAbsolutePath());
		}
		return true;
	}
	//====================================================================================================
	// データベース更新_サンプル
	//====================================================================================================
	public static int データベース更新_外部_サンプル(PicassoActivity SA, String old_item_path, String new_file_name, String new_item_path) {
		Cursor cursor = null;
		int ans = -1;
		try {
			//データベースのID番号を取得
			String[] columns = new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Images.Media.DISPLAY_NAME,};

			/** URIを指定してファイルを検索. (_DATAはディレクトリ名も含めた完全なパス) */
			Uri cView = MediaStore.Files.getContentUri("external");
			String[] content = new String[]{old_item_path};
			cursor = SA.getContentResolver().query(cView, columns, MediaStore.Files.FileColumns.DATA + "=?", content, null);
			int db_ID = 0;
			String db_DATA = "";
			String db_DISPLAY_NAME = "";
			int hit = -1;
			if (cursor != null && cursor.moveToNext()) {
				// The Images constants used here resolve to the same column names as the Files
				// ones, so they read this Files cursor.
				db_ID = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
				db_DATA = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
				db_DISPLAY_NAME = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
				hit = 1;
			}
			cursor.close();
			//データベースの更新
			if (hit == 1) {
				Log.e("名前の変更_データベース", "該当　有り　" + new_item_path + " 　" + db_DISPLAY_NAME);
			}
			// The query above only confirms that a row exists and supplies values for the log. The
			// update matches on DATA again rather than on db_ID, so every row at old_item_path is
			// moved. When nothing was found, or a SQLiteException was caught, ans stays -1.
			if (hit == 1) {
				//データーが該当有った場合更新
				ContentValues values = new ContentValues();
				values.put(MediaStore.Files.FileColumns.DATA, new_item_path);
				Uri cView2 = MediaStore.Files.getContentUri("external");
				String[] content2 = new String[]{old_item_path};
				ans = SA.getContentResolver().update(cView2, values, MediaStore.Files.FileColumns.DATA + "=?", content2);
			}
		} catch (SQLiteException e) {
			//データベースの更新エラー
			Log.e("名前の変更_データベース", "更新エラー　" + e.toString());
		}
		return ans;
	}
	//====================================================================================================
	// データベース登録
	//====================================================================================================
	public static void ファイルをデータベースに登録(PicassoActivity SA, File file) {
		// Registers one file in the Images table with only DATA and a MIME type guessed from its
		// extension; getMIME runs twice, once just for the log, and an unknown extension stores a
		// null MIME type. The returned Uri is discarded, so a rejected insert is not noticed here.
		ContentResolver contentResolver = SA.getContentResolver();
		ContentValues values = new ContentValues();
		Log.d("CopyCommon", "CopyCommon.getMIME(file)=" + getMIME(file));
		values.put(MediaStore.Images.Media.MIME_TYPE, getMIME(file));
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

	}
	//====================================================================================================
	// データベース登録
	//====================================================================================================
	public static void データベースに登録(PicassoActivity SA, String file1, String file2) {
		// Copies the metadata of the highest-_ID row at file1 onto a new Files row at file2. When
		// file1 has no row, the new row gets empty strings for all four copied columns, DATE_ADDED
		// included, because the defaults below are never replaced.
		String[] columns = new String[]{
				MediaStore.Files.FileColumns.DATE_ADDED,
				MediaStore.Files.FileColumns.MIME_TYPE,
				MediaStore.Files.FileColumns.TITLE,
				MediaStore.Files.FileColumns.DISPLAY_NAME,
		};
		Cursor cursor = SA.getContentResolver().query(
				MediaStore.Files.getContentUri("external"), columns,
				MediaStore.Files.FileColumns.DATA + "=?",
				new String[]{file1},
				MediaStore.Files.FileColumns._ID + " DESC");
		String date_added = "";
		String mime_type = "";
		String title = "";
		String display_name = "";
		if (cursor != null && cursor.moveToNext()) {
			// Read by position, so the indexes must follow the order of the columns array;
			// DATE_ADDED is read and written back as a string.
			date_added = cursor.getString(0);
			mime_type = cursor.getString(1);
			title = cursor.getString(2);
			display_name = cursor.getString(3);
		}
		cursor.close();
		//データベースに登録
		ContentValues values;
		values = new ContentValues();
		values.put(MediaStore.Files.FileColumns.DATA, file2);
		values.put(MediaStore.Files.FileColumns.DATE_ADDED, date_added);
		values.put(MediaStore.Files.FileColumns.MIME_TYPE, mime_type);
		values.put(MediaStore.Files.FileColumns.TITLE, title);
		values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, display_name);
		SA.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
	}
}
