/*
 * Copies JPEG and MP4 files listed in the device MediaStore into one folder, then points each
 * MediaStore row's DATA path at the copy. The constructor reads the target folder and a DATE_TAKEN
 * threshold from the "地図検索" preferences and at once runs 写真を移動_ImageColumns on the calling thread.
 * Each 写真を移動_ method queries external Files for rows at or after the threshold, keeps rows whose
 * file still exists and whose extension matches, skips files already in the folder or already
 * copied by name, and hands the rest to ファイルをコピー_Channel. That method copies the bytes through
 * FileChannels and then calls データベース更新 to rewrite the row's path.
 */
package jp.welrelin.map.コモン;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import jp.welrelin.map.file.FileData;

import org.apache.commons.io.FilenameUtils;

public class MovePhotoToDirecotry {

    /**
     * Target folder path, compared as plain text against each source file's parent path.
     */
    String 写真の保存フォルダ = "";
    /**
     * Lower bound for DATE_TAKEN in the queries; the constructor overwrites the −1.
     */
    long 最後に撮られた写真の日付_Long = -1L;

    public Context context;

    //コンストラクタ
    public MovePhotoToDirecotry(Context context) {
        this.context = context;

        //前回読み込んだ、写真の親フォルダを読み込む
        SharedPreferences data = context.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
        写真の保存フォルダ = data.getString("写真の保存ディレクトリ", "");

        // Defaults to 0 when never stored, so every row with a DATE_TAKEN of 0 or more passes the
        // date filter.
        最後に撮られた写真の日付_Long = data.getLong("最後に撮られた写真の日付_Long", 0);

        // The work runs inside construction, so the fields above must be loaded first.
        写真を移動_ImageColumns();


    }

    //写真を移動する。ImageColumns
    public void 写真を移動_ImageColumns() {

        File directory = new File(写真の保存フォルダ);//保存先フォルダ
        //フォルダが無いときは作成する
        if (!directory.exists()) {
            // ファイルをコピー_Channel expects the destination folder to exist already, so it is created
            // before any copy.
            directory.mkdirs();
        }


        String[] str = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN};

        // Queries the general Files collection rather than Images only, so MP4 rows are returned
        // too.
        Uri uri = (MediaStore.Files.getContentUri("external"));

        // The three ? placeholders bind positionally to the threshold, "image/jpeg" and
        // "video/mp4", in that order.
        String selection = MediaStore.Images.Media.DATE_TAKEN + ">=? " + " and  (" + MediaStore.Files.FileColumns.MIME_TYPE + "=? or " + MediaStore.Files.FileColumns.MIME_TYPE + "=? )";

        String[] selectionArgs = new String[]{Long.toString(最後に撮られた写真の日付_Long), "image/jpeg", "video/mp4"};
        // Newest _ID first; this order decides which file wins when two sources share a name.
        String sortOrder = MediaStore.Images.Media._ID + " DESC";

        Cursor c = context.getContentResolver().query(uri, str, selection, selectionArgs, sortOrder);

        List<FileData> list = new ArrayList<>();
        while (c != null && c.moveToNext()) {
            int idx = c.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            String fileName = c.getString(idx);
            Log.d("登録地の写真の名前", "登録地の写真の名前= " + fileName);


            // DATA holds the file path; rows whose file is gone from disk are dropped.
            String filepathIndex = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            //ファイルが存在するときだけ
            if (new File(filepathIndex).exists()) {
                list.add(new FileData(fileName, new File(filepathIndex)));
            }
        }
        c.close();


        for (FileData fdt : list) {

            //ディレクトリに写真を移動する
            String pathTarget = fdt.file.getAbsolutePath();
            String pic = FilenameUtils.getExtension(pathTarget);
            // Case-insensitive extension check, so "IMG.JPG" passes; a file whose MIME type
            // matched but whose extension is different is skipped.
            if (pic != null && (pic.equalsIgnoreCase("jpg") || pic.equalsIgnoreCase("jpeg") || pic.equalsIgnoreCase("mp4") || pic.equalsIgnoreCase("3gp"))) {
                Log.d("移動元のフルファイル名", pathTarget);


                File file_sorce = new File(pathTarget);
                // Exact string comparison with the stored folder, so it only matches when the
                // stored path is written the way getAbsolutePath writes it.
                String target_path_sorce = file_sorce.getParentFile().getAbsolutePath();


                //移動元と同じ親フォルダかチェックする。もしも同じなら何もしない。
                if (写真の保存フォルダ.equals(target_path_sorce)) {
                    continue;
                }

                // The copy keeps the source file name; an existing file with that name is never
                // overwritten, so of two sources with the same name only the first in cursor order
                // is copied.
                File file_copy = new File(directory.getPath() + "/" + file_sorce.getName());

                //写真が既に移動先のフォルダにあるなら何もしない。
                if (file_copy.exists()) {


                    continue;
                }


                //ファイルをコピーして、データベースを更新する
                Boolean 写真のコピができたか = ファイルをコピー_Channel(file_sorce, file_copy);


            }


        }


    }

    //写真を移動する。MediaColumns
    public void 写真を移動_MediaColumns() {

        // Same query, filters and copy steps as 写真を移動_ImageColumns.
        File directory = new File(写真の保存フォルダ);//保存先フォルダ
        //フォルダが無いときは作成する
        if (!directory.exists()) {
            directory.mkdirs();
        }


        String[] str = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN};

        Uri uri = (MediaStore.Files.getContentUri("external"));

        String selection = MediaStore.Images.Media.DATE_TAKEN + ">=? " + " and  (" + MediaStore.Files.FileColumns.MIME_TYPE + "=? or " + MediaStore.Files.FileColumns.MIME_TYPE + "=? )";

        String[] selectionArgs = new String[]{Long.toString(最後に撮られた写真の日付_Long), "image/jpeg", "video/mp4"};
        String sortOrder = MediaStore.Images.Media._ID + " DESC";

        Cursor c = context.getContentResolver().query(uri, str, selection, selectionArgs, sortOrder);

        List<FileData> list = new ArrayList<>();
        while (c != null && c.moveToNext()) {
            int idx = c.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            String fileName = c.getString(idx);
            Log.d("登録地の写真の名前", "登録地の写真の名前= " + fileName);


            String filepathIndex = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            //ファイルが存在するときだけ
            if (new File(filepathIndex).exists()) {
                list.add(new FileData(fileName, new File(filepathIndex)));
            }
        }
        c.close();


        for (FileData fdt : list) {

            //ディレクトリに写真を移動する
            String pathTarget = fdt.file.getAbsolutePath();
            String pic = FilenameUtils.getExtension(pathTarget);
            if (pic != null && (pic.equalsIgnoreCase("jpg") || pic.equalsIgnoreCase("jpeg") || pic.equalsIgnoreCase("mp4") || pic.equalsIgnoreCase("3gp"))) {
                Log.d("移動元のフルファイル名", pathTarget);


                File file_sorce = new File(pathTarget);
                String target_path_sorce = file_sorce.getParentFile().getAbsolutePath();


                //移動元と同じ親フォルダかチェックする。もしも同じなら何もしない。
                if (写真の保存フォルダ.equals(target_path_sorce)) {
                    continue;
                }

                File file_copy = new File(directory.getPath() + "/" + file_sorce.getName());

                //写真が既に移動先のフォルダにあるなら何もしない。
                if (file_copy.exists()) {


                    continue;
                }


                //ファイルをコピーして、データベースを更新する
                Boolean 写真のコピができたか = ファイルをコピー_Channel(file_sorce, file_copy);


            }


        }


    }

    //写真を移動する。FileColumns
    public void 写真を移動_FileColumns() {

        // Same steps as 写真を移動_ImageColumns except for the sort order below.
        File directory = new File(写真の保存フォルダ);//保存先フォルダ
        //フォルダが無いときは作成する
        if (!directory.exists()) {
            directory.mkdirs();
        }


        String[] str = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN};

        Uri uri = (MediaStore.Files.getContentUri("external"));

        String selection = MediaStore.Images.Media.DATE_TAKEN + ">=? " + " and  (" + MediaStore.Files.FileColumns.MIME_TYPE + "=? or " + MediaStore.Files.FileColumns.MIME_TYPE + "=? )";

        String[] selectionArgs = new String[]{Long.toString(最後に撮られた写真の日付_Long), "image/jpeg", "video/mp4"};
        // Orders by DATE_ADDED, newest first, so the most recently added file wins a name
        // collision.
        String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";

        Cursor c = context.getContentResolver().query(uri, str, selection, selectionArgs, sortOrder);

        List<FileData> list = new ArrayList<>();
        while (c != null && c.moveToNext()) {
            int idx = c.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            String fileName = c.getString(idx);
            Log.d("登録地の写真の名前", "登録地の写真の名前= " + fileName);


            String filepathIndex = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            //ファイルが存在するときだけ
            if (new File(filepathIndex).exists()) {
                list.add(new FileData(fileName, new File(filepathIndex)));
            }
        }
        c.close();


        for (FileData fdt : list) {

            //ディレクトリに写真を移動する
            String pathTarget = fdt.file.getAbsolutePath();
            String pic = FilenameUtils.getExtension(pathTarget);
            if (pic != null && (pic.equalsIgnoreCase("jpg") || pic.equalsIgnoreCase("jpeg") || pic.equalsIgnoreCase("mp4") || pic.equalsIgnoreCase("3gp"))) {
                Log.d("移動元のフルファイル名", pathTarget);


                File file_sorce = new File(pathTarget);
                String target_path_sorce = file_sorce.getParentFile().getAbsolutePath();


                //移動元と同じ親フォルダかチェックする。もしも同じなら何もしない。
                if (写真の保存フォルダ.equals(target_path_sorce)) {
                    continue;
                }

                File file_copy = new File(directory.getPath() + "/" + file_sorce.getName());

                //写真が既に移動先のフォルダにあるなら何もしない。
                if (file_copy.exists()) {


                    continue;
                }


                //ファイルをコピーして、データベースを更新する
                Boolean 写真のコピができたか = ファイルをコピー_Channel(file_sorce, file_copy);


            }


        }


    }

    //チャンネルを使ったコピー
    public Boolean ファイルをコピー_Channel(File src, File dst) {
        // 実体ファイルが存在しない場合は、0バイトファイルが生成される
        // そして、保存先ディレクトリは、事前に生成されている前提とする

        FileChannel inChannel = null;
        // Returns true when the copy finishes without IOException and the closes succeed; データベース更新
        // catches its own errors, so a failed or empty update does not change the result.
        FileChannel outChannel = null;
        boolean 新規作成 = false;
        boolean コピー完了 = false;
        try {
            // createNewFile returns false if dst already exists; 新規作成 records whether this call
            // created it, for the cleanup in finally.
            新規作成 = dst.createNewFile();
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            long size = inChannel.size();
            long pos = 0;
            // transferTo may move fewer bytes than asked, so it loops until pos reaches size; e.g.
            // 10 MB with 8 MB moved first leaves a second call for 2 MB. A result of 0 or less
            // means no progress and becomes an IOException, so the loop cannot spin forever.
            while (pos < size) {
                long n = inChannel.transferTo(pos, size - pos, outChannel); // java.nio (New IO)
                if (n <= 0) throw new IOException("transfer stopped");
                pos += n;
            }
            // Set before the database update, so the copy counts as complete even if no row
            // matches.
            コピー完了 = true;

            //データベースの更新（一貫性）
            データベース更新(src.getAbsolutePath(), dst.getAbsolutePath());

        } catch (IOException e) {
            // finally still runs before this false is returned, closing the channels and removing
            // an unfinished dst.
            return false;
        } finally {

            try {

                if (inChannel != null) inChannel.close();
                if (outChannel != null) outChannel.close();
                // Deletes dst only when the copy did not finish and this call created it or opened
                // an output channel on it.
                if (!コピー完了 && (新規作成 || outChannel != null)) dst.delete();
                dst.setLastModified(src.lastModified());//dst(コピー先)にsrc(コピー元)の最終更新日時を合わせる
            } catch (IOException e) {
                // A return inside finally replaces any other outcome, so a close error gives false
                // even after a completed copy and update.
                return false;
            }
        }
        return true;
    }

    //データベースに登録、引数は写真
    public void データベースに登録(String filepath_org, String filepath_new) {

        //日付と、MIMEタイプ、タイトル、そしてファイルネームをデータベースからもってくる
        // retrive the selected image parameters in mediastore
        String imageDate = "";
        // Looks up the source path's row and inserts a new Files row for filepath_new carrying its
        // DATE_ADDED, MIME type, title and display name; if no row matches, the four values stay
        // as initialised.
        String imageType = "";
        String imageTitle = "";
        String imageDispayName = "";

        String[] str = new String[]{MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.ImageColumns.TITLE, MediaStore.Images.ImageColumns.DISPLAY_NAME};
        String selectionimage = MediaStore.Images.Media.DATA + "=?";
        // If several rows share the path, the one with the highest _ID is used.
        Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), str, selectionimage, new String[]{filepath_org}, MediaStore.Files.FileColumns._ID + " DESC");

        if (cursor != null && cursor.moveToNext()) {
            imageDate = cursor.getString(0);
            imageType = cursor.getString(1);
            imageTitle = cursor.getString(2);
            imageDispayName = cursor.getString(3);
        } else {
            imageDate = "";
            imageType = "";
            imageTitle = "";
            imageDispayName = "";
        }
        cursor.close();

        // write the updated infos data in new emplacement
        ContentValues values2 = new ContentValues();

        values2.put(MediaStore.MediaColumns.DATA, filepath_new);
        values2.put(MediaStore.MediaColumns.DATE_ADDED, imageDate);
        values2.put(MediaStore.MediaColumns.MIME_TYPE, imageType);
        values2.put(MediaStore.MediaColumns.TITLE, imageTitle);
        values2.put(MediaStore.MediaColumns.DISPLAY_NAME, imageDispayName);

        //inserting a new row in MediaStore to add the new image meta data
        context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values2);
    }

    //データベースを更新
    public int データベース更新(String path_OLD, String path_NEW) {
        // Rewrites DATA from path_OLD to path_NEW on every Files row whose DATA equals path_OLD,
        // and returns the number of rows changed: 0 when none match, −1 when the resolver throws.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path_NEW);

        int num = 0;
        try {
            num = context.getContentResolver().update(MediaStore.Files.getContentUri("external"),
                    values, MediaStore.Images.Media.DATA + "=?", new String[]{path_OLD});
        } catch (Exception e) {
            e.printStackTrace();//エラーの発生していた行数と順を格納したメッセージをコンソール？に出力
            num = -1;
        }

        // Logs only when at least one row changed.
        if (num > 0) {
            Log.d("データベース更新", path_OLD);
        }

        return num;
    }


}
