/*
 * Loads one map tile on its own thread, given the tile numbers copied from a Map slot. For map
 * 101, with loading from files enabled, a saved PNG is tried first; otherwise, or when that fails,
 * the tile is downloaded from the URL for the current map. A decoded bitmap is published in 地図画像
 * and a render is requested. The renderer reads 地図画像 from another thread and sets textureID and
 * 登録.
 */
package jp.welrelin.map.マップ;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import jp.welrelin.map.ビュー.MainView;
import jp.welrelin.map.メイン.Hensu;

/*
 * 地図タイル読込み用スレッド
 * 生成と同時にスレッドを開始し、読み込んだ画像を 地図画像 に入れて描画要求する。
 * テクスチャの登録（textureID, 登録）はレンダラが行う。
 */
public class ThreadMap extends Thread {

    MainView mainView = null;

    public int x = 0;
    public int y = 0;
    public int z = 0;
    public int textureID = 0;
    /**
     * Null until a load succeeds; written by this thread and read by the renderer.
     */
    public Bitmap 地図画像 = null;
    public boolean 登録 = false;

    // コンストラクタ　空きの枠
    public ThreadMap(){
        super();
    }

    // コンストラクタ. 生成と同時にスレッドを開始する
    public ThreadMap(MainView mainView, Map map){
        super();
        this.mainView = mainView;
        x = map.x;
        y = map.y;
        z = map.z;
        start();
    }

    @Override
    public void run() {
        Bitmap bitmap = null;

        //保存した地図（地理院地図のみ）があればファイルから読込む
        if ( (Hensu.表示中の地図 == 101) && (Hensu.flag_地図をファイルから読込む) ){
            // With z 15, x 29100 and y 12903 the file is 15/29100/15-29100-12903.png under
            // Hensu.地図の保存先.
            File file = new File(Hensu.地図の保存先 + "/" + z + "/" + x + "/" + z + "-" + x + "-" + y + ".png");
            if (file.exists()) {
                // decodeFile yields null for a file it cannot decode, which falls through to the
                // download.
                bitmap = BitmapFactory.decodeFile(file.getPath());
            }
        }

        //ダウンロード
        if (bitmap == null) {
            try {
                URL url = new URL(地図のURL());
                InputStream is = url.openStream();
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (Exception ex) {
                // Offline or a failed tile leaves 地図画像 null, so the tile is requested again
                // the next time it is added to the grid.
                bitmap = null;
            }
        }

        if (bitmap != null) {
            // Set only on success, so a failed tile leaves 地図画像 null and requests no render.
            地図画像 = bitmap;
            // 描画要求
            mainView.requestRender();
        }
    }

    //表示中の地図のタイルURL
    private String 地図のURL(){
        // 201 and 202 choose the Google terrain and satellite layers; any other value uses the GSI
        // standard map.
        if (Hensu.表示中の地図 == 201) {
            //Google 地形図
            return "https://mt1.google.com/vt/lyrs=p&x=" + x + "&y=" + y + "&z=" + z;
        } else if (Hensu.表示中の地図 == 202) {
            //Google 航空写真
            return "https://mt1.google.com/vt/lyrs=s&x=" + x + "&y=" + y + "&z=" + z;
        }
        //地理院地図（標準地図）
        return "https://cyberjapandata.gsi.go.jp/xyz/std/" + z + "/" + x + "/" + y + ".png";
    }
}
