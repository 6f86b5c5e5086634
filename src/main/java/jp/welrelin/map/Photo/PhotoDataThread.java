/*
 * Loads one photo on a background thread and works out how big to draw it and where to place it on
 * screen. run decodes the file through Kansu with a 1200 by 1200 request and records its size on
 * disk as megabyte text. It then fits the bitmap to the screen size held in Hensu, filling the
 * width (flag_縦 true) or the height, shrinking along the other side when the image overflows, and
 * centring the result. All results are written only into this object's fields, so they hold their
 * earlier values until run has finished.
 */
package jp.welrelin.map.Photo;

import android.graphics.Bitmap;

import java.io.File;

import jp.welrelin.map.コモン.Kansu;
import jp.welrelin.map.メイン.Hensu;

public class PhotoDataThread extends Thread
{
    String full_file_name;			// フルパスのファイル名
    Bitmap 写真 = null;			    // 写真

    public String 写真のファイルサイズ = "";	// ファイルサイズ

    float px = 0;				// 画面表示時の写真の左上Ｘ座標
    float py = 0;				// 画面表示時の写真の左上Ｙ座標
    int width = 0;				// 画面表示時の写真の幅
    int height = 0;			        // 画面表示時の写真の高さ

    boolean flag_縦;			// true：画面中央：幅基準で写真表示（縦長写真用）、false：画面中央：高さ基準で写真表示（横長写真用）
    int no;				        // 写真のNo（何枚目か？：０は０枚目：0ベース）
    float Photo調整X = 0;                       // 画面に横幅に収まらないで、高さに合わせた場合のＸ的の増分
    float Photo調整Y = 0;                       // 画面に高さに収まらないで、横幅を合わせた場合のＹ的の増分

    /**
     * コンストラクタ
     * @param full_file_name
     * @param no
     * @param px
     * @param flag_縦
     */
    public PhotoDataThread(String full_file_name, int no, float px, boolean flag_縦) {
        this.full_file_name = full_file_name;
        this.no = no;
        // px is the starting X offset from the caller; run adds the horizontal centring gap to it.
        this.px = px;
        this.flag_縦 = flag_縦;

        Photo調整X = 0;
        Photo調整Y = 0;
    }

    public PhotoDataThread() {

        full_file_name = "";
        写真 = null;
        写真のファイルサイズ = "";	// ファイルサイズ
        flag_縦 = true;
        px = 0;				        // 画面表示時の写真の左上Ｘ座標
        py = 0;				        // 画面表示時の写真の左上Ｙ座標
        width = 0;			        // 画面表示時の写真の幅
        height = 0;			        // 画面表示時の写真の高さ
        no = 0;				        // 写真のNo（何枚目か？）
        Photo調整X = 0;                         // 画面に横幅に収まらないで、高さに合わせた場合のＸ的の増分
        Photo調整Y = 0;                         // 画面に高さに収まらないで、横幅を合わせた場合のＹ的の増分
    }

    @Override
    public void run() {
        try {
            写真 = Kansu.decodeSampledBitmapFromFile(full_file_name, 1200, 1200);

            final long file_length = new File(full_file_name).length();
            double file_length_Double = file_length;
            // Bytes are divided by 1024 twice, so 2,621,440 bytes gives 2.50 and is shown as
            // "2.50M".
            double d = file_length_Double / 1024 / 1024;
            写真のファイルサイズ = String.format("%.2f", d) + "M";

            // 表示サイズを決定する
            double iwidth = 写真.getWidth();
            double iheight = 写真.getHeight();

            double aspectRatio = 0;

            // Width-first fit: a 1000 by 2500 bitmap on a 1080 by 1920 screen gives height 2700,
            // which overflows, so height becomes 1920, width 768, and px moves right by (1080 -
            // 768) / 2 = 156.
            if (flag_縦) {
                width = (int) Hensu.画面の幅;
                aspectRatio = iheight / iwidth;
                height = (int) (aspectRatio * width);

                // 画面の高さ制限
                if (height > Hensu.画面の高さ) {
                    height = (int) Hensu.画面の高さ;
                    aspectRatio = iwidth / iheight;
                    width = (int) (aspectRatio * height);
                    Photo調整X = (Hensu.画面の幅 - width) / 2;      // 画面に横幅に収まらないで、高さに合わせた場合のＸ的の増分
                    px += Photo調整X;
                }
            } else {
                // Height-first fit: a 4000 by 3000 bitmap on a 1080 by 1920 screen gives width
                // 2560, which overflows, so width becomes 1080 and height 810 with no X shift.
                height = (int) Hensu.画面の高さ;
                aspectRatio = iwidth / iheight;
                width = (int) (aspectRatio * height);
                if (width > Hensu.画面の幅) {
                    width = (int) Hensu.画面の幅;
                    aspectRatio = iheight / iwidth;
                    height = (int) (aspectRatio * width);
                    Photo調整X = 0;
                    px += 0;
                } else {
                    Photo調整X = (Hensu.画面の幅 - width) / 2;      // 画面に横幅に収まらないで、高さに合わせた場合のＸ的の増分
                    px += Photo調整X;
                }
            }

            // Vertical centring applies in every branch; height 810 on a 1920 screen gives py =
            // 555.
            py = (Hensu.画面の高さ - height) / 2;
        } catch (Exception e) {
            // Any exception skips the remaining steps, so the size and position fields keep their
            // earlier values.
            e.printStackTrace();
        }
    }
}
