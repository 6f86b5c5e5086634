/*
 * Deletes each selected save-list entry on a background thread, removing the MediaStore rows for
 * the files under it before the files themselves. On external SD with API 23 or later the entry
 * goes through Hensu.sd_documentFile; otherwise it is deleted recursively with File. Afterwards
 * the thread posts a message so that the handler closes the dialog and reloads the list.
 */
package jp.welrelin.map.ファイラー.Save;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

import jp.welrelin.map.ファイラー.FileData;
import jp.welrelin.map.メイン.Hensu;

/**
 * 選択された項目を削除するスレッド。外部SDは DocumentFile、内部は File で消し、MediaStore の行も消す。
 * 終わったら呼び出し元が出した progressDialog を閉じて、一覧を読み直す。
 */
public class SaveListFileDeleteThread extends Thread {

    SaveListActivity listActivity = null;

    public SaveListFileDeleteThread(SaveListActivity listActivity) {
        this.listActivity = listActivity;
    }

    @Override
    public void run() {

        for (FileData fd : listActivity.fileDataList) {
            if (!fd.selected) {
                continue;
            }
            try {
                // インデックスは、ファイルが消える前に消す
                if (Hensu.外部SD && Build.VERSION.SDK_INT >= 23) {
                    if (Hensu.sd_card_uri != null && Hensu.sd_documentFile != null) {
                        // Lookup is by name inside sd_documentFile only, so an entry not directly
                        // in that directory is skipped silently.
                        DocumentFile document = Hensu.sd_documentFile.findFile(fd.getFile().getName());
                        if (document != null) {
                            データベースの削除_再帰(fd.getFile());
                            document.delete();
                        }
                    }
                } else {
                    データベースの削除_再帰(fd.getFile());
                    ファイルの削除_再帰(fd.getFile());
                }
            } catch (Exception e) {
                // A failure on one entry is logged and the loop carries on with the next.
                e.printStackTrace();
            }
        }

        // メディア側のデータを更新する。
        listActivity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);

        // The handler runs on the looper of the thread that constructed this object, since it was
        // created with no-argument Handler().
        handler.sendEmptyMessage(1);
    }

    // インデックスの削除_再帰
    private void データベースの削除_再帰(File file) {
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                データベースの削除_再帰(f);
            }
        } else if (file.isFile()) {
            // Rows are matched by absolute path in _data. Directories get no row removed here.
            listActivity.getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{file.getAbsolutePath()});
        }
    }

    // ファイル・ディレクトリの削除_再帰
    private void ファイルの削除_再帰(File file) {
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                ファイルの削除_再帰(f);
            }
        }
        // Children are deleted first, because File.delete fails on a non-empty directory.
        file.delete();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            listActivity.progressDialog.dismiss();
            listActivity.onButtonファイルの操作の終了();
        }
    };
}
