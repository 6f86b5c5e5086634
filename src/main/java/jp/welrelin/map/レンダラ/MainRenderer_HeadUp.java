/*
 * Draws the map, markers and balloons for a view that turns with the device, using the shared
 * state in Hensu and the texture and draw helpers of MainRenderer. Map tiles come from Hensu.maps.
 * In each map method, a tile whose textureID is 0 gets a texture lookup instead of being drawn, so
 * it shows from a later frame. Tiles marked 使用中 are bound and drawn as four-cornered quads rotated
 * by 端末の回転角度. Point markers follow one pattern: convert the latitude and longitude to a screen
 * position, take the offset from 画面の中心, rotate that offset about the centre by the negated angle,
 * then draw. Every method runs with the GL context passed in, so calls belong on the renderer's
 * draw pass.
 */
package jp.welrelin.map.レンダラ;

import android.opengl.GLES20;

import javax.microedition.khronos.opengles.GL10;

import jp.welrelin.map.OpenGL.TextureDraw;
import jp.welrelin.map.OpenGL.TextureDrawCoco;
import jp.welrelin.map.OpenGL.TextureSet;
import jp.welrelin.map.コモン.ClassLatLng;
import jp.welrelin.map.コモン.ClassPxPy;
import jp.welrelin.map.コモン.Keisan;
import jp.welrelin.map.マップ.Map;
import jp.welrelin.map.メイン.Hensu;

public class MainRenderer_HeadUp {


    /**
     * Anchors the tile grid on the centre tile by math alone, without reading the px and py stored
     * in the tiles; 地図のサイズ is the on-screen edge length of one tile.
     */
    public void 地図の表示_px_py_使わない版(GL10 gl, MainRenderer mainRenderer)
    {
        double d_緯度 = 0;
        double d_経度 = 0;
        int タイルのx, タイルのy;


        // Registration runs first so textures queued since the last frame exist before any tile is
        // bound below.
        mainRenderer.テクスチャの登録(gl);


        // In follow mode the view centre is the current position; otherwise the screen centre,
        // shifted by display_LeftTop, is scaled back to 256-pixel units and turned into a latitude
        // and longitude.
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

        // World pixel at the current zoom; dividing by 256 and truncating gives the tile index,
        // e.g. px 1000.5 gives tile 3.
        ClassPxPy pxy = Keisan.fromLatLngToPoint(d_緯度,d_経度,Hensu.ズームレベル);

        タイルのx = (int) (pxy.px / 256.0);
        タイルのy = (int) (pxy.py / 256.0);


        //-----------------------
        // 画面の中心と回転角度
        //-----------------------
        double theta = Hensu.端末の回転角度;
        double 地図のサイズ = Hensu.今のサイズ;
        float center_x= Hensu.ディスプレーの幅/2.0f;
        float center_y = Hensu.ディスプレーの高さ/2.0f;

        //-----------------------
        // 地図の四辺
        //-----------------------
        double 倍 =  地図のサイズ / 256.0 ;
        double psx = pxy.px ;
        double psy = pxy.py ;
        // Offset of the centre point inside its tile, scaled to screen size; e.g. px 1000.5, tile
        // 3 and 地図のサイズ 512 give 倍 2 and px0 (1000.5 − 768) × 2 = 465.
        float px0 = (float) (psx * 倍 - (double)タイルのx * 256.0 * 倍) ;
        float py0 = (float) (psy * 倍 - (double)タイルのy * 256.0 * 倍) ;

        // Tile edges relative to the screen centre in y-up coordinates: the left edge is px0 to
        // the left, the top is py0 above, and the far edges are 地図のサイズ minus those offsets.
        double xlt0 = -1.0f * px0
                , ylt0 = py0
                , xlb0 = 地図のサイズ -(double)px0
                , ylb0 = -1.0*(地図のサイズ -(double)py0);

        //地図の四隅
        double xlt1 = xlt0 * Math.cos(Math.toRadians(theta)) - ylt0 *  Math.sin(Math.toRadians(theta));
        float lt_x = (float)xlt1
                    + center_x ;

        double ylt1 = xlt0 * Math.sin(Math.toRadians(theta)) + ylt0 *  Math.cos(Math.toRadians(theta));
        float lt_y =  center_y  - (float)ylt1
                ;

        double xrt1 = xlt0 * Math.cos(Math.toRadians(theta)) - ylb0 *  Math.sin(Math.toRadians(theta));
        float rt_x = (float)xrt1
                 + center_x ;

        double yrt1 = xlt0 * Math.sin(Math.toRadians(theta)) + ylb0 *  Math.cos(Math.toRadians(theta));
        float rt_y =  center_y  - (float)yrt1
        ;

        double xrb1 = xlb0 * Math.cos(Math.toRadians(theta)) - ylt0 *  Math.sin(Math.toRadians(theta));
        float rb_x = (float)xrb1
                 + center_x ;

        double yrb1 = xlb0 * Math.sin(Math.toRadians(theta)) + ylt0 *  Math.cos(Math.toRadians(theta));
        float rb_y =  center_y  - (float)yrb1
                ;

        double xlb1 = xlb0 * Math.cos(Math.toRadians(theta)) - ylb0 *  Math.sin(Math.toRadians(theta));
        float lb_x = (float)xlb1
                 + center_x ;

        double ylb1 = xlb0 * Math.sin(Math.toRadians(theta)) + ylb0 *  Math.cos(Math.toRadians(theta));
        float lb_y =  center_y  - (float)ylb1
                ;

        //タイル1枚分のずれ (回転後)
        double 四角形の大きさX = 地図のサイズ * Math.cos(Math.toRadians(theta));
        double 四角形の大きさY = 地図のサイズ * Math.sin(Math.toRadians(theta)) * -1.0;


        for(int i = 0 ;i < Hensu.maps.length; i++){
            if ( Hensu.maps[i].textureID == 0) {
                mainRenderer.テクスチャを探す(Hensu.maps[i]);
            }
            else if( Hensu.maps[i].使用中){
                // Grid distance from the centre tile; e.g. x = 1, y = −1 at theta 0 shifts the
                // quad one tile right and one tile up.
                int x = Hensu.maps[i].x - タイルのx;
                int y = Hensu.maps[i].y - タイルのy;

                // The column step plus the perpendicular row step gives this tile's offset from
                // the centre tile's quad.
                float xx = (float)(四角形の大きさX * x - 四角形の大きさY * y);
                float yy = (float)(x * 四角形の大きさY + y * 四角形の大きさX);

                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,  Hensu.maps[i].textureID);
                mainRenderer.draw_三角関数(gl, lt_x + xx, lt_y + yy, rt_x + xx, rt_y + yy, rb_x + xx, rb_y + yy, lb_x + xx, lb_y + yy);
            }
        }


    }

    /**
     * Anchors the grid on the centre tile's stored px and py, rotates that anchor about 画面の中心, and
     * steps every other tile from it.
     */
    public void 地図の表示_px_py_one(GL10 gl, MainRenderer mainRenderer)
    {
        double d_緯度 = 0;
        double d_経度 = 0;
        // NaN marks "centre tile not found"; the loop below overwrites it only on a match.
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
            // The search looks only at x and y, not at textureID or 使用中, so it succeeds even when
            // the centre tile has no texture yet.
            if (Hensu.maps[i].x == タイルのx && Hensu.maps[i].y == タイルのy) {
                地図表示px = Hensu.maps[i].px;
                地図表示py = Hensu.maps[i].py;
                break;
            }
        }
        // With no matching tile there is nothing to anchor on, so the frame draws no map.
        if(Double.isNaN(地図表示px) || Double.isNaN(地図表示py)){
            return;
        }

        //マップの位置 - 画面の中心
        double dx = 地図表示px - Hensu.画面の中心.px;
        double dy = 地図表示py - Hensu.画面の中心.py;

        //中心を回転軸とした場合の座標を算出
        double theta = -Hensu.端末の回転角度;
        double t = theta;
        //四角形の大きさ
        double 地図の大きさ = Hensu.今のサイズ;
        // Edge vector of one tile after rotating by theta; at theta 0 it is (今のサイズ, 0).
        float 地図の大きさX = (float) (地図の大きさ * Math.cos(Math.toRadians(t)));
        float 地図の大きさY = (float) (地図の大きさ * Math.sin(Math.toRadians(t)));

        //地図の中心 + 角度による位置がここ
        double rad = Math.toRadians(theta);
        // Rotates the anchor's offset from 画面の中心 with the y-down rotation formula and adds the
        // centre back.
        float x = (float) (dx * Math.cos(rad) - dy * Math.sin(rad)) + (float) Hensu.画面の中心.px;
        float y = (float) (dx * Math.sin(rad) + dy * Math.cos(rad)) + (float) Hensu.画面の中心.py;

        float lt_x = x ;
        float lt_y = y ;
        // The down edge is the edge vector turned a quarter turn, (−Y, X), so the quad stays
        // square for any angle.
        float lb_x = x - 地図の大きさY;
        float lb_y = y + 地図の大きさX;
        float rt_x = x + 地図の大きさX;
        float rt_y = y + 地図の大きさY;
        float rb_x = rt_x - 地図の大きさY;
        float rb_y = rt_y + 地図の大きさX;


        for(int i = 0 ;i < Hensu.maps.length; i++){
            if ( Hensu.maps[i].textureID == 0) {
                mainRenderer.テクスチャを探す(Hensu.maps[i]);
            }
            else if( Hensu.maps[i].使用中){
                // Whole-tile distance from the centre tile, as float so it can be multiplied by
                // the rotated edge lengths.
                float xx = Hensu.maps[i].x - タイルのx;
                float yy = Hensu.maps[i].y - タイルのy;

                // Applies the same rotation to the grid step; e.g. at theta 0 and size 256, a tile
                // two columns right moves 512 pixels right.
                float xxx = 地図の大きさX * xx - 地図の大きさY * yy;
                float yyy = 地図の大きさX * yy + 地図の大きさY * xx;


                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,  Hensu.maps[i].textureID);
                // Corners are passed in the order lt, lb, rt, rb, which differs from the order
                // used in 地図の表示_px_py_使わない版.
                mainRenderer.draw_三角関数(gl, lt_x + xxx, lt_y + yyy, lb_x + xxx, lb_y + yyy, rt_x + xxx, rt_y + yyy, rb_x + xxx, rb_y + yyy);

            }
        }

    }

    /**
     * Places each tile on its own, from its stored px, py and width, instead of stepping from one
     * anchor.
     */
    public void 地図の表示_px_py_all(GL10 gl, MainRenderer mainRenderer) {
        mainRenderer.テクスチャの登録(gl);

        for(int i = 0 ;i < Hensu.maps.length; i++){
            if ( Hensu.maps[i].textureID == 0) {
                mainRenderer.テクスチャを探す(Hensu.maps[i]);
            }
            else if( Hensu.maps[i].使用中) {


                地図の表示_px_py_位置を回転(gl, mainRenderer, Hensu.maps[i]);


            }
        }
    }

        /**
         * Rotates one tile's stored top-left position about 画面の中心 by the negated device angle and
         * draws it as a rotated square of side hensu.width.
         */
        public void 地図の表示_px_py_位置を回転(GL10 gl, MainRenderer mainRenderer, Map hensu)
        {
            float 地図の大きさ = hensu.width;

            //マップの位置 - 画面の中心
            double dx = hensu.px - Hensu.画面の中心.px;
            double dy = hensu.py - Hensu.画面の中心.py;

            double theta = -Hensu.端末の回転角度;
            //四角形の大きさ

            float 地図の大きさX = (float) (地図の大きさ * Math.cos(Math.toRadians(theta)));
            float 地図の大きさY = (float) (地図の大きさ * Math.sin(Math.toRadians(theta)));

            //地図の中心 + 角度による位置がここ
            double rad = Math.toRadians(theta);
            float x = (float) (dx * Math.cos(rad) - dy * Math.sin(rad)) + (float) Hensu.画面の中心.px;
            float y = (float) (dx * Math.sin(rad) + dy * Math.cos(rad)) + (float) Hensu.画面の中心.py;

            // The right corner adds the rotated edge vector; the lower corners add the same vector
            // turned a quarter turn, (−Y, X).
            float 右上 = x + 地図の大きさX;
            float 右上y = y + 地図の大きさY;
            float 左下 = x - 地図の大きさY;
            float 右下 = 右上 - 地図の大きさY;

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, hensu.textureID);
            // The lower-left y is y + X and the lower-right y is 右上y + X, completing that
            // quarter-turned edge.
            mainRenderer.draw_三角関数(gl, x, y, 左下, y + 地図の大きさX, 右上, 右上y, 右下, 右上y + 地図の大きさX);


        }





    public void 方位コンパスの表示_位置と角度の両方が回転(GL10 gl, MainRenderer mainRenderer)
    {


        // Marker side in screen pixels, scaled by display density so it keeps the same physical
        // size.
        float s =40.0f * Hensu.Density密度;

        float half =  s/2;


        // In follow mode the current position is the view centre, so the needle sits unrotated in
        // the middle of the display.
        if( Hensu.flag_追従 ){

            float x = Hensu.ディスプレーの幅 /2.0f;
            float y = Hensu.ディスプレーの高さ /2.0f;

            TextureDraw.draw( gl,  mainRenderer.id_genzaichi_needle, x - half,  y - half, s,s,128,128);
        }
        else{
            // Without a known position there is nowhere to draw the needle.
            if (Double.isNaN(Hensu.現在地.緯度) || Double.isNaN(Hensu.現在地.経度)){
                return;
            }

            float x = Hensu.ディスプレーの幅 /2.0f;
            float y = Hensu.ディスプレーの高さ /2.0f;


            Keisan.緯度と経度から画面上の位置(Hensu.現在地);

            //移動があった分だけを追記
            double dx = Hensu.現在地.px - Hensu.画面の中心.px;
            double dy = Hensu.現在地.py - Hensu.画面の中心.py;

            //中心を回転軸とした場合の座標を算出 (上向きが正)
            double lt_x = -1.0f * half        , lt_y = half;
            double rb_x = s - half            , rb_y = -1.0f * (s - half);

            double theta = -Hensu.端末の回転角度;
            double rad = Math.toRadians(theta);

            //移動分を回転させた位置
            float dx2 = (float)(dx * Math.cos(rad) - dy * Math.sin(rad));
            float dy2 = (float)(dx * Math.sin(rad) + dy * Math.cos(rad));

            // Each corner is rotated about the needle's centre, placed at the display centre, then
            // shifted by the rotated position offset dx2, dy2.
            float  lt_x2 = (float)(lt_x * Math.cos(rad) - lt_y * Math.sin(rad)) + x + dx2;
            float  lt_y2 = y - (float)(lt_x * Math.sin(rad) + lt_y * Math.cos(rad)) + dy2;

            float  lb_x2 = (float)(lt_x * Math.cos(rad) - rb_y * Math.sin(rad)) + x + dx2;
            float  lb_y2 = y - (float)(lt_x * Math.sin(rad) + rb_y * Math.cos(rad)) + dy2;

            float  rt_x2 = (float)(rb_x * Math.cos(rad) - lt_y * Math.sin(rad)) + x + dx2;
            float  rt_y2 = y - (float)(rb_x * Math.sin(rad) + lt_y * Math.cos(rad)) + dy2;

            float  rb_x2 = (float)(rb_x * Math.cos(rad) - rb_y * Math.sin(rad)) + x + dx2;
            float  rb_y2 = y - (float)(rb_x * Math.sin(rad) + rb_y * Math.cos(rad)) + dy2;


            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mainRenderer.id_genzaichi_needle);
            mainRenderer.draw_三角関数(gl, lt_x2, lt_y2, lb_x2, lb_y2, rt_x2, rt_y2,  rb_x2,  rb_y2);
        }
    }

    //------------------------
    // 右上　固定
    //------------------------
    public void 方位コンパスの表示_右上位置固定(GL10 gl, MainRenderer mainRenderer)
    {

        // Unlike the other markers, the needle here turns by the positive device angle about a
        // fixed point one marker size in from the right and top edges.
        double theta = Hensu.端末の回転角度;

        float s =  40.0f * Hensu.Density密度;


        // Centre point, e.g. a 1080-wide display with density 3 gives s 120 and a centre of (960,
        // 120).
        float x =  Hensu.ディスプレーの幅 - s;
        float y =  s;

        float half =  s/2;

        //中心を回転軸とした場合の座標を算出 (上向きが正)
        double lt_x = -1.0f * half        , lt_y = half;
        double rb_x = s - half        , rb_y = -1.0f * (s - half);

        double rad = Math.toRadians(theta);

        float  lt_x2 = (float)(lt_x * Math.cos(rad) - lt_y * Math.sin(rad)) + x;
        float  lt_y2 = y - (float)(lt_x * Math.sin(rad) + lt_y * Math.cos(rad));

        float  lb_x2 = (float)(lt_x * Math.cos(rad) - rb_y * Math.sin(rad)) + x;
        float  lb_y2 = y - (float)(lt_x * Math.sin(rad) + rb_y * Math.cos(rad));

        float  rt_x2 = (float)(rb_x * Math.cos(rad) - lt_y * Math.sin(rad)) + x;
        float  rt_y2 = y - (float)(rb_x * Math.sin(rad) + lt_y * Math.cos(rad));

        float  rb_x2 = (float)(rb_x * Math.cos(rad) - rb_y * Math.sin(rad)) + x;
        float  rb_y2 = y - (float)(rb_x * Math.sin(rad) + rb_y * Math.cos(rad));


        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mainRenderer.id_needlePNG);
        mainRenderer.draw_三角関数(gl, lt_x2, lt_y2, lb_x2, lb_y2, rt_x2, rt_y2,  rb_x2,  rb_y2);
    }


    /**
     * Draws an unrotated arrow sprite centred on the current position's rotated screen point.
     */
    public void 現在地の表示_矢印(GL10 gl, MainRenderer mainRenderer)
    {

        float s =64 * Hensu.Density密度;

        float half =  s/2;

        if (Double.isNaN(Hensu.現在地.緯度) || Double.isNaN(Hensu.現在地.経度)){
            return;
        }

        // Called before 現在地.px and py are read, so the offsets below use this frame's view.
        Keisan.緯度と経度から画面上の位置(Hensu.現在地);

        //移動があった分だけを追記
        double dx = Hensu.現在地.px - Hensu.画面の中心.px;
        double dy = Hensu.現在地.py - Hensu.画面の中心.py;

        //画面の中心を回転軸として位置を回転
        double rad = Math.toRadians(-Hensu.端末の回転角度);
        // Subtracting half turns the rotated centre point into the top-left corner that drawQuad
        // takes.
        float x = (float) (dx * Math.cos(rad) - dy * Math.sin(rad)) + (float) Hensu.画面の中心.px - half;
        float y = (float) (dx * Math.sin(rad) + dy * Math.cos(rad)) + (float) Hensu.画面の中心.py - half;


        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mainRenderer.id_genzaichi_needle);
        mainRenderer.drawQuad(gl, x, y, s, s);
    }

    /**
     * Like the arrow, but in follow mode the circle is simply centred on the display.
     */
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


            //移動があった分だけを追記
            double dx = Hensu.現在地.px- Hensu.画面の中心.px;
            double dy = Hensu.現在地.py - Hensu.画面の中心.py;

            //画面の中心を回転軸として位置を回転
            double rad = Math.toRadians(-Hensu.端末の回転角度);
            float x = (float) (dx * Math.cos(rad) - dy * Math.sin(rad)) + (float) Hensu.画面の中心.px - half;
            float y = (float) (dx * Math.sin(rad) + dy * Math.cos(rad)) + (float) Hensu.画面の中心.py - half;


            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,   mainRenderer.id_genzaichi_circle);
            mainRenderer.drawQuad(gl, x, y, s, s);
        }

    }

    /**
     * Same placement as the current-position arrow, but for ここの位置; the computed screen point is
     * stored back into its px and py as float.
     */
    public void ここの位置の表示(GL10 gl, MainRenderer mainRenderer)
    {



        float s =64 * Hensu.Density密度;
        float half =  s/2;

        if (Double.isNaN(Hensu.ここの位置.緯度) || Double.isNaN(Hensu.ここの位置.経度)){
            return;
        }
        ClassPxPy 緯度経度 = Keisan.緯度と経度から画面上の位置(Hensu.ここの位置.緯度, Hensu.ここの位置.経度);
        Hensu.ここの位置.px = (float)緯度経度.px;
        Hensu.ここの位置.py = (float)緯度経度.py;


        //移動があった分だけを追記
        double dx = Hensu.ここの位置.px - Hensu.画面の中心.px;
        double dy = Hensu.ここの位置.py - Hensu.画面の中心.py;

        //角度に従って位置を回転させるロジック
        double rad = Math.toRadians(-Hensu.端末の回転角度);
        float x = (float) (dx * Math.cos(rad) - dy * Math.sin(rad)) + (float) Hensu.画面の中心.px - half;
        float y = (float) (dx * Math.sin(rad) + dy * Math.cos(rad)) + (float) Hensu.画面の中心.py - half;



        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,  mainRenderer.id_genzaichi_needle);
        mainRenderer.drawQuad(gl, x, y, s, s);
    }

    /**
     * Draws the elevation balloon above its point and records the balloon's screen rectangle in
     * Thread標高取得.
     */
    public void ここの吹出しを表示(GL10 gl, MainRenderer mainRenderer)
    {
        // The elevation image is uploaded once; the flag is set before the upload, so a later
        // frame never repeats it.
        if(Hensu.Thread標高取得.OpenGLに登録 == false ){
            Hensu.Thread標高取得.OpenGLに登録 = true;
            Hensu.Thread標高取得.TextureID = TextureSet.set_OpenGL_20(gl , Hensu.Thread標高取得.標高画像);
        }

        ClassPxPy 緯度経度 = Keisan.緯度と経度から画面上の位置(Hensu.Thread標高取得.緯度, Hensu.Thread標高取得.経度);

        // The screen point is adjusted for device rotation before the balloon is placed there.
        ClassPxPy 円周上の位置 = Keisan.端末回転による位置補正_角度マイナス(緯度経度.px, 緯度経度.py);

        Hensu.Thread標高取得.set位置((float)円周上の位置.px, (float)円周上の位置.py);

        // Display sizes are scaled by 0.4 × density; e.g. density 2.5 gives a factor of 1.0.
        float 拡大の大きさ = Hensu.Density密度 * 0.4f;

        float x,y, w, h, w2, h2;
        x = Hensu.Thread標高取得.px + 0;
        y = Hensu.Thread標高取得.py;
        w = Hensu.Thread標高取得.表示サイズ横 * 拡大の大きさ;
        h = Hensu.Thread標高取得.表示サイズ縦 * 拡大の大きさ;

        w2 = Hensu.Thread標高取得.表示サイズ横 * 拡大の大きさ;
        h2 = Hensu.Thread標高取得.表示サイズ縦 * 拡大の大きさ;

        // The frame is 1.5 times the image height, leaving room below the image.
        h = h * 1.5f;

        //枠
        x = x - w / 4.0f;
        y = y - h;


        // The image is 0.8 of the frame width; the offset of w2 / 8 below is 0.1 of the frame
        // width, centring it, e.g. frame 200 gives image 160 at offset 20.
        w2 = w2 * 0.8f;
        h2 = h2 * 1;




        TextureDraw.draw(gl,       mainRenderer.id_balloon,
                x,
                y,
                w, h,//float dst_w, float dst_h
                mainRenderer.balloon_png.getWidth(), mainRenderer.balloon_png.getHeight()//int texture_w, int texture_h
        );

        TextureDrawCoco.draw(gl, Hensu.Thread標高取得.TextureID,
                x + w2/8.0f,
                y ,
                w2, h2,//float dst_w, float dst_h
                Hensu.Thread標高取得.標高画像.getWidth(), Hensu.Thread標高取得.標高画像.getHeight(),//int texture_w, int texture_h
                (int)Hensu.Thread標高取得.表示サイズ横, (int)Hensu.Thread標高取得.表示サイズ縦
        );


        // The rectangle is stored as truncated ints, from the frame's top-left to top-left plus
        // its size.
        Hensu.Thread標高取得.top_x = (int)x;
        Hensu.Thread標高取得.top_y = (int)y;
        Hensu.Thread標高取得.bottom_x = (int)x + (int)w;
        Hensu.Thread標高取得.bottom_y = (int)y + (int)h;



    }

    /**
     * Draws a small 16-density-pixel marker at 最短位置, rotated into place like the other position
     * markers.
     */
    public void 最短位置の表示(GL10 gl, MainRenderer mainRenderer)
    {



        float s =16 * Hensu.Density密度;
        float half =  s/2;



        // A NaN coordinate means no nearest position is set, so nothing is drawn.
        if (Double.isNaN(Hensu.最短位置.緯度) || Double.isNaN(Hensu.最短位置.経度)){
            return;
        }
        Keisan.緯度と経度から画面上の位置(Hensu.最短位置);


        //移動があった分だけを追記
        double dx = Hensu.最短位置.px - Hensu.画面の中心.px;
        double dy = Hensu.最短位置.py - Hensu.画面の中心.py;


        //角度に従って位置を回転させるロジック
        double rad = Math.toRadians(-Hensu.端末の回転角度);
        float x = (float) (dx * Math.cos(rad) - dy * Math.sin(rad)) + (float) Hensu.画面の中心.px - half;
        float y = (float) (dx * Math.sin(rad) + dy * Math.cos(rad)) + (float) Hensu.画面の中心.py - half;



        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,  mainRenderer.id_track_yellow);
        mainRenderer.drawQuad(gl, x, y, s, s);



    }

}
