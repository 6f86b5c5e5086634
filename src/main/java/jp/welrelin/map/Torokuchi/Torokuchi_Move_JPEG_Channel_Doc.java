/*
 * Copies JPEG and MP4 items that MediaStore lists with a date taken at or after a timestamp kept
 * in SharedPreferences into the app's photo directory. Each of the two entry methods first loads
 * that directory path into the shared static Hensu.写真の共通保存先, runs the same query, and skips files
 * already in that directory. The Android 10 path copies with FileChannel into a plain File, then
 * repoints the source's MediaStore row at the copy. The Android 11 path copies through
 * DocumentFile streams into the tree Uri Hensu.写真の保存先_Uri and shows an alert when a copy fails.
 */
package jp.welrelin.map.Torokuchi;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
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
import java.util.ArrayList;
import java.util.List;

import jp.welrelin.map.file.FileData;
import jp.welrelin.map.メイン.Hensu;

import org.apache.commons.io.FilenameUtils;

public class Torokuchi_Move_JPEG_Channel_Doc {
    /**
     * Used for the preferences, the ContentResolver and the alert dialogs.
     */
    Context context;

    public Torokuchi_Move_JPEG_Channel_Doc(Context context) {
        this.context = context;
    }


    /**
     * Builds a list of existing source files from the query, then copies each one whose extension
     * is allowed and whose folder is not the target folder, using ファイルをコピー_Channel.
     */
    public void カメラが保存した写真をコピー_Adnroid_10() {
        //Android 10（API29）用
        //カメラが保存した写真を共通保存先へコピーする関数

        SharedPreferences sharedPreferences = context.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
        // Stored in the shared static field, so the folder comparison below and other code read
        // the same path.
        Hensu.写真の共通保存先 = sharedPreferences.getString("写真の保存ディレクトリ", "");

        // Is 0 when the key was never written, so the date filter then lets through every row
        // whose date taken is zero or later.
        long 最後に撮られた写真の時刻 = sharedPreferences.getLong("最後に撮られた写真の日付_Long", 0);


        File writeDir = new File(Hensu.写真の共通保存先);
        // The target folder is created before any copy, because the copy writes straight to a File
        // path inside it.
        if (!writeDir.exists()) writeDir.mkdirs();


        Uri targetUri2 = MediaStore.Files.getContentUri("external");
        final String[] projection2 =
                {MediaStore.Files.FileColumns._ID,
                        MediaStore.Files.FileColumns.DISPLAY_NAME,
                        MediaStore.Files.FileColumns.DATA,
                        MediaStore.Files.FileColumns.DATE_TAKEN,
                };

        // The placeholders are bound in order: the stored time, then the two MIME types. Rows come
        // back newest _id first.
        Cursor cursor2 = context.getContentResolver().query(
                targetUri2,
                projection2,
                "datetaken >=? and  (mime_type=? or mime_type=? )",
                new String[]{Long.toString(最後に撮られた写真の時刻), "image/jpeg", "video/mp4"},
                MediaStore.Files.FileColumns._ID + " DESC");


        /**********************
         * ファイル系を取得する。
         */
        List<FileData> files = new ArrayList<>();
        while (cursor2 != null && cursor2.moveToNext()) {
            // １件ずつ取得
            String display = cursor2.getString(cursor2.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
            String filePath = cursor2.getString(cursor2.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));


            // Rows whose DATA path no longer exists on disk are dropped, so later steps only see
            // real files.
            if (new File(filePath).exists())
                files.add(new FileData(display, new File(filePath)));
        }
        cursor2.close();


        for (FileData file : files) {
            String writeFile = file.file.getAbsolutePath();
            String extension = FilenameUtils.getExtension(writeFile);

            if (extension != null) {
                // The test ignores case, so "IMG.JPG" and "clip.Mp4" both pass.
                if (extension.equalsIgnoreCase("jpg") ||
                        extension.equalsIgnoreCase("jpeg") ||
                        extension.equalsIgnoreCase("mp4") ||
                        extension.equalsIgnoreCase("3gp")
                ) {
                    File from = new File(writeFile);

                    // Compared as plain strings. With a saved folder "/sdcard/X", the file
                    // "/sdcard/X/a.jpg" has parent "/sdcard/X", matches, and is left alone.
                    String カメラからの保存先フォルダ = from.getParentFile().getAbsolutePath();

                    //　アプリの既存のフォルダにある場合は、コピーなし。元カメラの写真を残しておく。
                    if (Hensu.写真の共通保存先.equals(カメラからの保存先フォルダ))
                        continue;

                    // The copy keeps the source name. When two sources share a name, the first one
                    // in _id DESC order is copied and the later one is skipped by the exists
                    // check.
                    File to = new File(writeDir.getPath() + "/" + from.getName());

                    //　すでにファイルがある場合は、コピーできない。
                    if (to.exists()) continue;

                    // On success the MediaStore row is also moved to the copy, and the original
                    // file stays where it is.
                    ファイルをコピー_Channel(from, to);        //ファイルをコピーする。
                }
            }
        }
    }


    /**
     * Returns true after the bytes are copied and the MediaStore row is updated, and false on an
     * IOException. The finally block closes both channels and copies the source's modification
     * time onto the target.
     */
    public Boolean ファイルをコピー_Channel(File Copy_from, File Copy_to) {
        //ファイルコピー Channel__使用版

        //ファイルチャンネルを開く場合は、必ず本項のように finally でクローズする。
        FileChannel inChannel = null;
        FileChannel outChannel= null;

        try {

            Copy_to.createNewFile();

            inChannel = new FileInputStream(Copy_from).getChannel();

            outChannel = new FileOutputStream(Copy_to).getChannel();

            // Copies from position 0 for the source's full size in a single call.
            inChannel.transferTo(0, inChannel.size(), outChannel);
            // Runs only after the transfer has returned, so MediaStore is pointed at a file that
            // already holds the data.
            データベース更新(Copy_from.getAbsolutePath(), Copy_to.getAbsolutePath());
            return true;

        } catch (IOException e) {
            return false;

        } finally {


            try {
                if (inChannel != null) inChannel.close();
                if (outChannel != null)   outChannel.close();

                // Set after the output channel is closed so that the close does not change the
                // time again. This also runs when the copy threw, on whatever was created.
                Copy_to.setLastModified(Copy_from.lastModified());

            } catch (IOException e) {
                // A return inside finally replaces the try's result, so a failed close or time
                // update turns a true result into false.
                return false;
            }
        }
    }


    /**
     * Uses the same query and filters as the Android 10 method. The copy goes into the
     * DocumentFile tree, with no name check and no MediaStore update, and each failure raises an
     * alert.
     */
    public void カメラが保存した写真をコピー_Adnroid_11() {
        //Android 11（API30）用
        //カメラが保存した写真を共通保存先へコピーする関数


        SharedPreferences sharedPreferences = context.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
        Hensu.写真の共通保存先 = sharedPreferences.getString("写真の保存ディレクトリ", "");
        long 最後に撮られた写真の時刻 = sharedPreferences.getLong("最後に撮られた写真の日付_Long", 0);


        File writeDir = new File(Hensu.写真の共通保存先);
        if (!writeDir.exists()) writeDir.mkdirs();


        Uri targetUri2 = MediaStore.Files.getContentUri("external");
        final String[] projection2 =
                {MediaStore.Files.FileColumns._ID,
                        MediaStore.Files.FileColumns.DISPLAY_NAME,
                        MediaStore.Files.FileColumns.DATA,
                        MediaStore.Files.FileColumns.DATE_TAKEN,
                };

        Cursor cursor2 = context.getContentResolver().query(
                targetUri2,
                projection2,
                "datetaken >=? and  (mime_type=? or mime_type=? )",
                new String[]{Long.toString(最後に撮られた写真の時刻), "image/jpeg", "video/mp4"},
                MediaStore.Files.FileColumns._ID + " DESC");


        /**********************
         * ファイル系を取得する。
         */
        List<FileData> files = new ArrayList<>();
        while (cursor2 != null && cursor2.moveToNext()) {
            // １件ずつ取得
            String display = cursor2.getString(cursor2.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
            String filePath = cursor2.getString(cursor2.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));


            if (new File(filePath).exists())
                files.add(new FileData(display, new File(filePath)));
        }
        cursor2.close();


        for (FileData file : files) {
            String writeFile = file.file.getAbsolutePath();
            String extension = FilenameUtils.getExtension(writeFile);

            if (extension != null) {
                if (extension.equalsIgnoreCase("jpg") ||
                        extension.equalsIgnoreCase("jpeg") ||
                        extension.equalsIgnoreCase("mp4") ||
                        extension.equalsIgnoreCase("3gp")
                ) {
                    File from = new File(writeFile);

                    String カメラからの保存先フォルダ = from.getParentFile().getAbsolutePath();

                    //　アプリの既存のフォルダにある場合は、コピーなし。元カメラの写真を残しておく。
                    if (Hensu.写真の共通保存先.equals(カメラからの保存先フォルダ))
                        continue;


                    //コピーを実行
                    if (ファイルコピー_Doc(DocumentFile.fromFile(from), DocumentFile.fromTreeUri(context, Hensu.写真の保存先_Uri)) != null)
                        alert("写真の保存に失敗しました");

                } else {
                    // Files whose extension is not jpg, jpeg, mp4 or 3gp also get the failure
                    // alert.
                    alert("写真の保存に失敗しました");
                }
            }
        }
    }


    /**
     * Creates a file with the source's MIME type and name inside destFile, then streams the bytes
     * across. Returns null on success, or the message of any exception thrown along the way.
     */
    public String ファイルコピー_Doc(DocumentFile srcFile, DocumentFile destFile) {
        String errMsg;
        InputStream in = null;
        OutputStream out = null;

        try {
            in = context.getContentResolver().openInputStream(srcFile.getUri());
            String mimetyep = srcFile.getType();
            DocumentFile newFile = destFile.createFile(mimetyep, srcFile.getName());    // 新たにファイルを作る
            out = context.getContentResolver().openOutputStream(newFile.getUri());      // 新たに作成したファイルのoutputStream

            // Copies in 1024-byte chunks, and read gives the count to write for the last, shorter
            // chunk.
            byte[] buffer = new byte[1024];
            int read = 0;

            // 1Kbyteづつバッファーに読み込み書き込む(コピー)
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

            // These closes cover the normal path. The finally block closes again for the exception
            // paths and ignores any IOException.
            in.close();
            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            errMsg = e.getMessage();
            return errMsg;
        } catch (Exception e) {
            errMsg = e.getMessage();
            return errMsg;
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException ignored) {
            }
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    /**
     * Sets DATA to toPath on every external Files row whose DATA equals fromPath. Returns the
     * number of rows changed (0 when none match) or -1 when the update throws, and logs fromPath
     * only when at least one row changed.
     */
    public int データベース更新(String fromPath, String toPath) {

        ContentValues values = new ContentValues(); // ContentValues生成
        values.put(MediaStore.MediaColumns.DATA, toPath); //保存先のパスをセット
        int result = 0;
        try {
            result = context.getContentResolver().update(
                    MediaStore.Files.getContentUri("external"), values, // update対象のWHERE句
                    MediaStore.MediaColumns.DATA + "=?", new String[]{fromPath});
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }
        if (result > 0) Log.d("データベース更新", fromPath);
        return result;
    }


    /**
     * The OK button has no listener, so pressing it only closes the dialog. The context must be
     * able to host a dialog window.
     */
    public void alert(String message) {
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setTitle("確認");
        ad.setMessage(message);
        ad.setNeutralButton("OK", null);
        ad.create().show();
    }
}
