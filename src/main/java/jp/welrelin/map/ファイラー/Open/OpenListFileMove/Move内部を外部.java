/*
 * Moves the selected entries into the current directory by copying them on a background thread
 * through a DocumentFile and deleting the sources afterward. The constructor shows a horizontal
 * progress dialog whose cancel button sets a shared flag, then starts the thread. The run path
 * refuses the batch on any name clash, counts the files to size the progress bar, and copies each
 * selection recursively. It deletes the selected sources only if every copy reported success.
 * Progress, a clash and completion reach the UI as handler messages 10, 0 and 1. The counters and
 * the cancel flag are static, so all instances share them.
 */
package jp.welrelin.map.ファイラー.Open.OpenListFileMove;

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
import jp.welrelin.map.ファイラー.Open.OpenListFileCopy.CopyCommon;
import jp.welrelin.map.メイン.Hensu;

public class Move内部を外部 extends Thread {
    OpenListActivity listActivity = null;
    private ProgressDialog progressDialog;
    private static final int BUF_SIZE = 4096;
    /**
     * Set by the counting pass and the copy walk. Being static, they are shared by every instance
     * and are reset at the start of each move.
     */
    static int ファイル数;
    static double ファイルサイズ;
    static int 処理数;
    /**
     * Set by the dialog's cancel button and checked by the copy walk before each entry it visits.
     */
    static boolean flag_中止;

    public Move内部を外部(OpenListActivity activity_openListActivity) {
        listActivity = activity_openListActivity;


        progressDialog = new ProgressDialog(listActivity);

        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                "キャンセル", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //ボタンが押された際の処理
                        Log.d("test", "BUTTON_CANCEL clicked");
                        // Entries the walk reaches after this return false, so a batch cancelled
                        // before the walk ends deletes no source.
                        flag_中止 = true;
                        dialog.cancel();
                    }
                });

        progressDialog.setTitle("ファイルの移動");
        // ProgressDialogに表示するメッセージ
        progressDialog.setMessage("処理中・・・");
        // 不定の状態にしたかったらtrue
        progressDialog.setIndeterminate(false);
        // プログレスダイアログのスタイル
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // 途中でキャンセルできるようにするか
        progressDialog.setCancelable(false);


        // プログレスダイアログのカレントの値をセット
        progressDialog.setProgress(0);

        // プログレスダイアログを表示
        progressDialog.show();

        // The dialog is already showing when the thread starts, and the handler field was set up
        // before this constructor body ran.
        this.start();
    }

    @Override
    public void run() {
        移動();
    }

    public void 移動() {
        boolean 同一ファイル存在 = false;

        for (FileData fileData_temp : listActivity.fileDataList) {
            if (fileData_temp.selected) {
                // The target is listed once per selected entry, and a single name match anywhere
                // stops the whole move with message 0.
                File[] files = new File(Hensu.現在のディレクトリ).listFiles(); //ファイル・ディレクトリ一覧を取得
                for (File file : files) { //ファイル数分繰り返す
                    if (file.getName().equals(fileData_temp.getFile().getName())) {
                        同一ファイル存在 = true;
                        break;
                    }
                }
            }
        }

        if (同一ファイル存在==true) {
            handler.sendEmptyMessage(0);
        } else {


            // 移動の前に再帰処理でファイル数をカウント

            flag_中止 = false;
            // These static counters and the cancel flag just above are reset before counting,
            // because an earlier move may have left them set.
            ファイル数 = 0;
            ファイルサイズ = 0;
            処理数 = 0;
            for (FileData fileData : listActivity.fileDataList) {
                if (fileData.getFile().getAbsolutePath().equals(Hensu.現在のディレクトリ)) {
                    //自分自身へのコピーがないようにする
                } else {
                    if (fileData.selected) {
                        try {
                            // Adds this selection's file count and byte total to the static
                            // counters; a failure is logged, and the counts gathered so far are
                            // kept.
                            ファイルサイズの取得(fileData.getFile());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("ファイルサイズの取得", "失敗 " + e.toString());
                        }
                        // The maximum is set again after each selection with the running total, so
                        // it ends at the file count over all selections.
                        progressDialog.setMax(ファイル数); //ファイル数
                    }
                }
            }


            //移動処理
            //ファイルの移動
            Boolean bool = true;
            for (FileData fileData : listActivity.fileDataList) {
                if (fileData.getFile().getAbsolutePath().equals(Hensu.現在のディレクトリ)) {
                    //自分自身への移動がないようにする
                } else {
                    if (fileData.selected) {
                        File destinationFile = new File(Hensu.現在のディレクトリ);
                        // The copy is called before the AND, so every selection is still copied
                        // after an earlier one fails, while any failure leaves bool false.
                        bool = Copy_Folder_再帰(listActivity, fileData.getFile(), destinationFile) && bool;
                    }
                }
            }
            //移動先にコピーできてから、コピー元を削除

            if (bool == true) {

                // Deletion runs only when every copy call returned true, so a failed or cancelled
                // copy leaves all the sources in place.
                for (FileData fileData : listActivity.fileDataList) {
                    if (fileData.selected) {
                        try {
                            MoveCommon.ファイルの削除_再帰(fileData.getFile());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            //フォルダ更新
            Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI; //フォルダ通知
            // Tells observers of the external images collection that its content changed.
            listActivity.getContentResolver().notifyChange(contentUri, null);

            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Copies srcFile into destDir, creating folders through DocumentFile as needed. Returns true
     * only if the source exists, no cancel was seen, and every file beneath it copied. Example:
     * /a/P holding x.jpg copied into /s/d creates /s/d/P if it is absent, then copies x.jpg into
     * /s/d/P.
     */
    private Boolean Copy_Folder_再帰(OpenListActivity activity_openListActivity, File srcFile, File destDir) {
        Boolean bool = false;

        if (!srcFile.exists()) return bool;

        // 中止ボタンが押されたかチェックする
        if (flag_中止) return bool;

        // 一つでもコピーできなかった場合は false を返す
        boolean allCopied = true;

        if (srcFile.isDirectory()) {

            File destFile = new File(destDir.getPath() + "/" + srcFile.getName());
            if (!destFile.exists()) {
                //ファイルをコピーするためのフォルダがない場合、フォルダを作成する
                Log.d("移動先にディレクトリを作っておく", "" + destDir.getAbsolutePath());
                // The missing folder is created as a child of destDir's DocumentFile, the same
                // route the file copies use for writing.
                DocumentFile  documentFile= Kansu_File.get_documentFile_SD_Card(activity_openListActivity, destDir.getAbsolutePath());
                documentFile.createDirectory(srcFile.getName());
            }

            // destDir now names the folder for this directory, so its children are copied into it.
            destDir = new File(destDir.getPath() + "/" + srcFile.getName());

            File[] files = srcFile.listFiles();
            if (files == null) {
                // A directory that cannot be listed counts as a failed copy, which keeps its
                // source from being deleted.
                allCopied = false;
            } else {
                for (File file : files) {
                    if (!Copy_Folder_再帰(activity_openListActivity, file, destDir)) allCopied = false;
                }
            }
        }
        if (srcFile.isFile()) {
            if (!Copy_File_Channel(activity_openListActivity, srcFile, destDir)) allCopied = false;

            // Counts each file reached, whether it copied or not, and posts the total as message
            // 10 so the UI thread advances the progress bar.
            処理数++;
            Message message = new Message();
            message.what = 10;
            message.arg1 = 処理数;
            handler.sendMessage(message);
        }
        bool = allCopied;
        return bool;
    }

    /**
     * Copies srcFile into destDir through a DocumentFile using FileChannel.transferTo, with the
     * MIME type looked up from the file extension. An existing destination counts as success and
     * is not written. After writing, it rewrites the MediaStore path from source to destination.
     */
    public boolean Copy_File_Chanenl_2GB以上可能(OpenListActivity activity_openListActivity, File srcFile, File destDir) {

        File destFile = new File(destDir.getPath() + "/" + srcFile.getName());

        Log.d("Copy_File_Chanenl", "" + destFile.getName());

        if (destFile.exists()) {
            //すでに存在している場合、上書きしない
            return true;
        }

        FileChannel fcin = null;
        FileChannel fcout_P = null; //parcelFileDescripterのクローズ用

        DocumentFile documentFile = null;


        try {

            //MIMEタイプとファイル名を指定して createFile
            documentFile = Kansu_File.get_documentFile_SD_Card(activity_openListActivity, destDir.getAbsolutePath());
            documentFile = documentFile.createFile(MimeTypeMap.getSingleton().
                            getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(srcFile.getAbsolutePath())),
                    srcFile.getName());

            fcin = new FileInputStream(srcFile).getChannel();

            ParcelFileDescriptor parcelFileDescripter = null;
            parcelFileDescripter = activity_openListActivity.getContentResolver().openFileDescriptor(documentFile.getUri(), "w");
            // parcelFileDescripter.getFileDescriptor()：コピー先のファイルディスクリプタ
            FileOutputStream fileOutputStream = new FileOutputStream(parcelFileDescripter.getFileDescriptor());
            fcout_P = fileOutputStream.getChannel();

            long currentSize = 0;

            long maxSize = fcin.size();

            // Each pass adds the byte count reported by transferTo to the offset, and the loop
            // stops once the offset reaches the source size.
            for (long alreadyWrittenSize = 0; alreadyWrittenSize < maxSize; alreadyWrittenSize += currentSize) {
                currentSize = fcin.transferTo(alreadyWrittenSize, maxSize, fcout_P);
            }

            fcin.close();
            fcout_P.close();

            MoveCommon.データベース更新(activity_openListActivity, srcFile.getAbsolutePath(), destFile.getAbsolutePath());

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (fcin != null) fcin.close();
                if (fcout_P != null) fcout_P.close();
                // Runs on every exit, including after a failure, and copies the source's
                // modification time onto the destination path.
                destFile.setLastModified(srcFile.lastModified()); //ファイルの修正時刻
            } catch (IOException e) {
                return false;
            }
        }

        return true;
    }

    /**
     * Used by the copy walk. Returns true without writing when the destination already exists, and
     * false on any IOException. Otherwise it writes every byte, rewrites the MediaStore path from
     * source to destination, and returns true.
     */
    public Boolean Copy_File_Channel(OpenListActivity activity_openListActivity, File srcFile, File destDir) {

        File destFile = new File(destDir.getPath() + "/" + srcFile.getName());

        Log.d("Copy_File_Chanenl", "" + destFile.getName());

        if (destFile.exists()) {
            //すでに存在している場合、上書きしない
            return true;
        }

        FileChannel fcin = null;

        FileOutputStream fileOutputStream;

        FileChannel fcout_P = null; //parcelFileDescripterのクローズ用

        try {

            //MIMEタイプとファイル名を指定して createFile
            DocumentFile documentFile = Kansu_File.get_documentFile_SD_Card(activity_openListActivity, destDir.getAbsolutePath());
            // The new document takes its type from CopyCommon.getMIME and keeps the source's name.
            documentFile = documentFile.createFile(CopyCommon.getMIME(srcFile.getAbsolutePath()), srcFile.getName());

                    fcin = new FileInputStream(srcFile).getChannel();

                    // The destination is opened for writing through the content resolver, because
                    // the DocumentFile is addressed by a content Uri and not a file path.
                    ParcelFileDescriptor parcelFileDescripter = activity_openListActivity.getContentResolver().openFileDescriptor(documentFile.getUri(), "w");
                    // parcelFileDescripter.getFileDescriptor()：コピー先のファイルディスクリプタ
                    fileOutputStream = new FileOutputStream(parcelFileDescripter.getFileDescriptor());

                    fcout_P = fileOutputStream.getChannel();

                    long maxSize = fcin.size();
                    // Each transferTo asks for the bytes still left. For example, a 10,000-byte
                    // file with 6,000 moved first leads to a request for 4,000 from offset 6,000.
                    // A count of zero or less counts as failure instead of looping again.
                    for (long written = 0; written < maxSize; ) {
                        long n = fcin.transferTo(written, maxSize - written, fcout_P);
                        if (n <= 0) throw new IOException("transferTo");
                        written += n;
                    }

                    fcin.close();
                    fileOutputStream.close();
                    parcelFileDescripter.close();

                    // Runs only after every byte is written and the streams are closed, so a
                    // failed copy leaves the source's database path as it was.
                    MoveCommon.データベース更新(activity_openListActivity, srcFile.getAbsolutePath(), destFile.getAbsolutePath());

        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (fcin != null) fcin.close();
                if (fcout_P != null) fcout_P.close();
                // This finally block also runs after the return false above. If a close here
                // throws, its own return false replaces the method's result.
                destFile.setLastModified(srcFile.lastModified()); //ファイルの修正時刻
            } catch (IOException e) {
                return false;
            }
        }

        return true;
    }

    /**
     * Copies with plain streams in 10,240-byte chunks (10 * 1024). If createFile yields null,
     * nothing is written and true is returned. The MediaStore path is rewritten only when the read
     * loop and the closes finished without an exception.
     */
    public boolean Copy_File_Stream(OpenListActivity activity_openListActivity, File srcFile, File destDir) {

        File destFile = new File(destDir.getPath() + "/" + srcFile.getName());

        Log.d("Copy_File_Chanenl", "" + srcFile.getName());

        DocumentFile documentFile = Kansu_File.get_documentFile_SD_Card(activity_openListActivity, destDir.getAbsolutePath());

        documentFile = documentFile.createFile(CopyCommon.getMIME(srcFile.getAbsolutePath()), srcFile.getName());

        if (documentFile == null) return true; //上書きしない

        Boolean bool = false;

        OutputStream out = null;

        InputStream in = null;

        try {

            out = activity_openListActivity.getContentResolver().openOutputStream(documentFile.getUri());

            in = new FileInputStream(srcFile.getAbsolutePath());

            int length = 10 * 1024;

            byte[] buffer = new byte[length];

            int count;

            while ((count = in.read(buffer)) != -1) {

                out.write(buffer, 0, count);

            }

            in.close();

            out.flush();

            out.close();

            // Reached only after the whole source was read and the output was flushed and closed.
            bool = true;

        } catch (FileNotFoundException e) {

            Log.d("エラー", e.getMessage());

        } catch (Exception e) {

            Log.d("エラー", e.getMessage());
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException e) {
            }
            try {
                if (out != null) out.close();
            } catch (IOException e) {
            }
        }

        // 最終的にファイルを保存できたかどうかが重要

        if (bool) {

            /////////////////////////////////////
            // 移動先のパスでデータベースを更新する
            /////////////////////////////////////
            MoveCommon.データベース更新(activity_openListActivity, srcFile.getAbsolutePath(), destFile.getAbsolutePath());

        }

        return bool;
    }

    /**
     * Recursively adds one to ファイル数 and the file's length to ファイルサイズ for each regular file under
     * file. Directories are walked but not counted, and a missing path adds nothing.
     */
    private void ファイルサイズの取得(File file) {
        if (!file.exists()) return;

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                ファイルサイズの取得(f);
            }
        }
        if (file.isFile()) {
            ファイル数++;
            ファイルサイズ = ファイルサイズ + file.length();
        }
        // Logs the running totals for every entry visited, directories included.
        Log.d("ファイルサイズの取得", ファイルサイズ + "  " + ファイル数 + "  " + file.getName() + " size=" + file.length());
    }

    /**
     * Runs on the Looper of the thread that constructs this object. Messages 0 and 1 close this
     * class's own dialog, reset the buttons, clear every selection flag and reload the current
     * directory; 0 also shows the clash alert. Message 10 only moves the progress bar.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {

                listActivity.alert("同じ名前のファイルがあります。コピーを中止します。");
                progressDialog.dismiss();

//ボタン配置の初期化
                listActivity.Buttonファイルの削除.setVisibility(View.GONE);
                ; // ボタン非表示
                listActivity.Buttonファイル名の変更.setVisibility(View.GONE);
                ; // ボタン非表示
                listActivity.Buttonファイルのコピー.setVisibility(View.GONE);
                ; // ボタン非表示
                listActivity.Buttonファイルの移動.setVisibility(View.GONE);
                ; // ボタン非表示
                listActivity.Button全選択.setVisibility(View.GONE);
                ; // ボタン非表示
                listActivity.Buttonファイルの操作の終了.setVisibility(View.GONE);
                ; // ボタン非表示
                listActivity.Buttonフォルダ作成.setVisibility(View.VISIBLE);
                ; // ボタン表示

                //全ての選択状態を解除
                for (FileData fileData : listActivity.fileDataList) {
                    fileData.selected = false;
                }

                //  ListView上で複数項目選択状態の解除
                Hensu.flag_削除項目の選択 = false;

                //更新
                listActivity.listAdapter.notifyDataSetChanged();
                listActivity.fill(new File(Hensu.現在のディレクトリ));

            } else if (msg.what == 1) {

                progressDialog.dismiss();

//ボタン配置の初期化
                listActivity.Buttonファイルの削除.setVisibility(View.GONE);
                ; // ボタン非表示
                listActivity.Buttonファイル名の変更.setVisibility(View.GONE);
                ; // ボタン非表示
                listActivity.Buttonファイルのコピー.setVisibility(View.GONE);
                ; // ボタン非表示
                listActivity.Buttonファイルの移動.setVisibility(View.GONE);
                ; // ボタン非表示
                listActivity.Button全選択.setVisibility(View.GONE);
                ; // ボタン非表示
                listActivity.Buttonファイルの操作の終了.setVisibility(View.GONE);
                ; // ボタン非表示
                listActivity.Buttonフォルダ作成.setVisibility(View.VISIBLE);
                ; // ボタン表示

                //全ての選択状態を解除
                for (FileData fileData : listActivity.fileDataList) {
                    fileData.selected = false;
                }

                //  ListView上で複数項目選択状態の解除
                Hensu.flag_削除項目の選択 = false;

                //更新
                listActivity.listAdapter.notifyDataSetChanged();
                listActivity.fill(new File(Hensu.現在のディレクトリ));
            } else if (msg.what == 10) {
                // arg1 carries the running 処理数 posted by the copy walk, measured against the file
                // count set as the maximum.
                progressDialog.setProgress(msg.arg1);
            }
        }
    };
}
