/*
 * Moves the selected entries into Hensu.現在のディレクトリ by copying each file through a DocumentFile
 * created in the target and then handing the sources to MoveCommon.ファイルの削除_再帰. The constructor
 * shows a horizontal progress dialog with a cancel button and starts the thread. 移動 rejects the
 * move on any name clash, then counts files to set the progress maximum. It copies each selected
 * item recursively through Copy_File_Channel and passes sources on for deletion only when every
 * copy reported success. Progress (code 10), a clash (0) and completion (1) reach the UI through a
 * Handler.
 */
package jp.welrelin.map.ファイラー.Save.SaveListFileMove;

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
import java.io.OutputStream;
import java.nio.channels.FileChannel;

import jp.welrelin.map.コモン.Kansu_File;
import jp.welrelin.map.ファイラー.FileData;
import jp.welrelin.map.ファイラー.Open.OpenListFileCopy.CopyCommon;
import jp.welrelin.map.ファイラー.Open.OpenListFileMove.MoveCommon;
import jp.welrelin.map.ファイラー.Save.SaveListActivity;
import jp.welrelin.map.メイン.Hensu;

/**
 * The constructor shows a dialog and the Handler binds to the constructing thread's Looper, so
 * instances must be created on the UI thread.
 */
public class Move内部を外部 extends Thread {
    private static final int BUF_SIZE = 4096;
    SaveListActivity listActivity = null;

    public Move内部を外部(SaveListActivity listActivity) {
        this.listActivity = listActivity;
        //進捗ダイアログの生成
        progressDialog = new ProgressDialog(listActivity);
        // Cancel only sets the static flag; the file being copied finishes, and
        // copyFolderRecursive returns false from the next node it enters.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "キャンセル",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("test", "BUTTON_CANCEL clicked");
                        flag_中止 = true;
                        dialog.cancel();
                    }
                });
        progressDialog.setTitle("ファイルの移動");
        progressDialog.setMessage("処理中・・・");
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); //水平スタイル
        // Not cancelable, so the back key cannot close it; only the cancel button can.
        progressDialog.setCancelable(false);
        progressDialog.setProgress(0);
        progressDialog.show();

        //スレッド開始
        start();
    }

    private ProgressDialog progressDialog;

    @Override
    public void run() {
        移動();
    }

    //--------------------------------------------------------------------
    //---------　　ファイル移動
    public void 移動() {

        //重なるファイルがある場合は移動しない
        int flag_ファイルが重複 = 0;//1の場合は重複している
        //現在のディレクトリ内のファイルを取得
        File currentDirectory = new File(Hensu.現在のディレクトリ);
        // Same name check as the rename-based move: one exact name match in the target stops every
        // item.
        File files[] = currentDirectory.listFiles();
        for (FileData fileData : listActivity.fileDataList) {
            if (fileData.selected) {
                //選択したファイルが重なっているかをチェック
                for (File 現在のディレクトリに存在するファイル : files) {
                    if (現在のディレクトリに存在するファイル.getName().equals(fileData.getFile().getName())) {
                        flag_ファイルが重複 = 1;
                        break;
                    }
                }
            }
        }

        //重なるファイルがある場合の処理
        if (flag_ファイルが重複 == 1) {
            // Code 0 is sent before the counters are reset or anything is copied.
            handler.sendEmptyMessage(0);
        } else {
            //重なるファイルがない場合は移動の作業を行う
            ファイル数 = 0;//合計のファイルの数のクリア
            ファイルサイズ = 0;//合計のファイルのサイズのクリア
            処理数 = 0;//処理済みのファイル数のクリア
            flag_中止 = false;

            for (FileData fileData : listActivity.fileDataList) {
                //移動元と移動先のフォルダが同じ場合は処理しない
                if (fileData.getFile().getAbsolutePath().equals(Hensu.現在のディレクトリ)) {
                    //スキップする場合は何もしない。
                } else if (fileData.selected) {
                    //合計のファイルのサイズを取得
                    try {
                        // Counts accumulate across selected items, so setMax ends at the total:
                        // folders of 3 and 4 files set 3, then 7.
                        calculateTotalSize(fileData.getFile());//ファイルの合計のサイズを取得
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("ファイルサイズの取得", "失敗 " + e.toString());//デバッグ用
                    }
                    progressDialog.setMax(ファイル数);//進捗ダイアログの設定
                }
            }

            //保存先ディレクトリ
            File des;
            // Combined over every selected item's copy, so any failed item blocks the deletion.
            boolean bool = true;
            for (FileData fileData : listActivity.fileDataList) {
                //移動元と移動先のフォルダが同じ場合は処理しない
                if (fileData.getFile().getAbsolutePath().equals(Hensu.現在のディレクトリ)) {
                } else if (fileData.selected) {
                    des = new File(Hensu.現在のディレクトリ);
                    //フォルダの再起的にコピーを行う

                    bool = copyFolderRecursive(listActivity, fileData.getFile(), des) && bool;//フォルダコピー
                }
            }
            //フォルダのコピーが成功した場合は、コピー元のフォルダを削除する
            if (bool) {
                for (FileData fileData : listActivity.fileDataList) {
                    if (fileData.selected) {//ダイレクトリも含めて削除する場合
                        // An exception while deleting one item is printed, and the loop moves on
                        // to the next item.
                        try {
                            //ファイルの削除
                            MoveCommon.ファイルの削除_再帰(fileData.getFile());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }


            //メディアスキャン
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            listActivity.getContentResolver().notifyChange(uri, null);

            // Code 1 is sent even after a cancel or a failed copy; the handler shows no failure
            // message.
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Static, so all instances share them. flag_中止 is cleared once, before the preparation loop
     * and the copying.
     */
    static boolean flag_中止;
    /**
     * Total file count, used as the progress maximum.
     */
    static int ファイル数;
    /**
     * Total bytes, kept as a double; it is only written to the log.
     */
    static double ファイルサイズ;
    /**
     * Files processed so far, including skipped and failed ones; sent as the progress value.
     */
    static int 処理数;

    //フォルダの中身も再帰的にコピーする
    private Boolean copyFolderRecursive(SaveListActivity listActivity, File file, File dest) {
        // Returns false for a missing path or after cancellation. A directory returns false if any
        // of its children failed or stopped early.
        if (!file.exists())
            return false;
        // Stays dest for a top-level file, so it is copied straight into the target folder.
        File d = dest;
        boolean result = true;
        if (flag_中止 == true) {
            return false;
        }
        if (file.isDirectory()) {
            //移動先にないフォルダのみ作成する。
            if (!new File(dest.getPath() + "/" + file.getName()).exists()) {
                //同じフォルダがない。フォルダを作っておく。
                Log.d("移動先にディレクトリを作っておく", dest.getAbsolutePath() + "");
                DocumentFile documentFileTree = Kansu_File.get_documentFile_SD_Card(listActivity, dest.getAbsolutePath());
                documentFileTree.createDirectory(file.getName());
            }

            // Children go under the new folder, e.g. /src/dir/a.txt copied into /sd/t ends up at
            // /sd/t/dir/a.txt.
            d = new File(dest.getPath() + "/" + file.getName());
            File[] list = file.listFiles();
            // A folder that cannot be listed is not copied, so it also fails the move.
            if (list == null) result = false;
            else for (File f : list) {
                if (!copyFolderRecursive(listActivity, f, d)) result = false;
            }
        }
        //ファイルコピー
        if (file.isFile()) {
            // A file that was skipped because it already exists counts as copied and toward
            // progress.
            if (!Copy_File_Channel(listActivity, file, d)) result = false;

            //進捗ダイアログの更新
            処理数++;
            // Progress goes through the Handler because this runs on the worker thread.
            Message msg = new Message();
            msg.what = 10;// 進捗のケース
            msg.arg1 = 処理数;
            handler.sendMessage(msg);
        }
        return result;
    }

    /**
     * Copies one file into destFile through a DocumentFile, using a MIME type from MimeTypeMap. It
     * returns true when the copy finishes or the destination already exists, and false on
     * IOException.
     */
    public boolean Copy_File_Chanenl_2GB以上可能(SaveListActivity listActivity, File file, File destFile) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        // The java.io.File view of the destination, used for the existence check, the database
        // path and the timestamp.
        File d = new File(destFile.getPath() + "/" + file.getName());
        Log.d("Copy_File_Chanenl", "" + d.getName());

        //同じファイルがある場合はスキップする
        if (d.exists()) {
            return true;
        }

        DocumentFile documentFile;
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());//拡張子
        // An unknown or missing extension leaves mime null.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        //移動先のフォルダの指定
        DocumentFile documentFileTree;
        documentFileTree = Kansu_File.get_documentFile_SD_Card(listActivity, destFile.getAbsolutePath());


        try {
            //移動先のフォルダにファイルを作る
            documentFile = documentFileTree.createFile(mime, file.getName());
            FileInputStream in = new FileInputStream(file);
            inChannel = in.getChannel();
            ParcelFileDescriptor pdf = listActivity.getContentResolver().openFileDescriptor(documentFile.getUri(), "w");
            outChannel = new FileOutputStream(pdf.getFileDescriptor()).getChannel();
            long position = 0;//ファイルのポジション
            long count = inChannel.size();
            while (position < count) {
                position += inChannel.transferTo(position, count, outChannel);
            }
            inChannel.close();
            outChannel.close();
            //データベースのUpdate（移動元、移動先のパスを指定)
            MoveCommon.データベース更新(listActivity, file.getAbsolutePath(), d.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (inChannel != null) inChannel.close();
                if (outChannel != null) outChannel.close();
                //更新日時の設定
                d.setLastModified(file.lastModified());
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * The copy used by copyFolderRecursive. It returns true when the file is copied or already
     * present, and false when createFile gives null or an IOException occurs; other exceptions are
     * not caught here.
     */
    public Boolean Copy_File_Channel(SaveListActivity listActivity, File file, File destFile) {
        Boolean bool = true;
        File d = new File(destFile.getPath() + "/" + file.getName());
        Log.d("Copy_File_Chanenl", "" + d.getName());

        //同じファイルがある場合はスキップする
        if (d.exists()) {
            // An existing destination counts as success without comparing contents.
            return bool;
        }

        //コピー元の指定
        FileChannel in = null;
        FileChannel out = null;

        //copy先のフォルダの指定
        DocumentFile documentFile;
        String mime = CopyCommon.getMIME(file.getAbsolutePath());//MIMEの取得
        DocumentFile documentFileTree = Kansu_File.get_documentFile_SD_Card(listActivity, destFile.getAbsolutePath());
        try {
            //copy先のフォルダにファイルを作る
            documentFile = documentFileTree.createFile(mime, file.getName());
            // Returning here still runs the finally block, which applies the timestamp to d.
            if (documentFile == null) return false;
            in = new FileInputStream(file).getChannel(); //ファイルから読み込むChannelを取得
            // Opens the new document for writing through the content resolver, since the target is
            // reached as a DocumentFile.
            ParcelFileDescriptor pdf = listActivity.getContentResolver().openFileDescriptor(documentFile.getUri(), "w");
            FileOutputStream outputStream = new FileOutputStream(pdf.getFileDescriptor());
            out = outputStream.getChannel(); //ファイルを書き込むためのChannelを取得
            long size = in.size(); //ファイルのサイズを取得
            // transferTo can move fewer bytes than requested, so the loop repeats until the whole
            // size is copied.
            long position = 0;
            while (position < size) {
                position += in.transferTo(position, size - position, out); //取得したInとOutを指定してコピー
            }
            //後片付け
            in.close();
            // Closing the stream also closes its channel; the second close in finally has no
            // effect on a closed channel.
            outputStream.close();
            pdf.close();
            //データベースのUpdate（移動元、移動先のパスを指定)
            MoveCommon.データベース更新(listActivity, file.getAbsolutePath(), d.getAbsolutePath());
        } catch (IOException e) {
            bool = false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
                //更新日時の設定
                d.setLastModified(file.lastModified());
            } catch (IOException e) {
                return false;
            }
        }
        return bool;
    }

    ////ファイルコピー（FileInputStream,FileOutputStream）を使う場合
    public boolean Copy_File_Stream(SaveListActivity listActivity, File file, File destFile) {
        boolean bool = false;
        File d = new File(destFile.getPath() + "/" + file.getName());
        Log.d("Copy_File_Chanenl", "" + file.getName());

        //copy先の指定
        DocumentFile documentFile;
        String mime = CopyCommon.getMIME(file.getAbsolutePath());//MIMEの取得

        //copy先のフォルダにファイルを作る
        DocumentFile documentFileTree;
        documentFileTree = Kansu_File.get_documentFile_SD_Card(listActivity, destFile.getAbsolutePath());
        documentFile = documentFileTree.createFile(mime, file.getName());

        if (documentFile == null) return true;//ファイルを作成できない場合はコピーしない
        // try-with-resources closes both streams again after the explicit closes, which is
        // harmless for already closed streams.
        try (OutputStream destOs = listActivity.getContentResolver().openOutputStream(documentFile.getUri());
             FileInputStream srcFi = new FileInputStream(file.getAbsolutePath())) {
            // バッファサイズの指定
            byte[] buf = new byte[10 * 1024];
            int len;
            while ((len = srcFi.read(buf)) != -1) {
                destOs.write(buf, 0, len); // コピーする
            }
            // ファイルストリームを閉じる
            srcFi.close();
            destOs.flush();
            destOs.close();
            bool = true;
        } catch (FileNotFoundException e) {
            Log.d("エラー", e.getMessage());
        } catch (Exception e) {
            Log.d("エラー", e.getMessage());
        }
        if (bool) {
            //MediaStoreのDBを更新する（移動元、移動先のパスを指定）
            MoveCommon.データベース更新(listActivity, file.getAbsolutePath(), d.getAbsolutePath());
        }
        return bool;//コピーの成否
    }

    /**
     * Walks the tree and adds only regular files: a folder holding files of 100 and 300 bytes adds
     * 2 to ファイル数 and 400 to ファイルサイズ. A missing path adds nothing.
     */
    private void calculateTotalSize(File file) {//ファイルの合計のサイズを取得
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            for (File childFile : file.listFiles()) {
                calculateTotalSize(childFile);
            }
        }
        if (file.isFile()) {//カウントアップ
            ファイル数++;
            ファイルサイズ = ファイルサイズ + file.length();
        }

        // Logs for every node, folders included.
        Log.d("ファイルサイズの取得", ファイルサイズ + "  " + ファイル数 + "  " + file.getName() + " size=" + file.length());//デバッグ用
    }

    /**
     * Field initializers run before the constructor body, so this handler exists before start is
     * called.
     */
    private Handler handler = new Handler() {//ハンドラを匿名クラスで作成
        @Override
        public void handleMessage(Message msg) {
            // Code 0 performs the same reset as code 1 and adds the clash alert.
            if (msg.what == 0) {
                //重複があった場合の表示
                listActivity.alert("同じ名前のファイルがあります。コピーを中止します。");
                progressDialog.dismiss();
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
                Hensu.flag_削除項目の選択 = false;

                listActivity.listAdapter.notifyDataSetChanged();
                //ファイルのリストを取得して表示
                File selectedfile = new File(Hensu.現在のディレクトリ);
                listActivity.fill(selectedfile);
            } else if (msg.what == 1) {
                // Closes the progress dialog, hides the file-operation buttons, shows folder
                // creation again, clears the selection and reloads the listing.
                progressDialog.dismiss();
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
                Hensu.flag_削除項目の選択 = false;

                listActivity.listAdapter.notifyDataSetChanged();
                //ファイルのリストを取得して表示
                File selectedfile = new File(Hensu.現在のディレクトリ);
                listActivity.fill(selectedfile);
            } else if (msg.what == 10) {//進捗の更新
                int messageInt2 = msg.arg1;
                // The value is the count of files processed, against the maximum set from ファイル数.
                progressDialog.setProgress(messageInt2);
            }
        }
    };
}
