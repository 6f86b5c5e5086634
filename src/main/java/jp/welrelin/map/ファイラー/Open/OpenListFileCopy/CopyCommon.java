/*
 * Static helpers used around a file copy: MIME lookup from a name's extension, debug logging of
 * MediaStore rows and directory sizes, and registration of a copied path in MediaStore. データベースに登録
 * reads DATE_ADDED, MIME_TYPE, TITLE and DISPLAY_NAME from the newest row for one path and inserts
 * a new row for another path with those values. No method here reads or writes the static flag.
 */
package jp.welrelin.map.ファイラー.Open.OpenListFileCopy;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;

import jp.welrelin.map.ファイラー.Open.OpenListActivity;

public class CopyCommon {

    /**
     * Public static flag that no method in this class reads or writes.
     */
    public static boolean flag_finish = false ;

    // ファイル名の拡張子から MIME タイプを得る。
    public static String getMIME(String filename) {

        String type = "";
        // The extension is the text after the last dot, so "photo.png" gives "png". type stays ""
        // only when the extension is null; for an extension the map does not know, the lookup
        // returns null and null is returned.
        String extension = MimeTypeMap.getFileExtensionFromUrl(filename);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public static String getMIME(File file) {

        String type = "";
        // The file is turned into a file: URI string first, so the extension is taken from the
        // name in URL form rather than from the raw path.
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.toURI().toString());
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    // ★　filename に一致する MediaStore の先頭の行の、null でない項目をログに出す。
    public static void 全ての項目名の取得(OpenListActivity listActivity, String filename, String filename_new) {

        Uri uri = MediaStore.Files.getContentUri("external");

        ContentResolver resolver = listActivity.getContentResolver();
        String selection = MediaStore.MediaColumns.DATA +  "=?";
        String[] args = new String[] { filename };
        String order = MediaStore.MediaColumns._ID + " DESC";
        // Asks the external MediaStore files table for rows whose DATA column equals the path,
        // highest _ID first, so the first row read is the most recently added one.
        Cursor cursor = resolver.query(uri, new String[] { "*" }, selection, args, order);
        if (cursor != null && cursor.moveToNext()) {

            int columnCount = cursor.getColumnCount();
            String[] colname = new String[ columnCount - 1 ];
            String[] value = new String[ columnCount - 1 ];
            // The loop starts at 1, so column 0 is never logged; only columns holding a non-null
            // value are logged.
            for (int i = 1; i < columnCount; i++) {

                if (cursor.getString(i) != null) {
                    Log.d("データベースに登録_Test","項目名=" + i + "　" + cursor.getColumnName( i ) + "　" + cursor.getString( i ) ) ;
                }
            }

        }
        // The cursor is closed whether or not a row was found.
        if (cursor != null) {
            cursor.close();
        }

    }

    /**
     * Walks the tree depth first and logs File.length() for each directory, children before their
     * parent; regular files are visited but not logged. java.io.File leaves length() unspecified
     * for a directory, so the logged number is not a total of its contents.
     */
    public static void ファイルサイズの取得(File file) {

        if (file.exists() == false) {
            return;
        }

        // ★　下層のファイル群を先に処理する
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null for an unreadable directory; that case is treated as an empty
            // array, so the recursion simply stops there.
            for (File sub_file : files == null ? new File[0] : files) {
                ファイルサイズの取得(sub_file);
            }
        }

        if (file.isDirectory()) {

            // ★　サイズをログに出す
            long  file_size = file.length();
            Log.d("ファイルサイズの取得",file.getName() + " size=" + file_size) ;

        }

    }



    // ★　To_filename の MediaStore の項目を引き継いで、To_path を MediaStore に登録する。
    public static void データベースに登録(Context listActivity, String To_filename, String To_path) {

        String file_date = "";
        String mime_type = "";
        String title = "";
        String display_name = "";

        Uri uri = MediaStore.Files.getContentUri("external");

        ContentResolver resolver = listActivity.getContentResolver();
        String[] projection = new String[] {
                MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.TITLE,
                MediaStore.MediaColumns.DISPLAY_NAME,

        };

        String selection = MediaStore.MediaColumns.DATA +  "=?";
        String[] args = new String[] { To_filename };
        String order = MediaStore.MediaColumns._ID + " DESC";
        Cursor cursor = resolver.query(uri, projection, selection, args, order);
        if( cursor != null && cursor.moveToNext() ){
            file_date = cursor.getString(0);
            mime_type = cursor.getString(1);
            title = cursor.getString(2);
            display_name = cursor.getString(3);
        }
        else{
            file_date = "";
            mime_type = "";
            title = "";
            display_name = "";
        }
        if (cursor != null) {
            cursor.close();
        }

        // The new row points DATA at To_path and carries over the values read above. For example,
        // a row for "/a/x.jpg" with TITLE "x" yields a row for To_path that also has TITLE "x".
        ContentValues CV = new ContentValues();
        CV.put(MediaStore.MediaColumns.DATA, To_path);
        CV.put(MediaStore.MediaColumns.DATE_ADDED, file_date);
        CV.put(MediaStore.MediaColumns.MIME_TYPE, mime_type);
        CV.put(MediaStore.MediaColumns.TITLE, title);
        CV.put(MediaStore.MediaColumns.DISPLAY_NAME, display_name);

        uri = MediaStore.Files.getContentUri("external");
        Uri new_uri = listActivity.getContentResolver().insert(uri, CV);

    }

}
