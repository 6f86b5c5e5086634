package jp.welrelin.map.OpenGL;

import android.opengl.GLES20;

import javax.microedition.khronos.opengles.GL10;

import jp.welrelin.map.ビュー.MainView;

/**
 * Draws the "ここ" (elevation) label inside the rectangle x, y, dst_w, dst_h without stretching
 * it: the label keeps the proportions of its display size (表示サイズ横 × 表示サイズ縦), is scaled to
 * fit the rectangle and centred in it. texture_w and texture_h are the texture's pixel size.
 */
public class TextureDrawCoco {

    public static void draw(GL10 gl, int texture_id, float x, float y, float dst_w, float dst_h,
                            int texture_w, int texture_h, int 表示サイズ横, int 表示サイズ縦){
        //縦横比を保って枠に収める
        float 倍率 = Math.min(dst_w / 表示サイズ横, dst_h / 表示サイズ縦);
        float w = 表示サイズ横 * 倍率;
        float h = 表示サイズ縦 * 倍率;

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_id);
        MainView.mainRenderer.drawQuad(gl, x + (dst_w - w) / 2.0f, y + (dst_h - h) / 2.0f, w, h);
    }
}
