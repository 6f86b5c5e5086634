/*
 * A Thread that copies the entries selected in SaveListActivity's list into the destination
 * directory on internal storage while a horizontal progress dialog is shown. The constructor
 * builds the dialog and starts the thread. run aborts with message 0 if any selected name already
 * exists in Hensu.現在のディレクトリ, counts the files to set the progress maximum, then copies each
 * selected item recursively through Copy_File_Stream. The Handler applies progress (what 10) and
 * completion (what 1) on the thread that created it and resets the activity's buttons and
 * selection. The counters and the stop flag are static, so every instance shares them.
 */
package jp.welrelin.map.ファイラー.Save.SaveListFileCopy;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

import jp.welrelin.map.ファイラー.FileData;
import jp.welrelin.map.ファイラー.Open.OpenListFileCopy.CopyCommon;
import jp.welrelin.map.ファイラー.Save.SaveListActivity;
import jp.welrelin.map.メイン.Hensu;

public class Copy内部を内部 extends Thread {
    SaveListActivity listActivity = null;
    /**
     * Set by Copy_Folder_再帰 when any single file copy fails; the completion message reads it for
     * its warning.
     */
    boolean flag_失敗 = false;
    private ProgressDialog progressDialog;
    private static final int BUF_SIZE = 4096;
    /**
     * The static counters are reset at the start of the counting phase; flag_中止 is written by the
     * cancel button and read by the worker.
     */
    static int ファイル数;
    static double ファイルサイズ;
    static int 処理数;
    static boolean flag_中止;

    // 進捗処理
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 0 means a name clash was found before anything was copied.
            if (msg.what == 0) {

                // 同じ名前のファイルがある場合、中止
                listActivity.alert("同じ名前のファイルがあります。コピーを中止します。");

                // ダイアログを閉じる
                progressDialog.dismiss(); // ダイアログを閉じる

                // 最新の表示にする
                listActivity.Buttonファイルの削除.setVisibility(View.GONE);
                listActivity.Buttonファイル名の変更.setVisibility(View.GONE);
                listActivity.Buttonファイルのコピー.setVisibility(View.GONE);
                listActivity.Buttonファイルの移動.setVisibility(View.GONE);
                listActivity.Button全選択.setVisibility(View.GONE);
                listActivity.Buttonファイルの操作の終了.setVisibility(View.GONE);
                listActivity.Buttonフォルダ作成.setVisibility(View.VISIBLE);

                for (FileData fileData : listActivity.fileDataList) {
                    fileData.selected = false;
                }
                Hensu.flag_削除項目の選択=false;

                listActivity.listAdapter.notifyDataSetChanged();

                // Hensu.現在のディレクトリ is the destination, so the activity now lists the place the
                // files were copied to.
                listActivity.fill(new File(Hensu.現在のディレクトリ));
            } else if (msg.what == 1) {

                // ダイアログを閉じる
                progressDialog.dismiss(); // ダイアログを閉じる
                // Shown only if at least one file failed; the copies that succeeded stay in place.
                if (flag_失敗) listActivity.alert("コピーできなかったファイルがあります。");

                // 最新の表示にする
                listActivity.Buttonファイルの削除.setVisibility(View.GONE);
                listActivity.Buttonファイル名の変更.setVisibility(View.GONE);
                listActivity.Buttonファイルのコピー.setVisibility(View.GONE);
                listActivity.Buttonファイルの移動.setVisibility(View.GONE);
                listActivity.Button全選択.setVisibility(View.GONE);
                listActivity.Buttonファイルの操作の終了.setVisibility(View.GONE);
                listActivity.Buttonフォルダ作成.setVisibility(View.VISIBLE);

                for (FileData fileData : listActivity.fileDataList) {
                    fileData.selected = false;
                }
                Hensu.flag_削除項目の選択=false;

                listActivity.listAdapter.notifyDataSetChanged();

                listActivity.fill(new File(Hensu.現在のディレクトリ));
            } else if (msg.what == 10) {
                // arg1 is the running count of files processed, measured against the maximum set
                // from ファイル数.
                progressDialog.setProgress(msg.arg1);
            }
        }
    };

    // コンストラクタ
    public Copy内部を内部(SaveListActivity listActivity) {
        this.listActivity = listActivity;

        // ダイアログ作成
        progressDialog = new ProgressDialog(listActivity);
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "キャンセル",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        Log.d("test", "BUTTON_CANCEL clicked");
                        // Copy_Folder_再帰 checks this flag before each entry, so files already
                        // copied stay, and message 1 is still sent when the loop ends.
                        flag_中止 = true;
                        dialog.cancel();
                    }
                });

        progressDialog.setTitle("ファイルコピー");
        progressDialog.setMessage("処理中・・・");
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Back cannot dismiss the dialog; only the cancel button stops the copy.
        progressDialog.setCancelable(false);
        progressDialog.setProgress(0);
        // The dialog is on screen before the thread starts, so the handler always has a dialog to
        // update and dismiss.
        progressDialog.show();

        // スレッドの開始
        start();
    }

    public void run() {
        コピー();
    }

    public void コピー() {
        boolean flagコピー先が同じフォルダ = false;

        // コピー先に同じ名前のファイルがあるかないかの確認 --------------------------------
        for (FileData fileData : listActivity.fileDataList) {
            if (fileData.selected) {
                File[] files;
                // Lists the destination and compares names only, so a selected folder whose name
                // matches any existing entry also aborts the whole copy.
                files = new File(Hensu.現在のディレクトリ).listFiles();
                for (File f : files) {
                    if (f.getName().equals(fileData.getFile().getName())) {
                        flagコピー先が同じフォルダ = true;
                        // break leaves only the inner loop; once set, the flag stays true for the
                        // other selected items.
                        break;
                    }
                }
            }
        }

        // 同じ名前のファイルがある場合、中止 ------------------------------------------
        if (flagコピー先が同じフォルダ == true) {
            handler.sendEmptyMessage(0);
            return;
        }

        // コピーファイル数の取得 --------------------------------------------------
        flag_中止 = false;
        ファイル数 = 0;
        ファイルサイズ = 0.0;
        処理数 = 0;
        for (FileData fileData : listActivity.fileDataList) {
            // An entry whose path equals the destination is skipped, so the destination folder is
            // never copied into itself.
            if (!fileData.getFile().getAbsolutePath().equals(Hensu.現在のディレクトリ)) {
                if (fileData.selected) {
                    try {
                        ファイルサイズの取得(fileData.getFile());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("ファイルサイズの取得", "失敗 " + e.toString());
                    }
                    // The maximum is the number of regular files in all selected trees; a folder
                    // holding 3 files plus one loose file gives 4.
                    progressDialog.setMax(ファイル数);
                }
            }
        }

        // コピー処理 ------------------------------------------------------------
        Boolean bl;
        for (FileData fileData : listActivity.fileDataList) {
            if (!fileData.getFile().getAbsolutePath().equals(Hensu.現在のディレクトリ)) {
                if (fileData.selected) {
                    File CurrentDir = new File(Hensu.現在のディレクトリ);
                    // The return value is not inspected; failures are reported through flag_失敗.
                    bl = Copy_Folder_再帰(
                            listActivity,
                            fileData.getFile(),
                            CurrentDir);
                }
            }
        }

        final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Notifies observers of the external images URI that its content changed.
        listActivity.getContentResolver().notifyChange(uri, null);

        handler.sendEmptyMessage(1);
    }

    // フォルダのコピー
    private Boolean Copy_Folder_再帰(SaveListActivity listActivity, File file_source, File CurrentDir) {
        // For a directory, creates the matching folder under CurrentDir and recurses into each
        // child with that folder as the target. For a file, copies it into CurrentDir and posts
        // progress. Returns true when the source existed and no stop was requested.
        Boolean flag = false;

        if (file_source.exists()) {
            if (flag_中止 == false) {
                if (file_source.isDirectory()) {
                    File directoryDest = new File(CurrentDir.getPath() + "/" + file_source.getName());

                    if (!directoryDest.exists()) {
                        // If the target folder already exists it is reused, so the contents merge
                        // into it.
                        directoryDest.mkdir();
                    }

                    File[] thisFiles = file_source.listFiles();
                    if (thisFiles != null) for (File f : thisFiles) {
                        Boolean bl = Copy_Folder_再帰(listActivity, f, directoryDest);
                    }
                    CurrentDir = directoryDest;
                }
                if (file_source.isFile()) {
                    flag = Copy_File_Stream(listActivity, file_source, CurrentDir);
                    // One failed file marks the whole run, but the loop goes on with the remaining
                    // files.
                    if (flag == false) flag_失敗 = true;

                    // 処理カウンター
                    処理数++;

                    // 進捗の表示
                    Message msg = new Message();
                    // Every file processed, copied or not, advances the progress bar by one.
                    msg.what = 10;
                    msg.arg1 = 処理数;
                    handler.sendMessage(msg);
                }
                flag = true;
            }
        }
        return flag;
    }

    // 【ファイルのコピー】FileChannel で少しずつ転送する
    public boolean Copy_File_Chanenl_2GB以上可能(SaveListActivity listActivity, File FileSource, File DirectoryDest) {
        // Copies through a FileChannel, looping on transferTo until pos reaches the source size,
        // then sets the copy's modification time to the source's.
        boolean flag = false;
        File CopyFileDest = new File(DirectoryDest.getPath() + "/" + FileSource.getName());
        Log.d("Copy_Folder_再帰", "" + CopyFileDest.getName());
        // An existing target counts as success and is left untouched.
        if (CopyFileDest.exists())
            return true;

        FileChannel iChannel = null;
        FileChannel oChannel = null;
        try {
            // コピー先ファイルの作成
            CopyFileDest.createNewFile();
            // コピー元ファイルのチャンネルの準備
            iChannel = new FileInputStream(FileSource).getChannel();
            // コピー先ファイルのチャンネルの準備
            oChannel = new FileOutputStream(CopyFileDest).getChannel();

            // コピー元のファイルの容量
            long capacity = iChannel.size();
            long pos = 0;
            // 小さな容量ごとにコピーしていく
            while (pos < capacity) {
                pos += iChannel.transferTo(pos, capacity, oChannel);
            }
            // 閉じる
            iChannel.close();
            oChannel.close();

            // データベースに登録する
            try {
                CopyCommon.データベースに登録(listActivity, FileSource.getAbsolutePath(), CopyFileDest.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            flag = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (iChannel != null) iChannel.close();
                if (oChannel != null) oChannel.close();
                // Giving the copy the source's modification time keeps it in the same place under
                // newest-first sorting.
                CopyFileDest.setLastModified(FileSource.lastModified());
            } catch (IOException e) {
                return false;
            }
        }
        return flag;
    }

    // コピー
    public Boolean Copy_File_Channel(SaveListActivity listActivity, File FileSource, File FileDest){
        // Copies with a single transferTo; the finally block runs even after return true, and a
        // close failure there turns the result into false.
        File CopyFileDest = new File(FileDest.getPath() + "/" + FileSource.getName());
        Log.d("Copy_Folder_再帰", "" + CopyFileDest.getName());
        if(CopyFileDest.exists()) return true;

        FileChannel iChannel = null;
        FileChannel oChannel = null;
        try {
            CopyFileDest.createNewFile();
            iChannel = new FileInputStream(FileSource).getChannel();
            oChannel = new FileOutputStream(CopyFileDest).getChannel();
            //　コピー
            iChannel.transferTo(0, iChannel.size(), oChannel);

            // データベースに登録する
            try {
                CopyCommon.データベースに登録(listActivity, FileSource.getAbsolutePath(), CopyFileDest.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 成功
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (iChannel != null) iChannel.close();
                if (oChannel != null) oChannel.close();
                CopyFileDest.setLastModified(FileSource.lastModified());
            } catch (IOException e) {
                return false;
            }
        }
    }

    // コピー
    public boolean Copy_File_Stream(SaveListActivity listActivity, File FileSource, File FileDest) {
        boolean flagCopy = false;
        // This is the copier used by the recursion: it reads in 100 KB blocks, deletes the partial
        // target on any failure, and registers the result only on success.
        File CopyFileDest = new File(FileDest.getAbsolutePath() + "/" + FileSource.getName());
        // An existing target returns true without copying or registering, and it still counts
        // toward progress.
        if (CopyFileDest.exists()) return true;

        Log.d("Copy_Folder_再帰", "" + CopyFileDest.getAbsolutePath());
        InputStream in = null;
        OutputStream out = null;
        try {
            CopyFileDest.createNewFile();

            in = new FileInputStream(FileSource);
            out = new FileOutputStream(CopyFileDest);

            int size = 100 * 1024;  // 100kb
            byte[] buf = new byte[size];
            int len = 0;
            // Reads until end of stream (-1) and writes only the len bytes actually read.
            while((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            out.flush();
            out.close();
            flagCopy = true;
        } catch (FileNotFoundException e) {
            Log.d("エラー", e.getMessage());
        } catch (Exception e) {
            Log.d("エラー", e.getMessage());
        } finally {
            // Closing a stream that is already closed does nothing, so the success path can reach
            // these lines safely.
            try { if (in != null) in.close(); } catch (IOException e) { }
            try { if (out != null) out.close(); } catch (IOException e) { }
        }

        // データベースに登録する
        if (flagCopy) 
            CopyCommon.データベースに登録 (listActivity, FileSource.getAbsolutePath(), CopyFileDest.getAbsolutePath());
        else
            CopyFileDest.delete();
        return flagCopy;
    }

    // ファイルサイズの取得
    private void ファイルサイズの取得(File file) {
        // Walks the tree, adding 1 to ファイル数 and the length to ファイルサイズ for each regular file;
        // directories add nothing themselves.
        if(file.exists()){
            if(file.isDirectory()){
                File[] thisFiles = file.listFiles();
                // If listFiles returns null the loop throws, and コピー catches and logs it, leaving
                // the counts as they stood at that moment.
                for (File childFile : thisFiles) {
                    ファイルサイズの取得(childFile);
                }
            }
            if(file.isFile()){
                ファイル数 += 1;
                ファイルサイズ =ファイルサイズ+ file.length();
            }
            Log.d("ファイルサイズの取得", ファイルサイズ + "  " + ファイル数 + "  " + file.getName() + " size=" + file.length());
        }
    }

    // データベースに登録する
    public void データベースに登録(SaveListActivity listActivity, String OldPathName, String NewPathName){
        // データベースのリストアップ
        String[] proj = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.DISPLAY_NAME
        };
        // Rewrites DATA to NewPathName on every MediaStore Files row whose DATA equals
        // OldPathName; if no row matches, nothing changes.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.DATA, NewPathName);
        listActivity.getContentResolver().update(
                MediaStore.Files.getContentUri("external"),
                values,
                MediaStore.Files.FileColumns.DATA + "=?",
                new String[] { OldPathName }
        );
    }
}
