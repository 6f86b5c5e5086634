/*
 * Deletes the activity's selected files on a worker thread and then puts the activity back into
 * its normal screen. run passes each selected path to the activity's ファイルの削除, posts removal of the
 * selected entries to the UI thread, and sends message 1. The handler then hides the selection
 * buttons, shows the camera and back buttons, clears the selected flags and Hensu.flag_削除項目の選択,
 * and refreshes the adapter. FilesDelete removes a file or a directory tree and stops early once
 * flag_finish is set.
 */
package jp.welrelin.map.Picasso;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

import jp.welrelin.map.file.FileData;
import jp.welrelin.map.メイン.Hensu;

public class PicassoFileDeleteThread extends Thread {
    PicassoActivity picassoActivity;
    /**
     * Set from outside to stop FilesDelete; it is checked on entry and before each child, so a
     * stopped run leaves part of the tree in place.
     */
    public boolean flag_finish = false;
    int 結果 = 0;

    public PicassoFileDeleteThread(PicassoActivity picassoActivity) {
        this.picassoActivity = picassoActivity;
    }

    @Override
    public void run() {
        //削除
        // return_code = success:1,failure:0
        削除_新();
        // Message 1 is sent whatever the individual deletions did, so the handler always resets
        // the screen.
        handler.sendEmptyMessage(1);
    }

    //外部SD上の選択した項目を削除
    private void 削除_外部SD() {
        //選択した項目を削除
        //1.fileDataList全件走行(2.でArrayListのRemoveするので逆順のFor文にする)
        //2.削除チェックフラグがtrueの時、該当データを削除する。
        if (Hensu.sd_card_uri != null && Hensu.sd_documentFile != null) {
            for (FileData fileData : picassoActivity.fileDataList) {
                if (fileData.selected) {
                    String name = fileData.getFile().getName();
                    DocumentFile documentFile = Hensu.sd_documentFile.findFile(name);
                    if (documentFile.exists()) {
                        documentFile.delete();
                        if (fileData.getFile().isFile()) {
                            //ファイルの場合は、データベースが存在するので、削除する。
                            Uri uri1 = MediaStore.Files.getContentUri("external");
                            picassoActivity.getContentResolver().delete(uri1, MediaStore.MediaColumns.DATA + "=?", new String[]{fileData.getFile().getAbsolutePath()});
                        }
                    }
                }
            }
            //1.fileDataList全件走行
            for (int i = (picassoActivity.fileDataList.size() - 1); i >= 0; i--) {
                if (picassoActivity.fileDataList.get(i).selected) {
                    picassoActivity.fileDataList.remove(i);
                }
            }
        }
    }

    private void 削除_内部SD() {
        for (FileData fileData : picassoActivity.fileDataList) {
            if (fileData.selected) {
                if (fileData.getFile().isDirectory()) {
                    FilesDelete(new File(fileData.getFile().getAbsolutePath()));
                } else if (fileData.getFile().isFile()) {
                    Uri uri = MediaStore.Files.getContentUri("external");
                    picassoActivity.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{fileData.getFile().getAbsolutePath()});
                    fileData.getFile().delete();
                }
            }
        }
        //1.fileDataList全件走行
        for (int i = (picassoActivity.fileDataList.size() - 1); i >= 0; i--) {
            if (picassoActivity.fileDataList.get(i).selected) {
                picassoActivity.fileDataList.remove(i);
            }
        }
    }

    private void 削除_新() {
        // Runs on the worker thread and only reads the list; what happens to each selected path is
        // left to the activity's ファイルの削除.
        for (FileData fileData : picassoActivity.fileDataList) {
            if (fileData.selected) {
                picassoActivity.ファイルの削除(fileData.getFile().getAbsolutePath());
            }
        }
        // The list backs the adapter, so the entries are dropped on the UI thread, queued before
        // the handler's message 1.
        picassoActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //1.fileDataList全件走行
                for (int i = (picassoActivity.fileDataList.size() - 1); i >= 0; i--) {
                    if (picassoActivity.fileDataList.get(i).selected) {
                        picassoActivity.fileDataList.remove(i);
                    }
                }
            }
        });

    }

    //ファイルまたはディレクトリを再帰的に削除する(flag_finishで中断)
    public void FilesDelete(File file) {
        if(flag_finish)return;

        if (!file.exists()) {
            return;
        }

        // A plain file is deleted directly; a path that is neither a file nor a directory is left
        // alone.
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            int i = 0;
            while (i < files.length && !flag_finish) {
                FilesDelete(files[i]);
                i++;
            }
            // A directory can only be deleted once it is empty, so this runs after its children;
            // if flag_finish cut the loop short, the delete fails and the directory stays.
            file.delete();
        }
    }

    /**
     * Created with the looper of the thread that constructs this object, so its view changes run
     * on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                //削除に失敗しました。
                picassoActivity.alert("削除に失敗しました！");
            } else if (msg.what == 1) {
                //正常に削除が終了した場合
                //ボタンの配置を元の位置に戻す
                picassoActivity.Button選択した項目を削除.setVisibility(View.GONE);
                picassoActivity.Button名前の変更.setVisibility(View.GONE);
                picassoActivity.Button全選択.setVisibility(View.GONE);
                picassoActivity.Button選択した項目を削除の終了.setVisibility(View.GONE);
                //ボタンの配置を元の位置に戻す
                picassoActivity.Buttonカメラ.setVisibility(View.VISIBLE);
                picassoActivity.Button戻る.setVisibility(View.VISIBLE);

                //削除選択チェックボックスの全てのチェックを外す
                for (FileData fileData : picassoActivity.fileDataList) {
                    fileData.selected = false;
                }
                Hensu.flag_削除項目の選択 = false;
                picassoActivity.picassoAdapter.notifyDataSetChanged();
            }
        }
    };
}
