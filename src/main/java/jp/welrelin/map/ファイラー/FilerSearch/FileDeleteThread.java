/*
 * Deletes, on its own thread, each entry of the search activity's fileDataList whose selected flag
 * is set, then reports through a Handler bound to the thread that built this object. run picks the
 * storage path: DocumentFile for the external card, otherwise java.io with directories removed
 * recursively. The handler then hides the selection buttons, clears every flag and reloads the
 * current directory; an alert follows when a plain file failed to delete.
 */
package jp.welrelin.map.ファイラー.FilerSearch;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.Iterator;

import jp.welrelin.map.コモン.Kansu_File;
import jp.welrelin.map.ファイラー.FileData;
import jp.welrelin.map.メイン.Hensu;

public class FileDeleteThread extends Thread {
    SearchActivity searchActivity= null;
    public boolean flag_finish = false;
    /**
     * Set to 1 only by the internal path when a plain file fails to delete.
     */
    int 結果=0;

    public FileDeleteThread(SearchActivity activity) {
        searchActivity = activity;
    }


    // ハンドラ
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Both cases run on the handler's thread, so the views can be touched here.
            if( msg.what == 0 ) {
                searchActivity.alert("削除に失敗しました！");
            }else if( msg.what == 1 ) {
                searchActivity.Button選択した項目を削除.setVisibility(View.GONE);
                searchActivity.Button名前の変更.setVisibility(View.GONE);
                searchActivity.Button全選択.setVisibility(View.GONE);
                searchActivity.Button選択した項目を削除の終了.setVisibility(View.GONE);
                searchActivity.Button戻る.setEnabled(true);

                // Flags are cleared before notifyDataSetChanged so no row is redrawn as selected.
                Iterator it = searchActivity.fileDataList.iterator();
                while (it.hasNext()) {
                    FileData fd = (FileData)it.next();
                    fd.selected = false;
                }

                Hensu.flag_削除項目の選択 = false;
                searchActivity.searchAdapter.notifyDataSetChanged();
                searchActivity.fill(new File(Hensu.現在のディレクトリ));
            }

        }
    };



    @Override
    public void run() {

        // With Hensu.外部SD set, both branches take the DocumentFile path on SDK 23 and above; older
        // SDKs and internal storage use java.io.
        if( Hensu.外部SD && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {//android 7 Nougat
            削除_外部SD();
        }else if( Hensu.外部SD && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android 6 Marshmallow
            削除_外部SD();
        }else{
            削除_内部SD();
        }

        handler.sendEmptyMessage(1);
        // The refresh is queued first, so on failure the alert appears after the list is reloaded.
        if( 結果 != 0 ) handler.sendEmptyMessage(0);
    }


    /**
     * 指定のフォルダ、ファイル以下をすべて削除する
     * @param file
     */
    public void FilesDelete(File file) {
        // Checked on entry and before each child so a stop halts the walk; a directory still
        // holding children then fails its own delete and remains.
        if( flag_finish ) return;
        // ファイルが存在しない場合は何もしない
        if (!file.exists()) {
            return;
        }
        // ファイルの場合は削除する
        if (file.isFile()) {
            file.delete();
            // ディレクトリの場合(ディレクトリが空の場合も含む)
        } else if (file.isDirectory()) {
            // ディレクトリ内のファイル、フォルダ一覧を取得し、再帰処理で削除
            File[] files = file.listFiles();
            // listFiles returns null on an I/O error; the empty array lets the directory delete
            // still be tried.
            if (files == null) files = new File[0];
            for (int i = 0; i < files.length; i++) {
                if( flag_finish ) {
                    break;
                }
                FilesDelete(files[i]);
            }
            // Children go first because File.delete fails on a non-empty directory; results are
            // ignored, so 結果 stays 0.
            file.delete();
        }
    }


    /*******************************************/

    /**
     * 外部ＳＤの削除
     */
    private void 削除_外部SD(){

        // Without a card URI or root DocumentFile nothing is deleted, and run still sends only the
        // refresh message.
        if( Hensu.sd_card_uri == null || Hensu.sd_documentFile == null ) return;

        // 選択した項目のファイルを削除する
        Iterator it = searchActivity.fileDataList.iterator();
        while (it.hasNext()) {
            FileData fd = (FileData)it.next();

            if( fd.selected ) {
                // Found by the result's own path, since a hit may lie in any folder of the card.
                DocumentFile 削除ファイル = Kansu_File.get_documentFile_SD_Card(searchActivity, fd.getFile().getAbsolutePath());

                if( fd.getFile().isFile() ) {
                    // Only plain files lose their MediaStore row, matched on the _data column by
                    // absolute path.
                    searchActivity.getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?",
                            new String[]{fd.getFile().getAbsolutePath()});
                }

                // A lookup that finds no document is skipped, and the delete result is not
                // recorded.
                if( 削除ファイル != null && 削除ファイル.exists() ) {
                    削除ファイル.delete();
                }
            }
        }
    }

    /**
     * 内部ＳＤの削除
     */
    private void 削除_内部SD(){

        // 選択した項目のファイルを削除する
        Iterator it = searchActivity.fileDataList.iterator();
        while (it.hasNext()) {
            FileData fd = (FileData) it.next();
            if (fd.selected) {

                if( fd.getFile().isDirectory() ) {
                    FilesDelete( new File( fd.getFile().getAbsolutePath() ) );
                }else if( fd.getFile().isFile() ) {
                    // メディアストアの登録も削除する
                    searchActivity.getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?",
                            new String[]{fd.getFile().getAbsolutePath()});

                    // A failure sets 結果 so run queues the alert, while the loop goes on to the
                    // remaining entries.
                    if( !fd.getFile().delete() ) {
                        結果 = 1;
                    }
                }

            }
        }
    }
    
    
}
