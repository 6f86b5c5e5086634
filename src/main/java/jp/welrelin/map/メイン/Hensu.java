/*
 * Keeps the map app's shared state as public static fields that any class can read or overwrite
 * directly: GPS and route warning settings, storage and photo locations, touch positions,
 * screen-center coordinates, walking logs, zoom limits, and pools of map tiles and map threads.
 * Nothing here is synchronized, so threads that touch these fields share them without locking. 初期化
 * restores many fields to their starting values. It also creates the helper objects that start out
 * null and fills both pools. Fields it does not list keep whatever value they already hold.
 */
package jp.welrelin.map.メイン;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.welrelin.map.Coco.CocoIchi;
import jp.welrelin.map.Coco.ThreadGetElevation;
import jp.welrelin.map.Kyori.KyoriKeisoku;
import jp.welrelin.map.NAVI.NaviMain;
import jp.welrelin.map.Torokuchi.PlaceMain;
import jp.welrelin.map.Yama.YamaMain;
import jp.welrelin.map.log.LogData;
import jp.welrelin.map.log.LogIchi;
import jp.welrelin.map.log.LogNowData;
import jp.welrelin.map.savemap.AreaToSave;
import jp.welrelin.map.コモン.ClassPxPy;
import jp.welrelin.map.コモン.Ichi;
import jp.welrelin.map.ファイラー.StrageParent;
import jp.welrelin.map.マップ.Map;
import jp.welrelin.map.マップ.ThreadMap;

public class Hensu {

    //------------[ここからGPS関係-----------------------------------
    static public boolean flag_GPS衛星の表示=false;
    static public boolean flag_ルート逸脱警告=false;   //GPSでルートから逸脱すると発行
    /**
     * The warning distance and the interval for route departure, used with flag_ルート逸脱警告; 初期化 does
     * not reset either of them.
     */
    static public int ルート逸脱警告距離=50;
    static public int ルート逸脱警告間隔秒=10;

    static public Uri sd_card_uri; //外部ストレージ利用にuriの取得
    static public Uri Welrelin_Uri; //データの保存先に選んだフォルダのuri (未設定はnull)

    //------------[ここから写真ー-----------------------------------
    static public String 写真の保存先="";
    static public Uri 写真の保存先_Uri;
    static public String 写真の共通保存先="";
    static public double 前の端末の回転角度=0;
    static public double 端末の回転角度;
    static public Uri 表示中の写真の_Uri; //表示中の写真を選択して、削除する
    static public String 表示中の写真のフルファイル名="";
    static public java.util.Date 最後に撮られた写真の日付;
    static public String Photoの呼び出し元="";
    //------------[ここまで写真-----------------------------------

    //------------[ここから登録地の移動-----------------------------------
    static public boolean flag_登録地の移動;
    /**
     * Holds -1, which matches no array index, until a place is chosen for moving; 初期化 leaves it
     * unchanged.
     */
    static public int 登録地の移動_選択中_NO=-1;

    //------------[ここまで登録地の移動-----------------------------------

    //------------[ここから雨雲-----------------------------------
    static public boolean flag_現在地の天気表示中=false;     //現在地の天気表示中にTrue
    /**
     * None of these weather-display flags is reset by 初期化, so they survive a call to it.
     */
    static public boolean flag_雨雲=false;
    static public boolean flag_全国=false;
    static public boolean flag_天気図=false;
    static public boolean flag_台風=false;
    static public boolean flag_現在=false;
    static public boolean flag_衛星=false;
    static public boolean flag_河川=false;
    static public boolean flag_警報=false;

    //------------[ここまで-----------------------------------

    static public boolean flag_機能制限解除=false;
    static public  boolean flag_スタンプ写真更新=false;
    static public boolean flag_登録地編集中=false;
    static public String アプリケーションフォルダ="";             //アイコンやキャッシュ保存するアプリケーションフォルダ　Android/data/jp.welrelin.map/files
    static public String Gacoolフォルダ="";                       //マップとログ保存用フォルダ　内部ストレージ/Welrelin/
    static public String 地図の保存先_既定値="";
    static public String 地図の保存先="";
    /**
     * The literal "内部" is the starting value, and 初期化 restores it.
     */
    static public String 地図の保存先_外部or内部="内部";         //設定変更のマップの外部or内部チェックで使用、「内部」という文字を入れておく
    static public float ディスプレーの幅=0;
    static public float ディスプレーの高さ=0;

    static public String Provider_Status="";                  //マップ画面に表示するGPSの情報
    static public int 測位間隔秒=10;                           //GPSの位置を表示する間隔
    static public int 地図の最大座標数=0;


    //------------[ここからマウス操作のパラメータ-----------------------------------
    static public  AreaToSave 保存する位置の左上 = null;
    static public  AreaToSave 保存する位置の右下= null;

    static public float マウスをプレスした位置_py = 0;
    static public float マウスをプレスした位置_px = 0;
    static public float マウスの移動距離_py = 0;
    static public float マウスの移動距離_px = 0;
    static public float マウスの位置_py = 0;
    static public float マウスの位置_px = 0;


    /**
     * 初期化 sets these two to 0, not back to 35.0 and 135.0.
     */
    static public double マウス位置の緯度=35.0;
    static public double マウス位置の経度=135.0;

    //------------[ここまでマウス操作のパラメータ-----------------------------------


    static public String 文字列_画面の中心の緯度="35.0";
    static public String 文字列_画面の中心の経度="135.0";
    static public double 画面の中心の緯度=35.0;
    static public double 画面の中心の経度=135.0;
    static public boolean flag_検索ダイアログを表示=false;    // trueで検索ダイアログが表示される
    static public String 検索文字="";
    static public String 検索キー="";
    static public String 検索結果="";
    static public double 標高_GPS=0;                     //GPSの位置情報を受け取った時に標高を入れる。
    static public String 過去の歩行記録_name_id="";             //ID付きの過去の歩行記録の名前
    static public String 過去の歩行記録_name="";                //表示中の過去の歩行記録の名前
    static public boolean YesNo=false;                        //Yesを押すとtrue
    static public boolean flag_地図を保存=false;                // trueで地図を保存する
    static public boolean flag_距離計測=false;
    static public boolean flag_地図をファイルから読込む=true; //false:地図をファイルから読込まない
    static public boolean flag_表示中の地図を保存=false;        //表示中の地図画像を保存する時に使う
    static public boolean flag_追従=false;                    //ONで現在地が変わるたびに中心へ地図を移動する
    static public boolean flag_ヘッドアップ=false;
    static public boolean flag_ロングタップでナビ起動=true;       //false:「ナビを起動しますか？」ダイアログを表示しない

    /**
     * Starts null, and 初期化 does not assign it.
     */
    static public SQLiteDatabase DB = null;

    /**
     * Created once, when the class loads; 初期化 does not replace these three objects.
     */
    static public Ichi 現在地=new Ichi();
    static public Ichi 検索地=new Ichi();
    static public Ichi 最短位置=new Ichi();   //ルート逸脱警告で現在地に最も近いルート上の位置

    /**
     * Null until 初期化 runs, and each call creates a new instance. Any reference kept from before
     * the call no longer matches the object stored here.
     */
    static public KyoriKeisoku Class距離計測 = null;
    static public NaviMain Classナビ = null;
    static public boolean flag_ナビ=false;    //true:ナビ動作中



    //------[ここから過去の歩行記録]-----------------------------------------------------------------------------------------ーー
    static public String 過去の歩行記録のファイル="";
    /**
     * Null until a past log is read in; 初期化 does not clear it, although it resets flag_過去の歩行記録の表示.
     */
    static public LogIchi[] 過去ログの位置 = null;             //過去の歩行記録を読み込んだデータ
    static public LogData 過去ログデータ=new LogData();       //過去の歩行記録のバージョンやタイトルなど
    static public boolean flag_過去の歩行記録の表示=false;       //一度ファイルから読み込むとTrueになる
    static public boolean flag_写真の表示_過去ログ=true;
    //------[ここまで過去の歩行記録]-----------------------------------------------------------------------------------------ーー

    //------[ここから現在の歩行記録]-----------------------------------------------------------------------------------------ーー
    static public List<LogIchi> 現在ログの位置=new ArrayList<>();
    static public LogNowData 現在ログデータ=new LogNowData();     //記録する表題やバージョンの情報など
    static public boolean flag_現在の歩行記録の開始=false;
    static public boolean flag_写真の表示_現在ログ=true;
   //------[ここまで現在の歩行記録]-----------------------------------------------------------------------------------------ーー


    //------[ここから移動・ズーム]
    static public boolean flag_マウスムーブ=false;
    static public boolean flag_ピンチ =false;

    /**
     * 101 is the starting map choice, and 初期化 sets it back to 101.
     */
    static public int 表示中の地図=101;

    /**
     * Zoom is bounded to 4..18; 初期化 restores both limits.
     */
    static public int 最小ズームレベル=4;
    static public int 最大ズームレベル=18;
    //------[ここまで、移動・ズーム]

    //-------[ここから ここの位置 ]-----
    static public CocoIchi ここの位置=null;
    //-------[ここまで ここの位置 ]-----

    static public boolean flag_ログをファイルに書出=false;
    static public boolean flag_GPS利用可能=false;          //現在地を取得

    static public boolean flag_標高グラフの登録=false;
    static public boolean flag_標高グラフの表示=false;

    static public float Density密度=1;

    static public boolean flag_タップで標高表示=true;              //取り敢えずtrue

    static public long 使用可能メモリ=0;

    /**
     * Unlike Class距離計測 and Classナビ, this object is built when the class loads and is never rebuilt
     * by 初期化.
     */
    static public PlaceMain Class登録地 = new PlaceMain();

    static public boolean flag_登録地を地図上に表示=true;
    static public boolean flag_縮小拡大ボタンの表示=true;

    static public int 選択中の登録地のNO=0;
    static public boolean flag_MGRSの表示=false;                   //trueでMGRSを表示
    static public boolean flag_バックグラウンドの注意=true;          //バックグランドに入るとGPSが止まってしまう端末への注意書き。trueで表示
    static public boolean flag_トラックログを点で表示=false;       //trueでトラックログを点で表示

    static public boolean flag_登録地のアイコン追加=false;

    static public boolean flag_GPSをセンサーで停止=true;
    static public boolean flag_GPSをセンサーで停止_注意=true;

    /**
     * The tile bounds start at 0 and are not reset by 初期化, except ズームレベル and the two corner values
     * below.
     */
    static public int 最小X=0;
    static public int 最大X=0;
    static public int 最小Y=0;
    static public int 最大Y=0;
    static public int ズームレベル=0;
    static public int 左上角_y=0;
    static public int 左上角_x =0;

    /**
     * Both are null until 初期化 creates fresh ClassPxPy objects.
     */
    static public ClassPxPy display_LeftTop = null;
    static public ClassPxPy 画面の中心=null;

    /**
     * The array lengths are fixed from these counts when the class loads, so changing
     * threadMaps_count or maps_count later does not resize threadMaps or maps. Every slot holds
     * null until 初期化 fills it.
     */
    static public int threadMaps_count=200;
    static public int threadMaps_no=0;
    static public ThreadMap[] threadMaps =new ThreadMap[threadMaps_count];
    static public int maps_count=100;
    static public int maps_no=0;
    static public Map [] maps   =new Map[maps_count];

    /**
     * The current size starts at 512 and lies between 最小サイズ and 最大サイズ. 初期化 resets only 今のサイズ.
     */
    static public float 今のサイズ=512;
    static public float 最小サイズ=512;
    static public float 最大サイズ=1024;
    static public int タイル総枚数よこ=2;
    static public int タイル総枚数たて=3;


    static public  boolean flag_終了時=false;


    /**
     * Null until 初期化, which builds a new ThreadGetElevation on every call.
     */
    static public ThreadGetElevation Thread標高取得=null;

    static public int texture_id_red =0;
    static public int texture_id_blue =0;
    static public int texture_id_green =0;
    static public float aspect;

    static public boolean flag_削除項目の選択=false;

    //------------------------------------------------------------------------------- Android11以降の外部ストレージへのアクセス（ディレクトリ名取得）
    static public String sd_card_name="";
    //------------------------------------------------------------------------------- Android11以降の外部ストレージへのアクセス（DocumentFile取得）
    static public DocumentFile sd_documentFile=null;

    //------------------------------------------------------------------------------- 現在地の「写真を撮る」
    static public int 表示中の写真の番号=-1;
    //------------------------------------------------------------------------------- 画面の幅と高さ(px)
    static public float 画面の幅=0;
    static public float 画面の高さ=0;
    //------------------------------------------------------------------------------- Android11以降の外部SDへのアクセス許可。
    //アクセス許可できた時にtrue、できない時にfalse
    static public boolean 外部SD=false;
    //------------------------------------------------------------------------------- Android11以降の外部SDへのアクセス許可。
    //データの保存先ストレージディレクトリ 例:/storage/emulated/0/Welrelin/
    static public String 写真の保存ディレクトリ="";
    //------------------------------------------------------------------------------- Android11以降の外部SDへのアクセス許可。
    static public String 外部ストレージのディレクトリ="";
    static public boolean flag_外部ストレージの有無=false;
    static public boolean flag_外部ストレージへのアクセス許可=true;
    static public String 内部ストレージのディレクトリ="";
    //------------------------------------------------------------------------------- 日本の山
    static public YamaMain Class日本の山 = new YamaMain();
    //------------------------------------------------------------------------------- 日本の山のフラグ
    static public boolean flag_日本の山の表示=false;
    static public int 選択中の日本の山のNO=-1;


    static public List<StrageParent> ストレージリスト = new ArrayList<StrageParent>();
    static public boolean flag_現在地矢印=false;
    static public boolean flag_画面よこ=false;

    static public String 現在のディレクトリ="";
    static public String 現在のファイル名="";           //ファイルダイアログから呼び出された時に設定
    static public String 検索キーワード="";                       //ファイルダイアログから呼び出された時に設定

    static public String 拡張子="";

    /**
     * Resets most flags, strings and touch values in place. It then replaces the distance,
     * navigation, location, elevation and coordinate objects with new ones, and refills all 200
     * thread slots and all 100 map slots. A caller must run it before using any of those objects,
     * because they are null before the first call.
     */
    static public void 初期化() {
        flag_GPS衛星の表示=false;
        アプリケーションフォルダ="";
        地図の保存先="";
        地図の保存先_外部or内部="内部";
        Gacoolフォルダ="";
        Provider_Status="";
        地図の最大座標数=0;
        マウスをプレスした位置_py = 0;
        マウスをプレスした位置_px = 0;
        マウスの移動距離_py = 0;
        マウスの移動距離_px = 0;
        マウスの位置_py = 0;
        マウスの位置_px = 0;
        // The touch position and the screen center become 0,0 here, while their declarations start
        // at 35.0 and 135.0.
        マウス位置の緯度=0;
        マウス位置の経度=0;
        画面の中心の緯度=0;
        画面の中心の経度=0;
        検索文字="";
        検索キー="";
        検索結果="";
        標高_GPS=0;       //GPSの位置情報を受け取った時に標高を入れる。
        過去の歩行記録_name_id="";             //ID付きの過去の歩行記録の名前
        過去の歩行記録_name="";                //表示中の過去の歩行記録の名前
        YesNo=false;                        //Yesを押すとtrue
        flag_地図を保存=false;                // trueで地図を保存する
        flag_現在の歩行記録の開始=false;
        flag_過去の歩行記録の表示=false;       //一度ファイルから読み込むとTrueになる
        flag_距離計測=false;
        flag_マウスムーブ=false;
        flag_ピンチ =false;
        flag_検索ダイアログを表示=false;    // trueで検索ダイアログが表示される
        flag_地図をファイルから読込む=true; //false:地図をファイルから読込まない
        flag_表示中の地図を保存=false;        //表示中の地図画像を保存する時に使う
        flag_追従=false;                //ONで現在地が変わるたびに中心へ地図を移動する
        flag_ヘッドアップ = false;
        // New area objects replace the nulls from the declarations, so the two save-area corners
        // are usable only after this call.
        保存する位置の左上 = new AreaToSave();
        保存する位置の右下 = new AreaToSave();
        Class距離計測 = new KyoriKeisoku();
        Classナビ = new NaviMain();

        // Fixed width and height values are written here, whatever screen the app is running on.
        ディスプレーの幅=1080;
        ディスプレーの高さ=1678;

        ズームレベル=0;
        左上角_y=0;
        左上角_x =0;

        今のサイズ=512;

        flag_機能制限解除=false;
        表示中の地図=101;

        最小ズームレベル=4;
        最大ズームレベル=18;

        ここの位置=new CocoIchi();

        flag_ログをファイルに書出=false;
        flag_GPS利用可能=false;          //現在地を取得

        flag_標高グラフの登録=false;
        flag_標高グラフの表示=false;

        Thread標高取得=new ThreadGetElevation();

        flag_タップで標高表示=true;              //取り敢えずtrue
        flag_縮小拡大ボタンの表示=true;      //取り敢えずtrue
        flag_ロングタップでナビ起動=true;       //false:「ナビを起動しますか？」ダイアログを表示しない
        flag_終了時 =false;

        display_LeftTop = new ClassPxPy();
        画面の中心=new ClassPxPy();

        タイル総枚数よこ=2;
        タイル総枚数たて=3;

        // The loop runs to the array's length rather than to threadMaps_count, so it fills every
        // existing slot even if the count was changed. The index is then reset to 0.
        for (int i = 0; i <threadMaps.length; i++) {
            threadMaps[i] = new ThreadMap();
        }
        threadMaps_no=0;

        // All 100 slots get a new Map, and maps_no goes back to 0.
        for (int i = 0; i < maps.length; i++) {
            maps[i] = new Map();
        }
        maps_no=0;
    }

}
