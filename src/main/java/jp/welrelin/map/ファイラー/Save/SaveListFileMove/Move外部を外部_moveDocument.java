/*
 * Each entry of listActivity.fileDataList that is selected is moved into Hensu.現在のディレクトリ, with any
 * clash of names stopping the whole batch before anything moves. Items are then handled one at a
 * time: each is resolved to a DocumentFile by path, moved or copied, and, when that reports
 * success, its MediaStore rows are walked and updated. The worker thread never touches the UI. It
 * ends by sending the handler 0 for a clash, 1 for a clean run or 2 when any item threw.
 */
package jp.welrelin.map.ファイラー.Save.SaveListFileMove;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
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
 * 外部SDの選択項目を、外部SDの Hensu.現在のディレクトリ へ移動するスレッド。
 * API 24 以上は DocumentsContract.moveDocument で移し、それより前はドキュメントをコピーしてから元を消す。
 * 移動できた項目は MediaStore のパスを更新する。呼び出し元が出した progressDialog は最後に閉じる。
 */
public class Move外部を外部_moveDocument extends Thread {

    private static final int BUF_SIZE = 4096;
    /**
     * Supplies the list, the ContentResolver, alerts and the progress dialog; it is read from the
     * worker thread.
     */
    SaveListActivity listActivity = null;

    public Move外部を外部_moveDocument(SaveListActivity listActivity) {
        this.listActivity = listActivity;
        // Field initializers run before this body, so handler already exists when the thread
        // starts.
        start();
    }

    @Override
    public void run() {
        移動();
    }

    public void 移動() {

        // 同じ名前が移動先にある場合は、何も移動しない
        List<String> 移動先の名前 = Arrays.asList(new File(Hensu.現在のディレクトリ).list());
        // Only selected entries are checked, by bare name; selecting a.jpg when the target already
        // holds a.jpg sends 0 and nothing moves.
        for (FileData fileData : listActivity.fileDataList) {
            if (fileData.selected && 移動先の名前.contains(fileData.getFile().getName())) {
                handler.sendEmptyMessage(0);
                return;
            }
        }

        // The target folder is resolved once and reused for every item.
        DocumentFile 移動先 = Kansu_File.get_documentFile_SD_Card(listActivity, Hensu.現在のディレクトリ);
        boolean 失敗あり = false;
        for (FileData fileData : listActivity.fileDataList) {
            File 移動元 = fileData.getFile();
            //移動元と移動先のフォルダが同じ場合は処理しない
            if (!fileData.selected || 移動元.getAbsolutePath().equals(Hensu.現在のディレクトリ)) {
                // Unselected entries and an entry whose own path equals the target folder are
                // skipped.
                continue;
            }
            try {
                DocumentFile document = Kansu_File.get_documentFile_SD_Card(listActivity, 移動元.getAbsolutePath());
                boolean 移動できたか;
                if (Build.VERSION.SDK_INT >= 24) {
                    // moveDocument needs the source's parent URI as well as the target's; a null
                    // result only leaves 移動できたか false.
                    DocumentFile 親 = Kansu_File.get_documentFile_SD_Card(listActivity, 移動元.getParent());
                    移動できたか = DocumentsContract.moveDocument(listActivity.getContentResolver(),
                            document.getUri(), 親.getUri(), 移動先.getUri()) != null;
                } else {
                    // The && short-circuits, so the source is deleted only after the copy returns
                    // true.
                    移動できたか = コピー_再帰(document, 移動先) && document.delete();
                }
                // A false result skips the MediaStore update without setting 失敗あり; only an
                // exception leads to code 2.
                if (移動できたか) {
                    // The new path is the target folder plus the source name, passed with the old
                    // absolute path.
                    データベース更新_再帰(new File(Hensu.現在のディレクトリ, 移動元.getName()), 移動元.getAbsolutePath());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A throwing item is recorded and the loop carries on with the next one.
                失敗あり = true;
            }
        }

        //メディアスキャン
        listActivity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);

        handler.sendEmptyMessage(失敗あり ? 2 : 1);
    }

    // API 24 より前：ドキュメントをフォルダごとコピーする
    private boolean コピー_再帰(DocumentFile 元, DocumentFile 先のフォルダ) throws IOException {
        // Folders are recreated in the target and filled depth-first; the file branch returns true
        // or throws.
        if (元.isDirectory()) {
            DocumentFile フォルダ = 先のフォルダ.createDirectory(元.getName());
            for (DocumentFile 子 : 元.listFiles()) {
                if (!コピー_再帰(子, フォルダ)) {
                    return false;
                }
            }
            return true;
        }
        // The copy keeps the source MIME type and name.
        DocumentFile 先 = 先のフォルダ.createFile(元.getType(), 元.getName());
        InputStream in = listActivity.getContentResolver().openInputStream(元.getUri());
        OutputStream out = null;
        try {
            out = listActivity.getContentResolver().openOutputStream(先.getUri());
            byte[] buf = new byte[BUF_SIZE];
            int len;
            // Copies in 4096-byte chunks until read returns -1.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            // The nested finally closes the output even if closing the input throws.
            try {
                in.close();
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
        return true;
    }

    // 移動後のファイルごとに、MediaStore のパスを移動前から移動後へ書き換える
    private void データベース更新_再帰(File 移動後, String 移動前のパス) {
        // Old paths grow in step with the new tree, so a moved folder trip holding a.jpg maps
        // old/trip/a.jpg to current/trip/a.jpg.
        if (移動後.isDirectory()) {
            for (File f : 移動後.listFiles()) {
                データベース更新_再帰(f, 移動前のパス + "/" + f.getName());
            }
        } else {
            MoveCommon.データベース更新(listActivity, 移動前のパス, 移動後.getAbsolutePath());
        }
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that constructed this
     * object. Every code dismisses the dialog and ends the operation, and code 1 shows no alert.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                listActivity.alert("同じ名前のファイルがあります。移動を中止します。");
            } else if (msg.what == 2) {
                listActivity.alert("移動できなかった項目があります。");
            }
            listActivity.progressDialog.dismiss();
            listActivity.onButtonファイルの操作の終了();
        }
    };
}
