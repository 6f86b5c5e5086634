/*
 * Copies camera JPEG photos and MP4 videos taken since a stored time into the current log's photo
 * folder, and records each copy in tracklog_photo_now under one new photo log point. It runs as a
 * thread. run picks the File-channel copy below API 30 (Android 11) or the DocumentFile copy from
 * API 30 up. Both copies use the same MediaStore query, read the target folder from the
 * "現在ログの写真の保存先" preference, and take the tracklog id from fusedGpsService. Only the channel copy
 * also registers each new file in MediaStore.
 */
package jp.welrelin.map.メイン.LogPhotoShow;

import android.app.Activity;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

import jp.welrelin.map.コモン.Kansu_File;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

public class PhotoCopyToWelrelinLog extends Thread {

	/**
	 * Gives access to the content resolver, the shared preferences, the preference helper and the
	 * GPS service.
	 */
	MainActivity mainActivity;

	public PhotoCopyToWelrelinLog(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void run() {
//----- ＡＮＤＲＯＩＤのバージョンが１１以上の場合------------------------
		if (android.os.Build.VERSION.SDK_INT >= 30) {
			コピー_開始_Doc();
		}
//----- ＡＮＤＲＯＩＤのバージョンが１１より小さい場合------------------------
		else {
			コピー_開始();
		}
	}

	public void コピー_開始() {
		String src;
		String targ;
		//-------- 記録中の時の写真をコピー----------
		Cursor c = DCIM_CAMERAから写真取得();
		// A photo log point is added only when the query found at least one item, so an empty
		// result leaves the track log as it was; the cursor is closed in either case.
		if (c.getCount() > 0) {
			// Every photo copied in this pass shares this one tracklog id.
			long tracklog_id = mainActivity.fusedGpsService.写真のログポイントを追加();
			Log.d("現在ログの写真の保存先", "tracklog_id=" + tracklog_id);

			String file_path = mainActivity.mainActivity_sub.getプリファレンス個別("現在ログの写真の保存先");
			File file1 = new File(file_path);
			if (file1.exists() == false) file1.mkdirs();
			// The database keeps paths relative to the photo root. For example,
			// "<Welrelin>/map/log/photo/A" becomes "A", so a row holds "A/name.jpg".
			String db_path = file_path.replaceFirst(Hensu.Gacoolフォルダ + "/map/log/photo/", "");

			while (c.moveToNext()) {
				// コピー元ファイル、コピー先ファイルを取得する。
				src = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				String targ_name = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
				// The copy keeps the source's display name, so the target is the preference folder
				// plus that name.
				targ = file_path + "/" + targ_name;

				//----- ファイルをコピーする。
				File inputFile = new File(src);
				File outputFile = new File(targ);
				// When a copy fails, the database row is skipped, so tracklog_photo_now lists only
				// files that were written.
				if (!ファイルをコピー_Channel(inputFile, outputFile)) continue;

				//----- コピーした写真の情報を、現在ログの写真を入れるデータベースに登録する。
				ContentValues values = new ContentValues();
				values.clear();
				values.put("tracklog_id", tracklog_id);
				values.put("path", db_path + "/" + targ_name);
				Hensu.DB.insert("tracklog_photo_now", null, values);
			}
		}
		c.close();
	}

	public void コピー_開始_Doc() {

		//-------- 記録中の時の写真をコピー----------
		Cursor c = DCIM_CAMERAから写真取得();
		if (c.getCount() > 0) {
			long tracklog_id = mainActivity.fusedGpsService.写真のログポイントを追加();
			Log.d("現在ログの写真の保存先", "tracklog_id=" + tracklog_id);

			String file_path = mainActivity.mainActivity_sub.getプリファレンス個別("現在ログの写真の保存先");
			// Strips the photo root so that file_path becomes the folder relative to it, e.g. "A".
			// That value both finds the DocumentFile folder and prefixes the stored path.
			file_path = file_path.replaceFirst(Hensu.Gacoolフォルダ + "/map/log/photo/", "");
			DocumentFile df_path = Kansu_File.get_DocumentFile_No_Replace(mainActivity, "map/log/photo/" + file_path);

			// コピー元ファイルを取得する。
			while (c.moveToNext()) {
				String file_fullpath = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				String targ_name = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));

				//----- ファイルをコピーする。
				DocumentFile source_file = DocumentFile.fromFile(new File(file_fullpath));
				// ファイルをコピー_Doc returns null on success and a message on failure, so a non-null
				// result skips the insert.
				if (ファイルをコピー_Doc(source_file, df_path) != null) continue;

				//----- コピーした写真の情報を、現在ログの写真を入れるデータベースに登録する。
				ContentValues values = new ContentValues();
				values.clear();
				values.put("tracklog_id", tracklog_id);
				// Uses the same relative form as the channel copy, e.g. "A/name.jpg", which
				// PhotoShowDialog_Now splits back into folder and name.
				values.put("path", file_path + "/" + targ_name);
				Hensu.DB.insert("tracklog_photo_now", null, values);
			}
		}
		c.close();
	}

	//-----  現在ログ記録の際に最後に保存した時刻以後に保存した写真を取得する。-------------------------------------------------
	private Cursor DCIM_CAMERAから写真取得() {
		Cursor c;
		SharedPreferences data = mainActivity.getSharedPreferences("地図検索", Activity.MODE_PRIVATE);
		long 最後に撮られた写真の日付 = data.getLong("最後に撮られた写真の日付_Long", 0);

		String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA, MediaStore.Images.Media.DATE_TAKEN};
		// Matches items whose DATE_TAKEN is at or after the stored time and whose MIME type is
		// image/jpeg or video/mp4. With no stored value the bound is 0, so every such item
		// matches.
		String selection = MediaStore.Images.Media.DATE_TAKEN + " >=? and  (" + MediaStore.MediaColumns.MIME_TYPE + "=? or " + MediaStore.MediaColumns.MIME_TYPE + "=? )";

		String[] selectionArgs = {Long.toString(最後に撮られた写真の日付), "image/jpeg", "video/mp4"};
		// Sorts the newest MediaStore rows first.
		String sortOrder = MediaStore.MediaColumns._ID + " DESC";
		c = mainActivity.getContentResolver().query(MediaStore.Files.getContentUri("external"), columns, selection, selectionArgs, sortOrder);

		return c;
	}


	//-----  ファイルをコピーする。--------------------------------------------------------------------------------
	public Boolean ファイルをコピー_Channel(File sfile, File tfile) {
		//----- ファイルをコピーする。
		boolean r_flag;
		FileChannel in = null;
		FileChannel out = null;
		try {
			try {
				tfile.createNewFile();

				in = new FileInputStream(sfile).getChannel();
				out = new FileOutputStream(tfile).getChannel();

				// Copies the whole source, from offset 0 through its size, in one call.
				in.transferTo(0, in.size(), out);
				r_flag = true;
				// The MediaStore entry is added only when the transfer finished without an
				// exception.
				データベースに登録(sfile.getAbsolutePath(), tfile.getAbsolutePath());

			} finally {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				// This runs in finally, so the target takes the source's modification time even
				// when the copy failed.
				tfile.setLastModified(sfile.lastModified());
			}
		} catch (IOException e) {
			// Any IOException, including one from opening or closing a channel, makes the result
			// false.
			r_flag = false;
		}
		return r_flag;
	}


	//----- ファイルをコピーする。ＳＡＦ対応の場合-------------------------------------------------------------------
	public String ファイルをコピー_Doc(DocumentFile sfile, DocumentFile tfile) {
		String return_StackTrace = null;
		InputStream i = null;
		OutputStream o = null;
		try {
			i = mainActivity.getContentResolver().openInputStream(sfile.getUri());

			//ファイル作成
			DocumentFile tfile2 = tfile.createFile(sfile.getType(), sfile.getName());
			o = mainActivity.getContentResolver().openOutputStream(tfile2.getUri());

			//バイトコピー
			byte[] buff = new byte[1024];
			int read = 0;
			while ((read = i.read(buff)) != -1) {
				o.write(buff, 0, read);
			}

			i.close();
			o.flush();
			o.close();

		} catch (FileNotFoundException e) {
			// String.valueOf turns a null message into "null", so every failure returns non-null
			// and callers can test against null alone.
			return_StackTrace = String.valueOf(e.getMessage());
		} catch (Exception e) {
			return_StackTrace = String.valueOf(e.getMessage());
		} finally {
			// These closes cover exceptions thrown mid-copy; after a normal copy the streams are
			// already closed, and closing them again has no effect.
			try { if (i != null) i.close(); } catch (IOException e) { }
			try { if (o != null) o.close(); } catch (IOException e) { }
		}
		return return_StackTrace;
	}


	//----- データベースに登録する。----------------------------------------------------------------------------------------
	public void データベースに登録(String sfilename, String tfilename) {
		Uri contentUri = MediaStore.Files.getContentUri("external");

		String tntaken_date;
		String media_type;
		String title_name;
		String fname;
		String[] columns = {MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.DISPLAY_NAME};
		// Looks up the source's MediaStore row by its DATA path and reads only the first row,
		// which is the newest _id.
		Cursor cursor = mainActivity.getContentResolver().query(contentUri, columns, MediaStore.MediaColumns.DATA + "=?", new String[]{sfilename}, MediaStore.Files.FileColumns._ID + " DESC");

		if (cursor != null && cursor.moveToNext()) {
			tntaken_date = cursor.getString(0);
			media_type = cursor.getString(1);
			title_name = cursor.getString(2);
			fname = cursor.getString(3);
		} else {
			// When no row matches, the new entry gets empty metadata strings.
			tntaken_date = "";
			media_type = "";
			title_name = "";
			fname = "";
		}
		cursor.close();

		ContentValues values = new ContentValues();
		values.put(MediaStore.Files.FileColumns.MIME_TYPE, media_type);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, fname);
		values.put(MediaStore.Images.Media.TITLE, title_name);
		values.put(MediaStore.Files.FileColumns.DATE_ADDED, tntaken_date);
		// The new row points DATA at the copy, so the copy becomes its own media item with the
		// source's metadata.
		values.put(MediaStore.MediaColumns.DATA, tfilename);
		mainActivity.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
	}
}
