package jp.welrelin.map.OpenGL;

import android.opengl.GLES20;

import javax.microedition.khronos.opengles.GL10;

import jp.welrelin.map.ビュー.MainView;

/**
 * Draws a whole texture into a screen rectangle (top-left origin, pixels) with the renderer's
 * image program. texture_w and texture_h are the texture's pixel size; the whole of it is shown.
 */
public class TextureDraw {

    public static void draw(GL10 gl, int texture_id, float x, float y, float dst_w, float dst_h, int texture_w, int texture_h){
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_id);
        MainView.mainRenderer.drawQuad(gl, x, y, dst_w, dst_h);
    }
}
