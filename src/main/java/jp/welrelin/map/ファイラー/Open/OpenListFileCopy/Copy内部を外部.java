/*
 * Copies the selected entries of the activity's file list into the current directory
 * (Hensu.現在のディレクトリ) on a worker thread, writing through DocumentFile handles from
 * Kansu_File.get_documentFile_SD_Card. The constructor shows a horizontal ProgressDialog and
 * starts the thread. run calls コピー, which stops early with handler message 0 if a selected name
 * already exists in the target. Otherwise it counts the files with ファイルサイズの取得 to set the bar's
 * maximum, then copies each selection through Copy_Folder_再帰, which uses Copy_File_Stream for each
 * file. Progress goes to the handler as message 10 and completion as message 1. The static
 * counters and the cancel flag are shared by all instances.
 */
package jp.welrelin.map.ファイラー.Open.OpenListFileCopy;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;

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
import jp.welrelin.map.ファイラー.FileData;
import jp.welrelin.map.ファイラー.Open.OpenListActivity;
import jp.welrelin.map.メイン.Hensu;

public class Copy内部を外部 extends Thread {

    /**
     * Set to true by the dialog's cancel button on the UI thread and read by the worker's
     * recursion; it is reset to false in コピー only after the name check passes.
     */
    static boolean flag_中止;
    /**
     * Running total of source byte lengths from ファイルサイズの取得; it is only written to the log.
     */
    static double ファイルサイズ;
    /**
     * Count of files handled so far, whether or not their copy succeeded; it is sent as the
     * progress value in message 10.
     */
    static int 処理数;
    /**
     * Total file count used as the dialog maximum; for example, one folder holding 3 files plus
     * one loose file gives 4, so progress runs 1 through 4.
     */
    static int ファイル数;
    /**
     * Chunk size for Copy_File_Stream_New only; Copy_File_Stream uses its own 10 KB buffer.
     */
    private static final int BUF_SIZE = 4096;
    //////////////////////////////
    OpenListActivity listActivity = null;
    /**
     * Set when any Copy_File_Stream call returns false; message 1 reads it to show a warning, and
     * as an instance field it starts false for each copy job.
     */
    boolean flag_失敗 = false;
    private ProgressDialog progressDialog; // プログレスダイアログ

    //////////////////////////////////
    public Copy内部を外部(OpenListActivity lActivity) {
        // The dialog and the handler field are both created here, and the no-argument Handler
        // binds to the constructing thread's looper, so this must run on the UI thread for the
        // handler messages to touch views.
        listActivity = lActivity;
        progressDialog = new ProgressDialog(lActivity);
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "キャンセル", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // BUTTON_CANCELが押された時の処理
                Log.d("test", "BUTTON_CANCEL clicked");

                // Cancelling only stops the recursion at its next entry, so the file already being
                // copied finishes, and message 1 still follows.
                flag_中止 = true;
                dialog.cancel();
            }
        });
        progressDialog.setTitle("ファイルコピー");
        progressDialog.setMessage("処理中・・・");
        progressDialog.setIndeterminate(false);
        //プログレスバーのスタイルを「横棒」に設定する
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable, so the back key cannot dismiss the dialog; the cancel button is the only
        // way to stop the job.
        progressDialog.setCancelable(false);
        progressDialog.setProgress(0);
        progressDialog.show();
        // The thread starts last, after the dialog is shown, so the worker's first progress
        // message always finds a visible dialog.
        this.start();
    }

    @Override
    public void run() {
        コピー();
    }

    public void コピー() {
        // 同じ名前のファイルを探す
        boolean flag = false;
        // Only the top-level names of the selected entries are compared with the target listing;
        // names inside selected folders are not checked. The break leaves only the inner loop, but
        // once flag is set it stays true.
        for (FileData data : listActivity.fileDataList) {
            if (data.selected) {
                File dir = new File(Hensu.現在のディレクトリ);
                File[] files = dir.listFiles();
                for (File f : files) {
                    if (f.getName().equals(data.getFile().getName())) {
                        flag = true;
                        break;
                    }
                }
            }
        }

        // On any name clash nothing is copied, and message 0 resets the screen.
        if (flag == true) {
            handler.sendEmptyMessage(0);
            return;
        }

        //***************************************
        // 選択されているファイルの総数を取得
        flag_中止 = false;
        // These counters are static, so they must be zeroed before counting or a previous job's
        // totals would carry over into the bar's maximum.
        ファイル数 = 0;
        ファイルサイズ = 0;
        処理数 = 0;
        for (FileData data : listActivity.fileDataList) {
            // Skips an entry whose path is the destination directory itself, so a folder is never
            // copied into itself.
            if (data.getFile().getAbsolutePath().equals(Hensu.現在のディレクトリ)) {
                continue;
            }
            if (data.selected == true) {
                //コピー元・・コピー先
                try {
                    ファイルサイズの取得(data.getFile());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ファイルサイズの取得", "失敗 " + e.toString());
                }
                // Called after each selected entry is counted, so the last call leaves the maximum
                // at the full total.
                progressDialog.setMax(ファイル数);
            }
        }

        //*****************************************
        for (FileData data : listActivity.fileDataList) {
            if (data.getFile().getAbsolutePath().equals(Hensu.現在のディレクトリ)) {
                continue;
            }
            if (data.selected == true) {
                //コピー元・・コピー先
                File targetFile = new File(Hensu.現在のディレクトリ);
                // The destination passed is the folder itself, and the recursion appends names.
                // The returned value is ignored; per-file failures are recorded through flag_失敗
                // instead.
                Boolean b = Copy_Folder_再帰(listActivity, data.getFile(), targetFile);
            }
        }
        // 最終更新をうながす
        {
            // Notifies observers of the external images content URI so that media lists pick up
            // the new copies.
            Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            listActivity.getContentResolver().notifyChange(contentUri, null);
        }
        // Sent whether the job finished or was cancelled, so the dialog is always dismissed and
        // the screen reset.
        handler.sendEmptyMessage(1);
        return;
    }


    //progressDialog等UIに変更が行く場合はこのhandlerを利用する。

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Name clash: the warning is shown before the same reset as message 1.
            if (msg.what == 0) {
                listActivity.alert("同じ名前のファイルがあります。コピーを中止します。");
                progressDialog.dismiss();
                // Hides the file-operation buttons, shows only folder creation, clears every
                // selection and the selection flag, then refills the list from the current
                // directory.
                listActivity.Buttonファイルの削除.setVisibility(View.GONE);           //ファイルの削除
                listActivity.Buttonファイル名の変更.setVisibility(View.GONE);          //ファイル名の変更
                listActivity.Buttonファイルのコピー.setVisibility(View.GONE);          //ファイルのコピー
                listActivity.Buttonファイルの移動.setVisibility(View.GONE);           //ファイルを移動
                listActivity.Button全選択.setVisibility(View.GONE);           //全選択
                listActivity.Buttonファイルの操作の終了.setVisibility(View.GONE);
                listActivity.Buttonフォルダ作成.setVisibility(View.VISIBLE);         // フォルダの作成
                for (FileData aData : listActivity.fileDataList) {
                    aData.selected = false;
                }
                Hensu.flag_削除項目の選択 = false;
                listActivity.listAdapter.notifyDataSetChanged();
                // fill re-reads the directory from disk, so any files copied before a cancel also
                // appear.
                listActivity.fill(new File(Hensu.現在のディレクトリ));
                return;
            }
            if (msg.what == 1) {
                progressDialog.dismiss();
                // The warning comes after dismiss, so it is not hidden behind the progress dialog.
                if (flag_失敗 == true) {
                    listActivity.alert("コピーできなかったファイルがあります。");
                }
                listActivity.Buttonファイルの削除.setVisibility(View.GONE);           //ファイルの削除
                listActivity.Buttonファイル名の変更.setVisibility(View.GONE);          //ファイル名の変更
                listActivity.Buttonファイルのコピー.setVisibility(View.GONE);          //ファイルのコピー
                listActivity.Buttonファイルの移動.setVisibility(View.GONE);           //ファイルを移動
                listActivity.Button全選択.setVisibility(View.GONE);           //全選択
                listActivity.Buttonファイルの操作の終了.setVisibility(View.GONE);
                listActivity.Buttonフォルダ作成.setVisibility(View.VISIBLE);         // フォルダの作成
                for (FileData aData : listActivity.fileDataList) {
                    aData.selected = false;
                }
                Hensu.flag_削除項目の選択 = false;
                listActivity.listAdapter.notifyDataSetChanged();
                listActivity.fill(new File(Hensu.現在のディレクトリ));
                return;
            }
            if (msg.what == 10) {
                // arg1 carries 処理数, which is measured against the maximum of ファイル数.
                int j = msg.arg1;
                progressDialog.setProgress(j);
                return;
            }
        }
    };


    //再帰用
    private Boolean Copy_Folder_再帰(OpenListActivity activity, File sourceFile, File destFile) {
        File targetFile;
        // A missing source returns false before any progress is counted for it.
        if (sourceFile.exists() == false) {
            return false;
        }

        // Checked at every entry, folders and files alike, so a cancel takes effect between files.
        if (flag_中止 == true) {
            return false;
        }
        if (sourceFile.isDirectory()) {
            // The subfolder is created through DocumentFile only when that path does not already
            // exist, so an existing folder is merged into rather than duplicated.
            if (!new File(destFile.getPath() + "/" + sourceFile.getName()).exists()) {
                Log.d("移動先にディレクトリを作っておく", "" + destFile.getAbsolutePath());
                // キャッシュから ドキュメントファイル を取得。
                DocumentFile documentFile = Kansu_File.get_documentFile_SD_Card(activity, destFile.getAbsolutePath());
                DocumentFile save = documentFile.createDirectory(sourceFile.getName());
            }
            // From here destFile points into the new subfolder. For example, copying /a/photos
            // into /b creates /b/photos and then copies each child with /b/photos as its
            // destination.
            destFile = new File(destFile.getPath() + "/" + sourceFile.getName());
            File[] dirs = sourceFile.listFiles();
            // An unreadable folder ends this branch with false, and its contents add no progress.
            if (dirs == null) {
                return false;
            }
            for (File f : dirs) {
                // Child results are ignored; only file failures leave a trace, through flag_失敗.
                Copy_Folder_再帰(activity, f, destFile);
            }
        }

        // A directory fails this test after its branch, so only files advance the progress count.
        if (sourceFile.isFile()) {
            //ドキュメントファイルを使ってコピーする場合//////////////////////
            targetFile = destFile;
            // destFile is still the folder here; Copy_File_Stream creates the file inside it under
            // the source name.
            boolean b = Copy_File_Stream(activity, sourceFile, targetFile);
            if (b == false) {
                flag_失敗 = true;
            }
            //////////////////////////////////////////////

            処理数++;
            // Sent even when the copy failed, so the bar still reaches its maximum when every
            // counted file has been handled.
            Message message = new Message();
            message.what = 10;
            message.arg1 = 処理数;
            handler.sendMessage(message);
        }
        return true;
    }

    //チャンネルを使ってコピーする場合
    public boolean Copy_File_Chanenl_2GB以上可能(OpenListActivity activity, File sourceFile, File destFile) {
        // The target path is the destination folder plus the source name; if that path already
        // exists, the method returns true without copying.
        File targetFile = new File(destFile.getPath() + "/" + sourceFile.getName());
        Log.d("Copy_File_Chanenl", "" + targetFile.getName());
        if (targetFile.exists()) {
            return true;
        }
        {
            FileChannel srcChannel = null;
            FileChannel dstChannel = null;
            try {
                DocumentFile documentFile = Kansu_File.get_documentFile_SD_Card(activity, destFile.getAbsolutePath());
                // The MIME type is derived from the file extension through MimeTypeMap.
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(sourceFile.getAbsolutePath()));
                DocumentFile save = documentFile.createFile(mime, sourceFile.getName());
                srcChannel = new FileInputStream(sourceFile).getChannel();
                FileOutputStream dst = null;
                // The output is written through a file descriptor that the content resolver opens
                // on the new document's URI.
                ParcelFileDescriptor fileDescriptor = activity.getContentResolver().openFileDescriptor(save.getUri(), "w");


                dst = new FileOutputStream(fileDescriptor.getFileDescriptor());
                dstChannel = dst.getChannel();

                // Copy file contents from source to destination
                long position = 0L;
                long count = srcChannel.size();
                while (position < count) {
                    position += srcChannel.transferTo(position, count, dstChannel);
                }
                srcChannel.close();
                dstChannel.close();


                try {
                    String path = sourceFile.getAbsolutePath();
                    String newPath = targetFile.getAbsolutePath();
                    // Database registration happens after both channels are closed; a failure
                    // there is only logged.
                    CopyCommon.データベースに登録(activity, path, newPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (IOException e) {
                e.printStackTrace();
                if (srcChannel != null) try {
                    srcChannel.close();
                } catch (IOException ignored) {
                }
                if (dstChannel != null) try {
                    dstChannel.close();
                } catch (IOException ignored) {
                }
                // Copies the source's last-modified time onto the target path before returning
                // false.
                targetFile.setLastModified(sourceFile.lastModified());
                return false;
            } finally {
                try {
                    if (srcChannel != null) srcChannel.close();
                    if (dstChannel != null) dstChannel.close();
                    // The finally block also runs after a successful try, so the timestamp is
                    // applied on both paths.
                    targetFile.setLastModified(sourceFile.lastModified());
                } catch (IOException ignored) {
                    // A close failure here returns false, replacing whatever the try or catch
                    // returned.
                    return false;
                }
            }
        }
        return true;
    }

    //チャンネルを使ってコピーする場合
    public Boolean Copy_File_Channel(OpenListActivity activity, File sourceFile, File destFile) {
        File targetFile = new File(destFile.getPath() + "/" + sourceFile.getName());
        Log.d("Copy_File_Chanenl", "" + targetFile.getName());
        if (targetFile.exists()) {
            return true;
        }
        {
            FileChannel srcChannel = null;
            FileChannel dstChannel = null;
            try {
                DocumentFile documentFile = Kansu_File.get_documentFile_SD_Card(activity, destFile.getAbsolutePath());
                // Unlike the method above, this one takes the MIME type from CopyCommon.getMIME.
                String mime = CopyCommon.getMIME(sourceFile.getAbsolutePath());
                DocumentFile save = documentFile.createFile(mime, sourceFile.getName());
                srcChannel = new FileInputStream(sourceFile).getChannel();
                ParcelFileDescriptor fileDescriptor = activity.getContentResolver().openFileDescriptor(save.getUri(), "w");
                FileOutputStream stream = new FileOutputStream(fileDescriptor.getFileDescriptor());
                dstChannel = stream.getChannel();
                // transferTo may move fewer bytes than asked, so the loop keeps going until
                // position reaches the source size.
                long position = 0L;
                long count = srcChannel.size();
                while (position < count) {
                    position += srcChannel.transferTo(position, count - position, dstChannel);
                }
                srcChannel.close();
                // The stream and the descriptor are closed explicitly here, in addition to the
                // channel closes in finally.
                stream.close();
                fileDescriptor.close();

                try {
                    String path = sourceFile.getAbsolutePath();
                    String newPath = targetFile.getAbsolutePath();
                    CopyCommon.データベースに登録(activity, path, newPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (IOException e) {
                // Any I/O error returns false; finally still closes what was opened and sets the
                // timestamp.
                return false;
            } finally {
                try {
                    if (srcChannel != null) srcChannel.close();
                    if (dstChannel != null) dstChannel.close();
                    targetFile.setLastModified(sourceFile.lastModified());
                } catch (IOException ignored) {
                    return false;
                }
            }
        }
        return true;
    }




    //ストリームを使ってコピーする場合
    public static boolean Copy_File_Stream_New(OpenListActivity activity, File sourceFile, File destFile) {
        {
            InputStream in = null;
            OutputStream out = null;

            try {
                // The source is read through a DocumentFile URI from the content resolver rather
                // than through a FileInputStream.
                DocumentFile documentFile = DocumentFile.fromFile(sourceFile);
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(sourceFile.getName()));

                in = activity.getContentResolver().openInputStream(documentFile.getUri());


                // キャッシュから ドキュメントファイル を取得。
                DocumentFile dstDocumentFile = Kansu_File.get_documentFile_SD_Card(activity, destFile.getAbsolutePath());
                DocumentFile save = dstDocumentFile.createFile(mime, sourceFile.getName());

                // キャッシュから ドキュメントファイル の出力ストリーム を取得
                out = activity.getContentResolver().openOutputStream(save.getUri());
                {

                    // Copies 4096 bytes at a time until read returns -1, so an empty source
                    // creates an empty file.
                    byte[] buf = new byte[BUF_SIZE];
                    int length = 0;
                    while (-1 != (length = in.read(buf))) out.write(buf, 0, length);
                }

            } catch (Exception e) {
                // On any exception the database step below is skipped, because the method returns
                // before reaching it; finally closes both streams first.
                e.printStackTrace();
                return false;
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // データベースに登録する
        try {
            // Reached only after the copy returned normally; a registration failure is logged and
            // does not change the result.
            String path = sourceFile.getAbsolutePath();
            // destFile is the folder, so the new file's path is built from it.
            String newPath = destFile.getAbsolutePath() + "/" + sourceFile.getName();
            CopyCommon.データベースに登録(activity, path, newPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false on a read or write error; otherwise true.
        return true;
    }









    //ストリームを使ってコピーする場合
    public static boolean Copy_File_Stream(OpenListActivity activity, File sourceFile, File destFile) {
        // Uses the same log tag as the channel methods.
        Log.d("Copy_File_Chanenl", "" + sourceFile.getName());

        // The destination folder's DocumentFile is looked up by path, and the new file takes the
        // source's name.
        DocumentFile dstDocumentFile = Kansu_File.get_documentFile_SD_Card(activity, destFile.getAbsolutePath());
        DocumentFile save = dstDocumentFile.createFile(CopyCommon.getMIME(sourceFile.getAbsolutePath()), sourceFile.getName());

        // A null from createFile counts as failure; the caller still advances the progress bar
        // for this file.
        if (save == null) {
            return false;
        }
        // Stays false unless the copy loop, the flush and the close all complete.
        boolean result = false;
        OutputStream ost = null;
        InputStream is = null;

        // コピー
        try {
            // キャッシュから ドキュメントファイル の出力ストリーム を取得
            ost = activity.getContentResolver().openOutputStream(save.getUri());


            // コピー元のファイルを開く
            is = new FileInputStream(sourceFile.getAbsolutePath());


            //コピー。fileInputStream.read は、データを読み込んで、バイト配列に読み込む。読み込めたらバイト数を返す。
            //読み込めなかったら-1となる。
            byte[] buffer = new byte[10 * 1024];
            // size holds each read's byte count, which can be less than the 10 KB buffer on the
            // last read.
            int size;

            //読み込み
            while ((size = is.read(buffer)) != -1) {
                //bufferに読み込みバイトの幅ずつデータを書き込み。
                ost.write(buffer, 0, size);
            }

            is.close();
            // Flushing before close makes sure buffered bytes reach the provider before result is
            // set to true.
            ost.flush();
            ost.close();

            result = true;

        } catch (FileNotFoundException e) {
            // Errors are only logged; result stays false, so the caller sets flag_失敗.
            Log.d("エラー", e.getMessage());
        } catch (Exception e) {
            Log.d("エラー", e.getMessage());
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (ost != null) ost.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The database is updated only for a complete copy.
        if (result == true) {
            // データベースに登録する
            try {
                String path = sourceFile.getAbsolutePath();
                // destFile is the target folder here, so the new file's path is built from it;
                // registration happens only after a full copy.
                String newPath = destFile.getAbsolutePath() + "/" + sourceFile.getName();
                CopyCommon.データベースに登録(activity, path, newPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    ////////////////////////////////////////////////
    private void ファイルサイズの取得(File file) {
        // A missing entry adds neither to the count nor to the size.
        if (file.exists() == false) {
            return;
        }

        // Recurses into each child, so every file at any depth is counted, while folders
        // themselves are not.
        if (file.isDirectory()) { // サブディレクトリあり
            File[] dirs = file.listFiles();
            for (File current_File : dirs) {
                ファイルサイズの取得(current_File);
            }
        }
        if (file.isFile()) {
            // Each file adds 1 to the count and its length in bytes to the size; a 2,048-byte file
            // gives ファイル数 +1 and ファイルサイズ +2048.
            ファイル数++;
            ファイルサイズ += file.length();
        }
        // Logged for every existing entry, including folders, with the running totals at that
        // point.
        Log.d("ファイルサイズの取得", "" + ファイルサイズ + "  " + ファイル数 + "  " + file.getName() + " size=" + file.length());
    }
}
