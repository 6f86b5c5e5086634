package jp.welrelin.map.レンダラ;

import android.opengl.GLES20;

import javax.microedition.khronos.opengles.GL10;

import jp.welrelin.map.コモン.ClassLatLng;
import jp.welrelin.map.コモン.ClassPxPy;
import jp.welrelin.map.コモン.Keisan;
import jp.welrelin.map.メイン.Hensu;

/**
 * North-up counterpart of MainRenderer_HeadUp: tiles and markers are drawn at their own screen
 * positions, not turned by Hensu.端末の回転角度. Every method binds textures, so it must run on the
 * GL thread.
 */
public class MainRenderer_NorthUp {


    /**
     * Positions all tiles relative to the stored px/py of the tile that contains the centre point,
     * turned by 回転角度 about the screen centre in the same way as HeadUp turns them by
     * Hensu.端末の回転角度. North-up passes 0.0, so the tiles lie square.
     */
    public void 地図の表示_px_py_one(GL10 gl, MainRenderer mainRenderer, double 回転角度)
    {
        double d_緯度 = 0;
        double d_経度 = 0;
        double 地図表示px = Double.NaN;
        double 地図表示py = Double.NaN;
        int タイルのx, タイルのy;


        mainRenderer.テクスチャの登録(gl);


        if(Hensu.flag_追従 ) {
            d_緯度 = Hensu.現在地.緯度;
            d_経度 = Hensu.現在地.経度;
        }
        else{
            //画面の中心から緯度経度を算出
            double 倍率 = 256.0/Hensu.今のサイズ;
            double px =  倍率 * (Hensu.画面の中心.px + Hensu.display_LeftTop.px) ;
            double py =  倍率 * (Hensu.画面の中心.py + Hensu.display_LeftTop.py);

            ClassLatLng 緯度経度 = Keisan.fromPointToLatLng(py,px,Hensu.ズームレベル);
            d_緯度 = 緯度経度.緯度;
            d_経度 = 緯度経度.経度;
        }

        ClassPxPy pxy = Keisan.fromLatLngToPoint(d_緯度,d_経度,Hensu.ズームレベル);

        タイルのx = (int) (pxy.px / 256.0);
        タイルのy = (int) (pxy.py / 256.0);

        //地図の中心PX PY
        for(int i = 0 ;i < Hensu.maps.length; i++) {
            if (Hensu.maps[i].x == タイルのx && Hensu.maps[i].y == タイルのy) {
                地図表示px = Hensu.maps[i].px;
                地図表示py = Hensu.maps[i].py;
                break;
            }
        }
        if(Double.isNaN(地図表示px) || Double.isNaN(地図表示py)){
            return;
        }

        //マップの位置 - 画面の中心
        double dx = 地図表示px - Hensu.画面の中心.px;
        double dy = 地図表示py - Hensu.画面の中心.py;

        //中心を回転軸とした場合の座標を算出
        double rad = Math.toRadians(-回転角度);
        float 地図の大きさX = (float) (Hensu.今のサイズ * Math.cos(rad));
        float 地図の大きさY = (float) (Hensu.今のサイズ * Math.sin(rad));

        float lt_x = (float) (dx * Math.cos(rad) - dy * Math.sin(rad)) + (float) Hensu.画面の中心.px;
        float lt_y = (float) (dx * Math.sin(rad) + dy * Math.cos(rad)) + (float) Hensu.画面の中心.py;


        for(int i = 0 ;i < Hensu.maps.length; i++){
            if ( Hensu.maps[i].textureID == 0) {
                mainRenderer.テクスチャを探す(Hensu.maps[i]);
            }
            else if( Hensu.maps[i].使用中){
                float xx = Hensu.maps[i].x - タイルのx;
                float yy = Hensu.maps[i].y - タイルのy;

                float x = lt_x + 地図の大きさX * xx - 地図の大きさY * yy;
                float y = lt_y + 地図の大きさX * yy + 地図の大きさY * xx;

                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,  Hensu.maps[i].textureID);
                // Vertices are passed in the order left-top, left-bottom, right-top, right-bottom.
                mainRenderer.draw_三角関数(gl, x, y, x - 地図の大きさY, y + 地図の大きさX,
                        x + 地図の大きさX, y + 地図の大きさY, x + 地図の大きさX - 地図の大きさY, y + 地図の大きさY + 地図の大きさX);
            }
        }

    }

    //------------------------
    // 右上　固定
    //------------------------
    public void 方位コンパスの表示_右上位置固定(GL10 gl, MainRenderer mainRenderer)
    {
        // The compass is the same in both modes: the needle at the top right turned by the
        // device's heading.
        mainRenderer.mainRenderer_HeadUp.方位コンパスの表示_右上位置固定(gl, mainRenderer);
    }


    /**
     * The arrow stands at the current position and points the way the device faces, since in
     * north-up the map itself is not turned.
     */
    public void 現在地の表示_矢印(GL10 gl, MainRenderer mainRenderer)
    {

        float s =64 * Hensu.Density密度;

        float half =  s/2;

        if (Double.isNaN(Hensu.現在地.緯度) || Double.isNaN(Hensu.現在地.経度)){
            return;
        }

        Keisan.緯度と経度から画面上の位置(Hensu.現在地);

        float x = Hensu.現在地.px;
        float y = Hensu.現在地.py;

        //中心を回転軸とした場合の座標を算出 (上向きが正)
        double lt_x = -1.0f * half        , lt_y = half;
        double rb_x = s - half            , rb_y = -1.0f * (s - half);

        double rad = Math.toRadians(-Hensu.端末の回転角度);

        float  lt_x2 = (float)(lt_x * Math.cos(rad) - lt_y * Math.sin(rad)) + x;
        float  lt_y2 = y - (float)(lt_x * Math.sin(rad) + lt_y * Math.cos(rad));

        float  lb_x2 = (float)(lt_x * Math.cos(rad) - rb_y * Math.sin(rad)) + x;
        float  lb_y2 = y - (float)(lt_x * Math.sin(rad) + rb_y * Math.cos(rad));

        float  rt_x2 = (float)(rb_x * Math.cos(rad) - lt_y * Math.sin(rad)) + x;
        float  rt_y2 = y - (float)(rb_x * Math.sin(rad) + lt_y * Math.cos(rad));

        float  rb_x2 = (float)(rb_x * Math.cos(rad) - rb_y * Math.sin(rad)) + x;
        float  rb_y2 = y - (float)(rb_x * Math.sin(rad) + rb_y * Math.cos(rad));


        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mainRenderer.id_genzaichi_needle);
        mainRenderer.draw_三角関数(gl, lt_x2, lt_y2, lb_x2, lb_y2, rt_x2, rt_y2,  rb_x2,  rb_y2);
    }

    public void 現在地の表示_円(GL10 gl, MainRenderer mainRenderer)
    {

        float s =64 * Hensu.Density密度;

        float half =  s/2;

        //追従の時は、中心座標
        if( Hensu.flag_追従 ){

            float x = Hensu.ディスプレーの幅 /2.0f;
            float y = Hensu.ディスプレーの高さ /2.0f;

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,   mainRenderer.id_genzaichi_circle);
            mainRenderer.drawQuad(gl, x - half, y - half, s, s);

        }
        else{

            if (Double.isNaN(Hensu.現在地.緯度) || Double.isNaN(Hensu.現在地.経度)){
                return;
            }

            Keisan.緯度と経度から画面上の位置(Hensu.現在地);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,   mainRenderer.id_genzaichi_circle);
            mainRenderer.drawQuad(gl, Hensu.現在地.px - half, Hensu.現在地.py - half, s, s);
        }

    }

    public void 最短位置の表示(GL10 gl, MainRenderer mainRenderer)
    {

        float s =16 * Hensu.Density密度;
        float half =  s/2;

        if (Double.isNaN(Hensu.最短位置.緯度) || Double.isNaN(Hensu.最短位置.経度)){
            return;
        }
        Keisan.緯度と経度から画面上の位置(Hensu.最短位置);


        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,  mainRenderer.id_track_yellow);
        mainRenderer.drawQuad(gl, Hensu.最短位置.px - half, Hensu.最短位置.py - half, s, s);

    }

}
