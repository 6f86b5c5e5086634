/*
 * Static helpers for moving files that delete trees and keep the MediaStore index in step with the
 * file system by inserting rows, deleting rows, or rewriting a row's DATA path, each matched by
 * absolute path. The recursive walkers visit each child of a directory and act on files. Several
 * of them check the shared static flag_finish before each child, so setting it to true elsewhere
 * ends a running walk. It stays true until something sets it back, which stops later walks too.
 * The update methods return the ContentResolver row count, or -1 when no row was found or a
 * SQLiteException was caught.
 */
package jp.welrelin.map.ファイラー.Open.OpenListFileMove;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;

import jp.welrelin.map.ファイラー.Open.OpenListActivity;
import jp.welrelin.map.ファイラー.Open.OpenListFileCopy.CopyCommon;

//=====================================================================================================================
// ファイル移動のための共通処理
//=====================================================================================================================
public class MoveCommon {

    // trueになると再帰処理を途中で打ち切る
    public static boolean flag_finish;


    //拡張子からファイルのMIMEタイプを調べる
    public static String getMIME(String file) {
        // Stays "" only when getFileExtensionFromUrl returns null. Otherwise the result is
        // whatever getMimeTypeFromExtension returns, which is null for an extension with no
        // mapping. For example, "a.png" gives "png" and then "image/png".
        String MIME = "";

        String ext = MimeTypeMap.getFileExtensionFromUrl(file);
        if (null != ext) {
            MIME = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        return MIME;
    }


    //ファイルの削除_再帰(ゴミ箱を経由しない)
    public static void ファイルの削除_再帰_old(OpenListActivity activity, File fileDelete) {

        if (!fileDelete.exists()) {
            return;
        }

        // A plain file is removed at once. A directory is handled below by emptying it first,
        // because File.delete does not remove a directory that still has entries.
        if (fileDelete.isFile()) {
            fileDelete.delete();
        }

        if (fileDelete.isDirectory()) {
            File files[] = fileDelete.listFiles();
            for (File s : files) {
                ファイルの削除_再帰_old(activity, s);
            }
            fileDelete.delete();
        }
    }


    public static void ファイルの削除_再帰(File fileDelete) throws Exception {

        if (!fileDelete.exists()) {
            return;
        }

        if (fileDelete.isDirectory()) {
            File files[] = fileDelete.listFiles();
            // A null listing, which listFiles returns when the directory cannot be read, is
            // treated as empty so the loop is skipped rather than failing.
            for (File s : files == null ? new File[0] : files) {
                ファイルの削除_再帰(s);
            }
        }
        // Runs for files and directories alike and comes after the children are gone; its boolean
        // result is ignored.
        fileDelete.delete();

    }


    //ファイルの削除_データベースも同時に
    public static void ファイルの削除_データベースも同時(OpenListActivity activity, File fileDelete) {

        if (!fileDelete.exists()) {
            return;
        }

        if (fileDelete.isFile()) {
            // If the file cannot be removed from disk, its MediaStore row is left in place so the
            // index still matches what exists.
            if (!fileDelete.delete()) return;

            ContentResolver contentResolver = activity.getContentResolver();
            // Removes every row in the external files collection whose DATA column equals this
            // absolute path.
            contentResolver.delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[]{fileDelete.getAbsolutePath()});

        } else if (fileDelete.isDirectory()) {
            File files[] = fileDelete.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                // Once flag_finish is set, the remaining children are left in place, so the
                // directory delete below finds it non-empty and does not remove it.
                if(flag_finish){ break; }
                ファイルの削除_データベースも同時(activity, files[i]);
            }
            fileDelete.delete();
        }
    }


    //ファイルをデータベースに登録(単独ファイル用)
    public static void ファイルをデータベースに登録(OpenListActivity activity, File file) {
        ContentResolver contentResolver = activity.getContentResolver();
        ContentValues values = new ContentValues();

        Log.d("CopyCommon", "CopyCommon.getMIME(file)=" + CopyCommon.getMIME(file));

        // The MIME type and the absolute path are the only columns given; the insert goes into the
        // files collection.
        values.put(MediaStore.Images.Media.MIME_TYPE, CopyCommon.getMIME(file));
        values.put(MediaStore.Files.FileColumns.DATA, file.getAbsolutePath());

        // Inserted into the files collection, which accepts any file type.
        Uri uri = MediaStore.Files.getContentUri("external");
        uri = contentResolver.insert(uri, values);
    }


    //ファイルをデータベースから削除_再帰
    public static void ファイルをデータベースから削除_再帰(OpenListActivity activity, File fileDelete) {
        if (!fileDelete.exists()) {
            return;
        }
        // Only MediaStore rows are removed here; the files on disk stay. No row is removed for the
        // directories themselves, only for the files inside them.
        if (fileDelete.isFile()) {
            //データベースから削除する
            ContentResolver contentResolver = activity.getContentResolver();
            contentResolver.delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[]{fileDelete.getAbsolutePath()});
        } else if (fileDelete.isDirectory()) {
            File files[] = fileDelete.listFiles();
            for (int i = 0; i < files.length; i++) {
                if(flag_finish){ break; }
                ファイルをデータベースから削除_再帰(activity, files[i]);
            }
        }
    }


    //ファイルをデータベースに登録_再帰
    public static void ファイルをデータベースに登録_再帰(OpenListActivity activity, File fileCopy) {
        if (!fileCopy.exists()) {
            return;
        }
        // Each regular file in the tree gets its own insert through the single-file method;
        // directories only lead to their children.
        if (fileCopy.isFile()) {
            //データベースに登録する
            ファイルをデータベースに登録(activity, fileCopy);
        } else if (fileCopy.isDirectory()) {
            File files[] = fileCopy.listFiles();
            for (int i = 0; i < files.length; i++) {
                if(flag_finish){ break; }
                ファイルをデータベースに登録_再帰(activity, files[i]);
            }
        }
    }


    //データベース更新_該当有り
    public static int データベース更新_該当有無確認_有り(OpenListActivity activity, String file_path_old, String file_name_new, String file_path_new) {

        // Looks up the image row whose DATA equals file_path_old, then rewrites that row's
        // DISPLAY_NAME and DATA. The result stays -1 when no row matches.
        int updateCount = -1;

        try {
            String[] projection = { MediaStore.Images.Media._ID };
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String where_clause = MediaStore.Images.Media.DATA + "=?";

            // Sorting by _ID DESC means that when several rows share the old path, the one with
            // the highest id is the one updated.
            Cursor cursor = activity.getContentResolver().query(uri, projection, where_clause, new String[]{file_path_old}, MediaStore.Images.Media._ID + " DESC");
            int id = -1;

            boolean flag_always_data = false;
            if (cursor != null && cursor.moveToNext()){
                int index = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                id = cursor.getInt(index);

                flag_always_data = true;
            }
            cursor.close();

            if (flag_always_data) {
                Log.e("名前の変更_データベース", "該当　有り　" + file_name_new);
            } else {
                Log.e("名前の変更_データベース", "該当　無し　" + file_name_new);
            }

            if (flag_always_data) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, file_name_new);
                values.put(MediaStore.Images.Media.DATA, file_path_new);

                // The numeric id is written into the selection itself, so the update needs no
                // selection arguments and touches only that one row.
                where_clause = MediaStore.Images.Media._ID + " = " + id;

                updateCount = activity.getContentResolver().update(uri, values, where_clause, null);
            }


        } catch (SQLiteException e) {
            Log.e("名前の変更_データベース", "更新エラー　" + e.toString());
        }

        return updateCount;
    }


    //データベース更新_該当無し
    public static int データベース更新_該当有無確認_無し(OpenListActivity activity, String file_path_old, String file_name_new, String file_path_new){
        int updateCount = -1;
        try {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file_name_new);
            values.put(MediaStore.Images.Media.DATA, file_path_new);

            // Unlike the lookup variant, this updates every image row whose DATA equals the old
            // path in one call and returns how many changed, which is 0 when none match.
            updateCount = activity.getContentResolver().update(uri, values, MediaStore.Images.Media.DATA + "=?", new String[]{file_path_old});
        } catch (SQLiteException e) {
            Log.d("sql_erro", "Catch a SQLiteException when update: " + e.toString());
        }

        return updateCount;
    }


    //失敗のときデータベース元に戻す(外部)
    public static int データベース_失敗の時元に戻す(OpenListActivity activity, String file_path_new, String file_name_new, String file_path_old){

        // The row is looked up by the third argument and rewritten with the first argument as DATA
        // and the second as DISPLAY_NAME. A caller undoing a move therefore passes the moved
        // location third and the original location first.
        int updateCount = -1;
        try {
            String[] projection = { MediaStore.Images.Media._ID };
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String where_clause = MediaStore.Images.Media.DATA + "=?";

            Cursor cursor = activity.getContentResolver().query(uri, projection, where_clause, new String[]{file_path_old}, MediaStore.Images.Media._ID + " DESC");
            int id = -1;

            boolean flag_always_data = false;
            if (cursor != null && cursor.moveToNext()){
                int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                id = cursor.getInt(index);

                flag_always_data = true;
            }
            cursor.close();

            if (flag_always_data) {
                Log.e("名前の変更_データベース", "該当　有り　" + file_name_new);
            } else {
                Log.e("名前の変更_データベース", "該当　無し　" + file_name_new);
            }

            if (flag_always_data) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, file_name_new);
                values.put(MediaStore.Images.Media.DATA, file_path_new);

                where_clause = MediaStore.Images.Media._ID + " = " + id;

                updateCount = activity.getContentResolver().update(uri, values, where_clause, null);
            }


        } catch (SQLiteException e) {
            Log.e("名前の変更_データベース", "エラー　" + e.toString());
        }

        return updateCount;
    }


    //データベース更新_一般
    public static int データベース更新(Context activity, String src, String dest) {

        int updateCount = -1;
        ContentValues values = new ContentValues();
        // Only DATA is rewritten. The update runs against the files collection rather than the
        // images collection, so rows of any media type can match.
        values.put(MediaStore.Images.Media.DATA, dest);

        try {
            updateCount = activity.getContentResolver().update(MediaStore.Files.getContentUri("external"), values, MediaStore.MediaColumns.DATA + "=?", new String[]{src});
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(updateCount > 0){ Log.d("データベース更新", src); }

        return updateCount;
    }


    private Boolean データベース元に戻す_再帰_外部_サンプル(OpenListActivity activity, File fileCopy, File dirParent){

        if (!fileCopy.exists()) {
            return false;
        }

        if(fileCopy.isDirectory()){
            // The destination directory is rebuilt one level at a time. For example, source
            // directory /a/b with dirParent /x gives /x/b, and the children of /a/b are then
            // walked with /x/b as their parent.
            File dirDest = new File(dirParent.getPath() + "/" + fileCopy.getName());

            File files[] = fileCopy.listFiles();
            for (File str : files) {
                データベース元に戻す_再帰_外部_サンプル(activity, str, dirDest);
            }

            dirParent = dirDest;
        }

        if(fileCopy.isFile()) {
            データベース_失敗の時元に戻す(activity, fileCopy.getAbsolutePath(), fileCopy.getName(), dirParent.getAbsolutePath());
        }

        return true;
    }


    private static Boolean データベース更新_再帰(OpenListActivity activity, File fileCopy, File dirParent){

        if (!fileCopy.exists()) {
            return false;
        }

        if(fileCopy.isDirectory()){
            // Same path building as above: each source directory's name is appended to dirParent,
            // and the result becomes the parent for its children.
            File dirDest = new File(dirParent.getPath() + "/" + fileCopy.getName());

            File files[] = fileCopy.listFiles();
            for (File str : files) {
                データベース更新_再帰(activity, str, dirDest);
            }

            dirParent = dirDest;
        }

        if(fileCopy.isFile()) {
            // Each file in the tree becomes one call to the path-changing update below, with the
            // file's current absolute path as the old path.
            データベース更新_外部_サンプル(activity, fileCopy.getAbsolutePath(), fileCopy.getName(), dirParent.getAbsolutePath());
        }

        return true;
    }


    //データベース更新(パスの変更)
    public static int データベース更新_外部_サンプル(OpenListActivity activity, String file_path_old, String file_name_new, String file_path_new){

        int updateCount = -1;
        try {
            // _ID and DATA are read to confirm that a row exists; DISPLAY_NAME is read only for
            // the log line below.
            String[] projection = { MediaStore.Images.Media._ID, MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,};
            Uri uri = MediaStore.Files.getContentUri("external");
            String where_clause = MediaStore.Files.FileColumns.DATA + "=?";

            Cursor cursor = activity.getContentResolver().query(uri, projection, where_clause, new String[]{file_path_old}, null);

            int id = -1;
            String path = "";
            String name = "";

            boolean flag_always_data = false;
            if (cursor != null && cursor.moveToNext()){
                int index = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                id = cursor.getInt(index);
                index = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                path = cursor.getString(index);
                index = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                name = cursor.getString(index);

                flag_always_data = true;
            }
            cursor.close();

            if (flag_always_data) {
                Log.e("名前の変更_データベース", "該当　有り　" + file_path_new + " 　" + name);
            }

            if (flag_always_data) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Files.FileColumns.DATA, file_path_new);

                uri = MediaStore.Files.getContentUri("external");
                // The update reuses the old-path selection instead of the found _ID, so every row
                // in the files collection with that path is rewritten, not just the first match.
                updateCount = activity.getContentResolver().update(uri, values, where_clause, new String[]{file_path_old});
            }
        } catch (SQLiteException e) {
            Log.e("名前の変更_データベース", "更新エラー　" + e.toString());
        }

        return updateCount;
    }



}
