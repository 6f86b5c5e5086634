/*
 * Moves the selected items from the SD card into Hensu.現在のディレクトリ on a worker thread. The
 * constructor shows the progress dialog and starts the thread. 移動 checks names, counts files to
 * set the maximum, then copies each item through コピー_再帰. The handler runs on the constructing
 * thread and gets what 10 for progress, 0 for a duplicate and 1 at the end.
 */
package jp.welrelin.map.ファイラー.Save.SaveListFileMove;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import jp.welrelin.map.コモン.Kansu_File;
import jp.welrelin.map.ファイラー.FileData;
import jp.welrelin.map.ファイラー.Open.OpenListFileMove.MoveCommon;
import jp.welrelin.map.ファイラー.Save.SaveListActivity;
import jp.welrelin.map.メイン.Hensu;

/**
 * 外部SDの選択項目を、内部の Hensu.現在のディレクトリ へ移動するスレッド。
 * ドキュメントの中身をファイルにコピーして MediaStore のパスを更新し、全部コピーできた項目だけ元のドキュメントを消す。
 * 進捗ダイアログは自分で出す。
 */
public class Move外部を内部 extends Thread {

    private static final int BUF_SIZE = 4096;
    SaveListActivity listActivity = null;
    private ProgressDialog progressDialog;
    /**
     * Both are per instance. The cancel button sets flag_中止, and コピー_再帰 reads it each time it
     * enters an entry.
     */
    boolean flag_中止 = false;
    int 処理数 = 0;

    public Move外部を内部(SaveListActivity listActivity) {
        this.listActivity = listActivity;

        progressDialog = new ProgressDialog(listActivity);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "キャンセル", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ファイルの切れ目で止まる。途中まで移した項目の元は消さない
                flag_中止 = true;
                dialog.cancel();
            }
        });
        progressDialog.setTitle("ファイルの移動");
        progressDialog.setMessage("処理中・・・");
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setProgress(0);
        progressDialog.show();

        start();
    }

    @Override
    public void run() {
        移動();
    }

    public void 移動() {

        // 同じ名前が移動先にある場合は、何も移動しない
        List<String> 移動先の名前 = Arrays.asList(new File(Hensu.現在のディレクトリ).list());
        for (FileData fileData : listActivity.fileDataList) {
            if (fileData.selected && 移動先の名前.contains(fileData.getFile().getName())) {
                handler.sendEmptyMessage(0);
                return;
            }
        }

        // 進捗の最大値は、選択項目のファイル数の合計
        int ファイル数 = 0;
        for (FileData fileData : listActivity.fileDataList) {
            if (fileData.selected && !fileData.getFile().getAbsolutePath().equals(Hensu.現在のディレクトリ)) {
                // A folder holding 3 files plus one plain file gives a maximum of 4, because only
                // files are counted.
                ファイル数 += ファイル数の取得(fileData.getFile());
            }
        }
        progressDialog.setMax(ファイル数);

        File 移動先 = new File(Hensu.現在のディレクトリ);
        for (FileData fileData : listActivity.fileDataList) {
            File 移動元 = fileData.getFile();
            //移動元と移動先のフォルダが同じ場合は処理しない
            if (!fileData.selected || 移動元.getAbsolutePath().equals(Hensu.現在のディレクトリ)) {
                continue;
            }
            try {
                // Any exception for one item is logged and the loop goes on, so later items are
                // still moved.
                DocumentFile document = Kansu_File.get_documentFile_SD_Card(listActivity, 移動元.getAbsolutePath());
                // 全部コピーできてから、元のドキュメントを消す
                if (コピー_再帰(document, 移動元.getAbsolutePath(), 移動先)) {
                    document.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //メディアスキャン
        listActivity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);

        // Sent even after cancellation or failed copies, so the dialog is always closed.
        handler.sendEmptyMessage(1);
    }

    // ドキュメントの中身を、先のフォルダの下へファイルとしてコピーする
    private boolean コピー_再帰(DocumentFile 元, String 元のパス, File 先のフォルダ) throws IOException {
        if (flag_中止) {
            return false;
        }
        // The document name is used for both paths. With 元のパス /sd/dir and child a.jpg, the child
        // maps from /sd/dir/a.jpg to 先のフォルダ/dir/a.jpg.
        File 先 = new File(先のフォルダ, 元.getName());
        if (元.isDirectory()) {
            // The result is ignored, so a folder that already exists is reused.
            先.mkdirs();
            boolean 全部コピーできたか = true;
            for (DocumentFile 子 : 元.listFiles()) {
                if (!コピー_再帰(子, 元のパス + "/" + 子.getName(), 先)) {
                    全部コピーできたか = false;
                }
            }
            // A cancelled or failed child gives false here, so no parent of that child is deleted.
            return 全部コピーできたか;
        }

        // An IOException here skips the database update and the progress step. It rises to 移動's
        // catch, so the source item is kept.
        try (InputStream in = listActivity.getContentResolver().openInputStream(元.getUri());
             OutputStream out = new FileOutputStream(先)) {
            byte[] buf = new byte[BUF_SIZE];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }
        // Runs after both streams are closed by the try block.
        先.setLastModified(元.lastModified());

        //データベースのUpdate（移動元、移動先のパスを指定)
        MoveCommon.データベース更新(listActivity, 元のパス, 先.getAbsolutePath());

        // Counts files only, matching the maximum from ファイル数の取得.
        処理数++;
        Message msg = new Message();
        msg.what = 10;
        msg.arg1 = 処理数;
        handler.sendMessage(msg);
        return true;
    }

    private int ファイル数の取得(File file) {
        // A plain file counts 1, and a folder adds the counts of its children. A folder that
        // cannot be listed counts 0.
        int 数 = file.isFile() ? 1 : 0;
        File[] files = file.listFiles();
        if (file.isDirectory() && files != null) {
            for (File f : files) {
                数 += ファイル数の取得(f);
            }
        }
        return 数;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10) {
                progressDialog.setProgress(msg.arg1);
                return;
            }
            if (msg.what == 0) {
                listActivity.alert("同じ名前のファイルがあります。移動を中止します。");
            }
            // Messages 0 and 1 both end here. Only 0 also shows the duplicate alert.
            progressDialog.dismiss();
            listActivity.onButtonファイルの操作の終了();
        }
    };
}
