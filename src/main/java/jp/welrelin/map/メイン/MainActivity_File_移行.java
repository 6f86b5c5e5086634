/*
 * Static helpers for setting up storage. One shows the dialog that asks the user to pick a data
 * folder. The other builds the folders map, map/photo, map/log and map/log/photo inside the
 * document tree that Hensu.Welrelin_Uri points to.
 */
package jp.welrelin.map.メイン;

import androidx.documentfile.provider.DocumentFile;

public class MainActivity_File_移行 {

    //==========================================================================================  新規 データ保存先選択ダイアログ表示
    public static void 新規_データ保存先作成_11以上(MainActivity mainActivity){
        Dialog新規 d = new Dialog新規(mainActivity);
        d.show();
    }

    //==========================================================================================　地図のフォルダ作成

    public static void 国土地図のフォルダ作成_Doc(MainActivity mainActivity){
        // Hensu.Welrelin_Uri must already hold the picked tree. Each level is looked up with
        // findFile first and created only when it is missing, so repeated calls leave existing
        // folders and their files as they are.
        DocumentFile documentTree = DocumentFile.fromTreeUri(mainActivity, Hensu.Welrelin_Uri);
        DocumentFile documentFile = documentTree.findFile("map");
        if (null==documentFile) {
            documentFile=documentTree.createDirectory("map");
        }

        //photoのディレクトリ保存処理
        DocumentFile documentFile_photo;
        documentFile_photo=documentFile.findFile("photo");
        if (null==documentFile_photo) {
            documentFile_photo=documentFile.createDirectory("photo");
        }

        //logのディレクトリ保存処理
        DocumentFile documentFile_log;
        documentFile_log=documentFile.findFile("log");
        if (null==documentFile_log) {
            documentFile_log=documentFile.createDirectory("log");
        }

        //log/photoのディレクトリ保存処理
        DocumentFile documentFile_log_photo;
        // photo is created inside log, so log must be resolved before this step.
        documentFile_log_photo=documentFile_log.findFile("photo");
        if (null==documentFile_log_photo) {
            documentFile_log_photo=documentFile_log.createDirectory("photo");
        }




    }



}
