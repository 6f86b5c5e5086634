/*
 * Finds the device's storage volumes and records them in Hensu.ストレージリスト as pairs marked "内部" or
 * "外部". It also sets the storage directory fields and the permission flag for external storage.
 * ストレージリストの作成 reads the volumes through reflection on StorageManager. ストレージリストの作成_R works from
 * getExternalFilesDirs instead and remembers the last external path in SharedPreferences. The two
 * directory methods create the app's working folders and the Welrelin folder. Because the icon
 * copy builds its paths from Hensu.アプリケーションフォルダ, アプリケーションディレクトリの作成 sets that field before it calls
 * the copy.
 */
package jp.welrelin.map.メイン;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import jp.welrelin.map.コモン.Kansu_File;
import jp.welrelin.map.ファイラー.StrageParent;

public class MainActivity_File {

    /**
     * Used for system services, resources, assets and SharedPreferences.
     */
    MainActivity mainActivity;

    public MainActivity_File(MainActivity activity) {
        mainActivity = activity;  // 親アクティビティを取得しておく
    }

    //========ここからストレージリストの作成=========================================================================

    public void ストレージリストの作成() {

        // A full-width space that separates the label from the path in the local strageList
        // entries.
        String スペース="　";

        // Clearing first keeps repeated calls from adding the same volumes again.
        Hensu.ストレージリスト.clear();
        List<String> strageList  = new ArrayList<>();

        StorageManager sm = (StorageManager) mainActivity.getSystemService(Context.STORAGE_SERVICE);
        //-------------------------------------------------------   StorageManagerクラスからストレージのディレクトリ一覧を取得

        try {
            // getVolumeList, getPathFile and isRemovable are looked up by name through reflection.
            // If any lookup or call throws, the loop stops and the list keeps only the volumes
            // added so far.
            Method method_volumeList = sm.getClass().getDeclaredMethod("getVolumeList");
            Object[] objVolList = (Object[]) method_volumeList.invoke(sm);
            for (Object obj : objVolList) {
                Method method_path  = obj.getClass().getDeclaredMethod("getPathFile");
                String path = ((File)method_path.invoke(obj)).getAbsolutePath();
                Method method_isREMOVABLE = obj.getClass().getDeclaredMethod("isRemovable");
                // A removable volume is listed only when Kansu_File.isMountedBasePath accepts its
                // path. Every non-removable volume is listed, and the last one seen becomes
                // 内部ストレージのディレクトリ.
                if((Boolean)method_isREMOVABLE.invoke(obj)) {
                    if (Kansu_File.isMountedBasePath(path)) {
                        if(!strageList.contains(path)) {
                            strageList.add("外部"+スペース+path);
                            StrageParent oStrage = new StrageParent("外部",path);
                            Hensu.ストレージリスト.add(oStrage);
                            Hensu.flag_外部ストレージの有無=true; //外部ストレージが接続されていたらtrue
                            Hensu.外部ストレージのディレクトリ=path;

                            //===========================================================================================================================================ここから外部ストレージのアクセス権限
                            if(Hensu.sd_card_uri!=null && !Hensu.sd_card_uri.equals("") ){
                                Hensu.flag_外部ストレージへのアクセス許可=true;
                            } else {
                                Hensu.flag_外部ストレージへのアクセス許可=false;
                            }
                            //===========================================================================================================================================ここまで外部ストレージのアクセス権限

                        }
                    }
                } else {
                    strageList.add("内部"+スペース+path);
                    StrageParent oStrage = new StrageParent("内部",path);
                    Hensu.ストレージリスト.add(oStrage);
                    Hensu.内部ストレージのディレクトリ=path;
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mainActivity.getExternalFilesDirs(null);
        }

    }

    /**
     * Lists the primary shared storage as the first "内部" entry. It then checks each app-specific
     * directory from getExternalFilesDirs and adds only the removable ones as "外部" entries.
     */
    public void ストレージリストの作成_R(){
        Hensu.ストレージリスト.clear();
        File Storage = Environment.getExternalStorageDirectory();
        StrageParent oStrage = new StrageParent("内部",Storage.getAbsolutePath());
        Hensu.ストレージリスト.add(oStrage);
        List<String> pathlist = new ArrayList<>();
        File[] Dlist = mainActivity.getExternalFilesDirs(null);
        for (File D:Dlist) {
            // getExternalFilesDirs gives null for a volume that is not available, so such entries
            // are skipped.
            if(D!=null){
                // Trims the app-specific suffix to get the volume root, for example
                // /storage/emulated/0/Android/data/jp.welrelin.map/files becomes
                // /storage/emulated/0.
                String path = D.getAbsolutePath().replace("/Android/data/jp.welrelin.map/files","");
                // Below LOLLIPOP nothing is recorded from this loop, so the list holds only the
                // primary entry.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                    if(Environment.isExternalStorageRemovable(D)) {
                        StrageParent oStrage2 = new StrageParent("外部",path);
                        Hensu.ストレージリスト.add(oStrage2);
                        Hensu.flag_外部ストレージの有無=true; //外部ストレージが接続されていたらtrue
                        Hensu.外部ストレージのディレクトリ=path;

                        Log.d("ストレージのディレクトリ","外部 "+Hensu.外部ストレージのディレクトリ);

                        //===========================================================================================================================================ここから外部ストレージのアクセス権限
                        //前回のパスと同じ場合だけ、取得済みのアクセス許可を継続する
                        String 前回のアクセス許可_パス=mainActivity.getSharedPreferences("ファイルマネージャーカメラ", Context.MODE_PRIVATE).getString("前回のシリアルナンバー", "");
                        String 外部ストレージのディレクトリ=Hensu.外部ストレージのディレクトリ;
                        if(外部ストレージのディレクトリ ==null) 外部ストレージのディレクトリ ="";
                        Log.d("シリアル",前回のアクセス許可_パス);
                        SharedPreferences.Editor editor = mainActivity.getSharedPreferences("ファイルマネージャーカメラ", Context.MODE_PRIVATE).edit();
                        editor.putString("前回のシリアルナンバー", 外部ストレージのディレクトリ);     //この起動でのパスを次回のために保存
                        // commit writes synchronously, so the path is saved before the comparison
                        // below.
                        editor.commit();
                        if(!外部ストレージのディレクトリ.equals(前回のアクセス許可_パス) ){
                            Hensu.flag_外部ストレージへのアクセス許可=false;
                        } else {
                            if(Hensu.sd_card_uri!=null && !Hensu.sd_card_uri.equals("")){
                                Hensu.flag_外部ストレージへのアクセス許可=true;
                            } else {
                                Hensu.flag_外部ストレージへのアクセス許可=false;
                            }
                        }


                        //==========================AndroidR（API30）以降の判別
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {     //インストールしている端末のバージョンで分岐
                            Hensu.flag_外部ストレージへのアクセス許可=true;

                        }
                        //===========================================================================================================================================ここまで外部ストレージのアクセス権限


                    } else {  ////内部ストレージ
                        Hensu.内部ストレージのディレクトリ=path;
                        Log.d("ストレージのディレクトリ","内部 "+Hensu.内部ストレージのディレクトリ);
                    }
                }
            }
        }


    }

    //========ここからアプリケーションフォルダの作成 [Z]=========================================================================
    public void アプリケーションディレクトリの作成() {
        if (MainActivity_関数.IsExternalStorageAvailableAndWriteable()) {
            File file = mainActivity.getExternalFilesDir(null);       //getExternalFilesDir(null)=/storage/emulated/0/Android/data/jp.welrelin.map/files 内部対応領域
            Hensu.アプリケーションフォルダ=file.toString();
            //======ここから地図と標高を保存するディレクトリ====================================================================

            file = new File(file.toString() + "/maps");     //Map データ保存ディレクトリ作成
            if (!file.exists()) {
                file.mkdirs();
            }
            //======ここまで地図と標高を保存するディレクトリ====================================================================

            //======ここからキャッシュディレクトリ作成====================================================================
            String cache_Path = Hensu.アプリケーションフォルダ + "/cache";
            file = new File(cache_Path);
            if (!file.exists()) {
                file.mkdirs();
            }
            //======ここまでキャッシュディレクトリ作成====================================================================

            //======ここからアイコンの保存先ディレクトリ作成====================================================================
            file = new File(Hensu.アプリケーションフォルダ + "/Icon");
            if (!file.exists()) {
                file.mkdirs();
            }

            // This must come after the Icon folder exists, because FileOutputStream cannot create
            // a file in a missing directory. That failure surfaces as an IOException, which ends
            // the copy loop.
            アイコンをアセットからディレクトリにコピー();
            //======ここまでアイコンの保存先ディレクトリ作成====================================================================


            //======ここからkmlの保存先ディレクトリ作成====================================================================
            file = new File(Hensu.アプリケーションフォルダ + "/kml");
            if (!file.exists()) {
                file.mkdirs();
            }
            //======ここまでkmlディレクトリの作成====================================================================

        }




    }

    //========ここからGacoolフォルダの作成 [Z]=========================================================================
    public void Gacoolディレクトリの作成() {
        // Creates a Welrelin folder at the root of shared external storage, then map/log/photo
        // inside it. mkdirs makes any missing parent folders in that path.
        if (MainActivity_関数.IsExternalStorageAvailableAndWriteable()) {
            File root = Environment.getExternalStorageDirectory();
            // The Welrelin folder sits at the root of shared external storage, not in the
            // app-specific area.
            File file  = new File(root, "Welrelin");
            if (!file.exists()) {
                file.mkdirs();
            }
            // Set as soon as the folder path is known, even if mkdirs failed.
            Hensu.Gacoolフォルダ=file.toString();

            file = new File(Hensu.Gacoolフォルダ+ "/map/log/photo");
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    //========ここまでGacoolフォルダの作成 [Z]=========================================================================

    //========ここからアイコンのコピー [Z]============================================================================
    public void アイコンをアセットからディレクトリにコピー(){
        //======ここから自動でアイコン画像をコピー======================
        String icon="";         //コピーしたいファイル名
        //入っている画像をコピー
        try {
            String[] assets = mainActivity.getResources().getAssets().list("torokuchi");
            for (int i=0; i<assets.length; i++){
                icon=assets[i];
                File f = new File(Hensu.アプリケーションフォルダ+"/Icon/"+icon);
                if( !f.exists() ){
                    FileOutputStream fos = new FileOutputStream(f);
                    InputStream is = null;
                    try {
                        is = mainActivity.mainActivity.getAssets().open("torokuchi/"+ icon );
                        // The asset is decoded to a Bitmap and re-encoded as PNG at quality 100,
                        // so the saved file is a PNG whatever format the asset had.
                        BitmapFactory.decodeStream(is).compress( Bitmap.CompressFormat.PNG, 100, fos);
                    } finally {
                        // The nested finally closes the output stream even when closing the input
                        // stream throws.
                        try {
                            if (is != null) is.close();
                        } finally {
                            fos.close();
                        }
                    }
                }
            }
        }catch( IOException e ){
            e.printStackTrace();
        }
        //======ここまで自動でアイコン画像をコピー======================
    }

}
