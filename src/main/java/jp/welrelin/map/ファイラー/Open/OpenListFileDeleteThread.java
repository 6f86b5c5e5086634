/*
 * Deletes the entries marked selected in the activity's fileDataList on a background thread, then
 * hands control back to the UI thread through a Handler. run takes the DocumentFile path for an
 * external SD card and the File path otherwise. It removes the entries' MediaStore rows and
 * notifies image observers. A failed entry has its selected flag cleared so the UI step keeps it
 * in the list. 結果 set to 1 makes the thread post a failure alert after the refresh message.
 */
package jp.welrelin.map.ファイラー.Open;

import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.Iterator;

import jp.welrelin.map.ファイラー.FileData;
import jp.welrelin.map.メイン.Hensu;

//---------------------------------------------------------------------------------------------------------
public class OpenListFileDeleteThread extends Thread{

    OpenListActivity listActivity = null;
    /**
     * Read only by データベースの削除_再帰, which returns at once when this is true.
     */
    public boolean flag_finish = false;
    /**
     * Stays 0 when every selected entry was removed; it is set to 1 on any failure.
     */
    int 結果 = 0;

    //-------------------------------------------------------------------------------------------------------------
    // コンストラクタ
    //-------------------------------------------------------------------------------------------------------------
    public OpenListFileDeleteThread(OpenListActivity list_activity){

        this.listActivity = list_activity;

    }



    //-------------------------------------------------------------------------------------------------------------
    // メインループ
    //-------------------------------------------------------------------------------------------------------------
    @Override
    public void run() {

        //---------------------------------- 削除
        // ＳＤカードの場合（内部か外部か）
        if(Hensu.外部SD && Build.VERSION.SDK_INT >= 24){

            削除_外部SD();

        }else if(Hensu.外部SD && Build.VERSION.SDK_INT >= 23){

            削除_外部SD();

        }else{

            削除_内部();

        }



        // メディア側のデータを更新する。
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;// 写真用Uri
        // Tells observers of the external images URI that content changed, so they can reload.
        listActivity.getContentResolver().notifyChange(contentUri, null);



        //---------------------------------- リスナー
        handler.sendEmptyMessage(1);
        // Message 1 (refresh) is queued before message 0 (alert), so the Handler updates the list
        // first and then shows the alert.
        if(結果 != 0){
            handler.sendEmptyMessage(0);
        }





    }



    //-------------------------------------------------------------------------------------------------------------
    // 削除_外部SD
    //-------------------------------------------------------------------------------------------------------------
    private void 削除_外部SD(){

        // Without SD access nothing can be removed, so every selection is cleared. The UI step
        // then keeps all rows, and the failure alert is shown.
        if (Hensu.sd_card_uri == null || Hensu.sd_documentFile == null) {
            // 何も削除できないので選択を外し、リストに残す
            for (FileData fd : listActivity.fileDataList) {
                fd.selected = false;
            }
            結果 = 1;
        }

        if (Hensu.sd_card_uri != null) {
            if (Hensu.sd_documentFile != null) {

                // データベースの削除（ファイルが消える前に）
                for (FileData fd : listActivity.fileDataList) {
                    // 選択されているファイルを削除する。
                    if(fd.selected){
                        // MediaStore rows are removed before the deletion loop, while the paths
                        // still exist, because the recursion skips paths that are gone. Errors
                        // here are only logged.
                        try {
                            データベースの削除_再帰(fd.getFile());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


                for (FileData fd : listActivity.fileDataList) {
                    // 選択されているファイルを削除する。
                    if(fd.selected){
                        // フォルダを削除する
                        DocumentFile file = Hensu.sd_documentFile.findFile(fd.getFile().getName());
                        // The entry is looked up by name directly under Hensu.sd_documentFile.
                        if(file.exists()){
                            if(file.delete() == false){
                                // A failed delete clears the flag so the entry stays in the list.
                                結果 = 1;
                                fd.selected = false;
                            }
                        }
                    }
                }


            }
        }
    }



    //-------------------------------------------------------------------------------------------------------------
    // 削除_内部
    //-------------------------------------------------------------------------------------------------------------
    private void 削除_内部(){
        // ファイルとデータベースの削除
        for (FileData fd : listActivity.fileDataList) {
            // 選択されているファイルを削除する。
            if(fd.selected){
                try {
                    // Any exception from the recursion counts as a failure for this entry, even if
                    // part of a folder was already removed.
                    ファイルの削除_再帰(fd.getFile());
                } catch (Exception e) {
                    e.printStackTrace();
                    結果 = 1;
                    fd.selected = false;
                }
            }
        }
    }


    //-------------------------------------------------------------------------------------------------------------
    // データベースの削除_再帰
    //-------------------------------------------------------------------------------------------------------------
    private void データベースの削除_再帰(File file) throws Exception {

        //------------- スレッド終了要求フラグ
        if(flag_finish == true) {
            return;
        }

        // ファイル、フォルダが存在しない場合
        if(file.exists() == false){
            return;
        }

        // 対象がディレクトリの場合
        if(file.isDirectory()){
            // Children are visited before the folder itself, so each file inside has its
            // MediaStore row removed.
            File[] files = file.listFiles();
            for(File f: files){
                データベースの削除_再帰(f);
            }
        }


        // Only files have their rows removed, matched on the _data column holding the absolute
        // path.
        if(file.isFile()){
            // インデックス削除
            listActivity.getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[] { file.getAbsolutePath() });
        }

    }


    //-------------------------------------------------------------------------------------------------------------
    // ファイル・ディレクトリの削除_再帰
    //-------------------------------------------------------------------------------------------------------------
    private void ファイルの削除_再帰(File dir)throws Exception{

        // ファイル、フォルダが存在しない場合
        if(dir.exists() == false){
            return;
        }

        //--------------------------------------- ディレクトリの削除
        // 対象がディレクトリならば再帰的に回す
        if(dir.isDirectory()){
            // Contents are deleted first because File.delete fails on a folder that is not empty.
            File[] files = dir.listFiles();
            for(File f: files){
                ファイルの削除_再帰(f);
            }
        }

        //--------------------------------------- ファイルの場合
        if(dir.isFile()){
            // インデックス削除
            listActivity.getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[] { dir.getAbsolutePath() });
        }

        // 自身の削除
        if(dir.delete() == false){
            // The exception ends the whole entry, so the siblings of the failed child that come
            // later are left in place.
            throw new Exception("delete: " + dir.getAbsolutePath());
        }
    }





    //-------------------------------------------------------------------------------------------------------------
    // リスナ
    //-------------------------------------------------------------------------------------------------------------
    private Handler handler = new Handler() {
        // The Handler is bound to the looper of the thread that constructs this object. The
        // constructor must therefore run on the UI thread for handleMessage to touch views.
        @Override
        public void handleMessage(Message msg) {

            if(msg.what == 0){

                listActivity.alert("削除に失敗しました！");

            }else if(msg.what == 1){


                // Ends file-operation mode: of these buttons, only create-folder stays visible.
                listActivity.Buttonファイルの削除.setVisibility(View.GONE);
                listActivity.Buttonファイル名の変更.setVisibility(View.GONE);
                listActivity.Buttonファイルのコピー.setVisibility(View.GONE);
                listActivity.Buttonファイルの移動.setVisibility(View.GONE);
                listActivity.Button全選択.setVisibility(View.GONE);
                listActivity.Buttonファイルの操作の終了.setVisibility(View.GONE);
                listActivity.Buttonフォルダ作成.setVisibility(View.VISIBLE);


                // ファイルデータを入れているリストからも削除する。Going backwards keeps the remaining indices valid.
                for (int j = (listActivity.fileDataList.size()-1); j >= 0; j--) {
                    if(listActivity.fileDataList.get(j).selected){
                        listActivity.fileDataList.remove(j);
                    }
                }

                // メモリアレイデータのフラグを初期化する
                Iterator<FileData> i = listActivity.fileDataList.iterator();
                // Clears the flags of the remaining entries, including those whose deletion
                // failed.
                while (i.hasNext()) {
                    FileData s = i.next();
                    s.selected = false;
                }

                // フラグをＯＦＦにする
                Hensu.flag_削除項目の選択 = false;

                // 画面更新
                listActivity.listAdapter.notifyDataSetChanged();

                // Message 1 is sent on every run, so the progress dialog is closed even after a
                // partial failure.
                listActivity.progressDialog.dismiss();

            }

        }
    };
}
