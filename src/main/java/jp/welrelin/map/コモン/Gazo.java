/*
 * Draws the app's marker, placeholder, graph and label bitmaps with Android Canvas. The small
 * marker images are coloured discs, a dot and a tiny square. Each is drawn only when its PNG is
 * missing from Hensu.アプリケーションフォルダ, and PNGで保存 writes it. The placeholder tiles and the three
 * elevation graphs are built fresh on every call and returned, and the graphs read shared point
 * lists held in Hensu. The label methods size a bitmap to the measured text and write the bitmap
 * and its crop and display sizes back into the CocoIchi or ThreadGetElevation object passed in.
 */
package jp.welrelin.map.コモン;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

import jp.welrelin.map.Coco.CocoIchi;
import jp.welrelin.map.Coco.ThreadGetElevation;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

/**
 * Only static methods and no fields, so each result depends only on the arguments and on the
 * shared values read from Hensu.
 */
public class Gazo {
    //==============================================================================================
    //#################################################################################
    //###		画像作成																	###
    //#################################################################################
    //==============================================================================================
    //#################################################################################
    //###		画像作成_現在地																###
    //#################################################################################
    public static void 画像作成_現在地() {
        // The file is created only when missing. Changing the colours here has no effect until the
        // existing PNG is removed. Write errors are printed and the incomplete file is removed.
        String FileName = Hensu.アプリケーションフォルダ + "/genzaichi_circle.png";
        // The existence check is the whole cache, so a file left from an earlier run is reused
        // without any check of its size or colours.
        File file = new File(FileName);
        if (file.exists() == false) {
            Bitmap bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A fully transparent fill keeps the corners outside the disc see-through in the saved
            // PNG.
            canvas.drawColor(Color.argb(0, 255, 255, 255));
            Paint paint = new Paint();
            // Alpha 60 of 255 gives a faint red halo, and radius 64 from centre 64,64 touches all
            // four edges of the 128-pixel square.
            paint.setARGB(60, 255, 0, 0);
            canvas.drawCircle(64, 64, 64, paint);
            // The same paint is reused at full alpha for a solid dot of radius 12 drawn after the
            // halo, so the dot sits on top and stays pure red.
            paint.setARGB(255, 255, 0, 0);
            canvas.drawCircle(64, 64, 12, paint);
            PNGで保存(bitmap, file);
        }
    }

    /**
     * Draws the same faint red halo as 画像作成_現在地 without the centre dot and saves it as
     * genzaichi_needle.png.
     */
    public static void 画像作成_現在地_方位コンパス() {
        String FileName = Hensu.アプリケーションフォルダ + "/genzaichi_needle.png";
        File file = new File(FileName);
        if (file.exists() == false) {
            Bitmap bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.argb(0, 255, 255, 255));
            Paint paint = new Paint();
            paint.setARGB(60, 255, 0, 0);
            canvas.drawCircle(64, 64, 64, paint);
            PNGで保存(bitmap, file);
        }
    }

    //#################################################################################
    //###		画像作成_登録地																###
    //#################################################################################
    public static void 画像作成_登録地(MainActivity CLS_MainActivity) {
        // The blue version of the halo-and-dot marker, cached as torokuchi.png.
        String FileName = Hensu.アプリケーションフォルダ + "/torokuchi.png";
        File file = new File(FileName);
        if (file.exists() == false) {
            Bitmap bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.argb(0, 255, 255, 255));
            Paint paint = new Paint();
            paint.setARGB(60, 0, 0, 255);
            canvas.drawCircle(64, 64, 64, paint);
            paint.setARGB(255, 0, 0, 255);
            canvas.drawCircle(64, 64, 12, paint);
            PNGで保存(bitmap, file);
        }
    }

    //#################################################################################
    //###		画像作成_検索地																###
    //#################################################################################
    public static void 画像作成_検索地() {
        // The green version of the halo-and-dot marker, cached as kensaku.png.
        String FileName = Hensu.アプリケーションフォルダ + "/kensaku.png";
        File file = new File(FileName);
        if (file.exists() == false) {
            Bitmap bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.argb(0, 255, 255, 255));
            Paint paint = new Paint();
            paint.setARGB(60, 0, 255, 0);
            canvas.drawCircle(64, 64, 64, paint);
            paint.setARGB(255, 0, 255, 0);
            canvas.drawCircle(64, 64, 12, paint);
            PNGで保存(bitmap, file);
        }
    }

    //#################################################################################
    //###		画像作成_距離計測															###
    //#################################################################################
    public static void 画像作成_距離計測() {
        String FileName = Hensu.アプリケーションフォルダ + "/keisoku.png";
        File file = new File(FileName);
        if (file.exists() == false) {
            // A 32 by 32 bitmap whose disc of radius 16 at 16,16 reaches every edge.
            Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.argb(0, 255, 255, 255));
            Paint paint = new Paint();
            paint.setARGB(255, 255, 0, 128);
            canvas.drawCircle(16, 16, 16, paint);
            PNGで保存(bitmap, file);
        }
    }

    //#################################################################################
    //###		画像作成_距離計測001														###
    //#################################################################################
    public static void 画像作成_距離計測001() {
        // Writes the same keisoku.png as 画像作成_距離計測, but in pure red. While the file is missing,
        // whichever of the two runs first sets the colour, and the other then finds the file and
        // does nothing.
        String FileName = Hensu.アプリケーションフォルダ + "/keisoku.png";
        File file = new File(FileName);
        if (file.exists() == false) {
            Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.argb(0, 255, 255, 255));
            Paint paint = new Paint();
            paint.setARGB(255, 255, 0, 0);
            canvas.drawCircle(16, 16, 16, paint);
            PNGで保存(bitmap, file);
        }
    }

    //#################################################################################
    //###		画像作成_地図の整理															###
    //#################################################################################
    public static void 画像作成_地図の整理() {
        String FileName = Hensu.アプリケーションフォルダ + "/disk_kanri.png";
        File file = new File(FileName);
        if (file.exists() == false) {
            // A 4 by 4 bitmap in ARGB_4444, which stores 16 bits per pixel.
            Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.argb(0, 255, 0, 0));
            Paint paint = new Paint();
            paint.setARGB(255, 255, 0, 0);
            // The rectangle from 0,0 to 3,3 covers the top-left 3 by 3 pixels, so the right column
            // and bottom row stay transparent.
            canvas.drawRect(0, 0, 3, 3, paint);
            PNGで保存(bitmap, file);
        }
    }

    // A write that fails partway leaves no file, so the marker is made again on the next start.
    private static void PNGで保存(Bitmap bitmap, File file) {
        try {
            // Creates or truncates the file. If it cannot be opened, the trace is printed and
            // nothing is deleted, because nothing was written.
            FileOutputStream output = new FileOutputStream(file);
            // The quality of 100 has no effect on lossless PNG. compress returns false when
            // encoding fails.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            // The stream is closed before the result is checked, so the delete that follows works
            // on a closed file.
            output.close();
            if (!ok) {
                file.delete();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
    }

    //#################################################################################
    //###		画像作成_Loading															###
    //#################################################################################
    public static Bitmap 画像作成_Loading(int サイズ) {
        // Built fresh on every call with a width and height of サイズ and never cached, so each
        // caller gets its own bitmap.
        Bitmap bitmap = Bitmap.createBitmap(サイズ, サイズ, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.argb(0, 255, 255, 255));
        Paint paint = new Paint();
        paint.setARGB(255, 180, 255, 180);
        // The text size is サイズ / 8 in integer division, so 256 gives 32 and 100 gives 12.
        paint.setTextSize(サイズ / 8);
        float font_w = paint.measureText("Loading");
        // getFontMetrics(null) returns the recommended line spacing, which serves as the text
        // height.
        float font_h = paint.getFontMetrics(null);
        // Centres the word: x is (サイズ - width) / 2, and the baseline is (サイズ - h) / 2 + h. With
        // サイズ 256 and h 40, that puts the baseline at 108 + 40 = 148.
        canvas.drawText("Loading", (サイズ - font_w) / 2, ((サイズ - font_h) / 2) + font_h, paint);
        return bitmap;
    }

    //#################################################################################
    //###		画像作成_通信不能															###
    //#################################################################################
    public static Bitmap 画像作成_通信不能(int サイズ) {
        Bitmap bitmap = Bitmap.createBitmap(サイズ, サイズ, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.argb(0, 255, 255, 255));
        Paint paint = new Paint();
        // Alpha 128 makes this message half transparent over whatever lies beneath it, unlike the
        // opaque Loading text.
        paint.setARGB(128, 255, 100, 100);
        paint.setTextSize(サイズ / 8);
        String str = "通信不能";
        float font_w = paint.measureText(str);
        float font_h = paint.getFontMetrics(null);
        canvas.drawText(str, (サイズ - font_w) / 2, ((サイズ - font_h) / 2) + font_h, paint);
        return bitmap;
    }

    //#################################################################################
    //###		画像作成_標高グラフ_初期化													###
    //#################################################################################
    public static Bitmap 画像作成_標高グラフ_初期化() {
        // An opaque grey canvas of the same 2048 by 1024 size the graph methods return, so it can
        // stand in before any points exist.
        Bitmap bitmap = Bitmap.createBitmap(2048, 1024, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.argb(255, 200, 200, 200));
        return bitmap;
    }

    //#################################################################################
    //###		画像作成_標高グラフ_過去ログ												###
    //#################################################################################
    public static Bitmap 画像作成_標高グラフ_過去ログ() {
        Bitmap bitmap = Bitmap.createBitmap(2048, 1024, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Alpha 220 leaves this background slightly see-through, unlike the opaque blank graph.
        canvas.drawColor(Color.argb(220, 200, 200, 200));
        // Fewer than two points cannot form a line, so only the background is returned. The guard
        // also keeps the reads of index 0 and length - 1 below within range.
        int length = Hensu.過去ログの位置.length;
        if (length < 2) {
            return bitmap;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(6);
        paint.setColor(Color.argb(255, 255, 0, 0));
        // The pattern groups thousands and appends m, so 1234 formats as 1,234m and 0 as 0m.
        DecimalFormat d = new DecimalFormat("#,###,##0m");
        float w, h;
        String str1, str2;
        str1 = d.format(Hensu.過去ログの位置[0].標高);
        str2 = d.format(Hensu.過去ログの位置[length - 1].標高);
        // STROKE with width 6 also applies to drawText, so the 96-pixel labels come out as red
        // outlined glyphs.
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(96);
        // The first point's elevation goes at the left edge, with its baseline at y 800.
        canvas.drawText(str1, 0, 800, paint);
        w = paint.measureText(str2);
        // The middle label (element length / 2) is drawn only when a point lies between the first
        // and last. It is centred using its own width.
        if (length > 2) {
            str1 = d.format(Hensu.過去ログの位置[length / 2].標高);
            canvas.drawText(str1, (2048 / 2) - (paint.measureText(str1) / 2), 800, paint);
        }
        // The last label is right-aligned at 2048 minus its own width, so it ends exactly at the
        // right edge.
        canvas.drawText(str2, 2048 - paint.measureText(str2), 800, paint);
        h = 1024;
        Path path = new Path();
        // The wider stroke only affects the path drawn next, because the labels are already on the
        // canvas.
        paint.setStrokeWidth(20);
        // The last point's 距離 times 1000 is mapped onto the full 2048-pixel width. For example, 距離
        // 4.096 gives 2048 / 4096 = 0.5 pixels per unit.
        float 横拡大率 = (float) 2048 / ((float) Hensu.過去ログの位置[length - 1].距離 * 1000.0F);
        // Elevations are multiplied by the horizontal scale as well, so both axes share one scale
        // and the profile is not stretched to fill the height. The loop that follows tracks the
        // smallest and largest scaled elevation, starting from the first point.
        float 縦拡大率 = (float) Hensu.過去ログの位置[0].標高 * 横拡大率;
        float 縦最小 = (float) Hensu.過去ログの位置[0].標高 * 横拡大率;
        float 縦最大 = (float) Hensu.過去ログの位置[0].標高 * 横拡大率;
        for (int i = 1; i < length; i++) {
            縦拡大率 = (float) Hensu.過去ログの位置[i].標高 * 横拡大率;
            if (縦拡大率 > 縦最大) {
                縦最大 = 縦拡大率;
            }
            if (縦拡大率 < 縦最小) {
                縦最小 = 縦拡大率;
            }
        }
        // Subtracting the scaled minimum puts the lowest point on the bottom edge at y 1024. With
        // scale 0.5, elevations 100 and 300 scale to 50 and 150, so they plot at y 1024 and 924.
        path.moveTo(
                (float) Hensu.過去ログの位置[0].距離 * 1000.0F * 横拡大率,
                h - ((float) Hensu.過去ログの位置[0].標高 * 横拡大率 - 縦最小)
        );
        // Points are joined in stored order, so x follows each 距離 as given, and the last point
        // always lands at x 2048.
        for (int i = 1; i < length; i++) {
            path.lineTo(
                    (float) Hensu.過去ログの位置[i].距離 * 1000.0F * 横拡大率,
                    h - ((float) Hensu.過去ログの位置[i].標高 * 横拡大率 - 縦最小)
            );
        }
        // The path is only stroked, never filled, so the area under the line keeps the grey
        // background.
        canvas.drawPath(path, paint);
        return bitmap;
    }

    //#################################################################################
    //###		画像作成_標高グラフ_現在ログ												###
    //#################################################################################
    public static Bitmap 画像作成_標高グラフ_現在ログ() {
        Bitmap bitmap = Bitmap.createBitmap(2048, 1024, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.argb(220, 200, 200, 200));
        // Draws the same graph as 画像作成_標高グラフ_過去ログ, but reads the List Hensu.現在ログの位置 through size()
        // and get(i) instead of an array.
        int length = Hensu.現在ログの位置.size();
        if (length < 2) {
            return bitmap;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(6);
        paint.setColor(Color.argb(255, 255, 0, 0));
        DecimalFormat d = new DecimalFormat("#,###,##0m");
        float w, h;
        String str1, str2;
        str1 = d.format(Hensu.現在ログの位置.get(0).標高);
        str2 = d.format(Hensu.現在ログの位置.get(length - 1).標高);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(96);
        canvas.drawText(str1, 0, 800, paint);
        w = paint.measureText(str2);
        // The middle label reads index length / 2, so 3 points use index 1 and 4 points use index
        // 2.
        if (length > 2) {
            str1 = d.format(Hensu.現在ログの位置.get(length / 2).標高);
            canvas.drawText(str1, (2048 / 2) - (paint.measureText(str1) / 2), 800, paint);
        }
        canvas.drawText(str2, 2048 - paint.measureText(str2), 800, paint);
        h = 1024;
        Path path = new Path();
        paint.setStrokeWidth(20);
        // The scale comes from the last element, so a list whose final 距離 is 2.048 maps 1 unit per
        // pixel.
        float 横拡大率 = (float) 2048 / ((float) Hensu.現在ログの位置.get(length - 1).距離 * 1000.0F);
        float 縦拡大率 = (float) Hensu.現在ログの位置.get(0).標高 * 横拡大率;
        float 縦最小 = (float) Hensu.現在ログの位置.get(0).標高 * 横拡大率;
        float 縦最大 = (float) Hensu.現在ログの位置.get(0).標高 * 横拡大率;
        for (int i = 1; i < length; i++) {
            縦拡大率 = (float) Hensu.現在ログの位置.get(i).標高 * 横拡大率;
            if (縦拡大率 > 縦最大) {
                縦最大 = 縦拡大率;
            }
            if (縦拡大率 < 縦最小) {
                縦最小 = 縦拡大率;
            }
        }
        // The same mapping as the loop that follows: x = 距離 × 1000 × scale, and y = 1024 − (scaled
        // elevation − scaled minimum).
        path.moveTo(
                (float) Hensu.現在ログの位置.get(0).距離 * 1000.0F * 横拡大率,
                h - ((float) Hensu.現在ログの位置.get(0).標高 * 横拡大率 - 縦最小)
        );
        for (int i = 1; i < length; i++) {
            path.lineTo(
                    (float) Hensu.現在ログの位置.get(i).距離 * 1000.0F * 横拡大率,
                    h - ((float) Hensu.現在ログの位置.get(i).標高 * 横拡大率 - 縦最小)
            );
        }
        canvas.drawPath(path, paint);
        return bitmap;
    }

    //#################################################################################
    //###		画像作成_標高グラフ_距離計測												###
    //#################################################################################
    public static Bitmap 画像作成_標高グラフ_距離計測() {
        Bitmap bitmap = Bitmap.createBitmap(2048, 1024, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.argb(220, 200, 200, 200));
        // Draws the third copy of the graph, using the points in Hensu.Class距離計測.ListIchi. The
        // same fewer-than-two guard protects the index reads.
        int length = Hensu.Class距離計測.ListIchi.size();
        if (length < 2) {
            return bitmap;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(6);
        paint.setColor(Color.argb(255, 255, 0, 0));
        DecimalFormat d = new DecimalFormat("#,###,##0m");
        float w, h;
        String str1, str2;
        str1 = d.format(Hensu.Class距離計測.ListIchi.get(0).標高);
        str2 = d.format(Hensu.Class距離計測.ListIchi.get(length - 1).標高);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(96);
        canvas.drawText(str1, 0, 800, paint);
        w = paint.measureText(str2);
        if (length > 2) {
            str1 = d.format(Hensu.Class距離計測.ListIchi.get(length / 2).標高);
            canvas.drawText(str1, (2048 / 2) - (paint.measureText(str1) / 2), 800, paint);
        }
        canvas.drawText(str2, 2048 - paint.measureText(str2), 800, paint);
        h = 1024;
        Path path = new Path();
        paint.setStrokeWidth(20);
        // 距離 is used here without a float cast, and the expression becomes float once it meets
        // 1000.0F.
        float 横拡大率 = (float) 2048 / (Hensu.Class距離計測.ListIchi.get(length - 1).距離 * 1000.0F);
        float 縦拡大率 = (float) Hensu.Class距離計測.ListIchi.get(0).標高 * 横拡大率;
        float 縦最小 = (float) Hensu.Class距離計測.ListIchi.get(0).標高 * 横拡大率;
        float 縦最大 = (float) Hensu.Class距離計測.ListIchi.get(0).標高 * 横拡大率;
        for (int i = 1; i < length; i++) {
            縦拡大率 = (float) Hensu.Class距離計測.ListIchi.get(i).標高 * 横拡大率;
            if (縦拡大率 > 縦最大) {
                縦最大 = 縦拡大率;
            }
            if (縦拡大率 < 縦最小) {
                縦最小 = 縦拡大率;
            }
        }
        // The first point starts at x 0 only when its 距離 is 0. Otherwise the line begins to the
        // right of the left edge.
        path.moveTo(
                Hensu.Class距離計測.ListIchi.get(0).距離 * 1000.0F * 横拡大率,
                h - ((float) Hensu.Class距離計測.ListIchi.get(0).標高 * 横拡大率 - 縦最小)
        );
        for (int i = 1; i < length; i++) {
            path.lineTo(
                    Hensu.Class距離計測.ListIchi.get(i).距離 * 1000.0F * 横拡大率,
                    h - ((float) Hensu.Class距離計測.ListIchi.get(i).標高 * 横拡大率 - 縦最小)
            );
        }
        canvas.drawPath(path, paint);
        return bitmap;
    }

    //#################################################################################
    //###		画像作成_ここの位置_四角形													###
    //#################################################################################
    public static void 画像作成_ここの位置_四角形(CocoIchi ichi) {
        // The white colour is replaced by black before drawing, so for now the paint only serves
        // to measure text, which depends on the size, not the colour.
        Paint paint = new Paint();
        paint.setARGB(255, 255, 255, 255);
        paint.setTextSize(48);
        String str = ichi.文字列標高;
        // Adds 48 pixels to the text width, 24 on each side, matching the x of 24 where the text
        // is drawn.
        float w = paint.measureText(str) + 48;
        float W = 2048;
        // For widths from 16 up to just under 4096, W is the next power of two above w. For
        // example, w 300 gives 512 and w 1024 gives 2048. Widths under 16 get 256.
        if (w >= 2048) {
            W = 4096;
        } else if (w >= 1024) {
            W = 2048;
        } else if (w >= 512) {
            W = 1024;
        } else if (w >= 256) {
            W = 512;
        } else if (w >= 128) {
            W = 256;
        } else if (w >= 64) {
            W = 128;
        } else if (w >= 32) {
            W = 64;
        } else if (w >= 16) {
            W = 32;
        } else {
            W = 256;
        }
        float H = 64;
        Bitmap bitmap = Bitmap.createBitmap((int) W, (int) H, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // An opaque light grey box, whereas the bubble variants start from a transparent bitmap.
        canvas.drawColor(Color.rgb(200, 200, 200));
        paint.setColor(Color.rgb(0, 0, 0));
        // A baseline of 48 with 48-pixel text fits the glyphs inside the 64-pixel height.
        canvas.drawText(str, 24, 48, paint);
        ichi.bitmap = bitmap;
        // 切取幅 keeps the used width w rather than the power-of-two W, so only the left part that
        // holds the text is meant to be cut out.
        ichi.切取幅 = (int) w;
        ichi.切取高 = (int) H;
        // The display size is the crop size × Hensu.Density密度 × 0.65. For w 300 at density 2, that
        // is 390.
        ichi.表示サイズ横 = w * Hensu.Density密度 * 0.65F;
        ichi.表示サイズ縦 = H * Hensu.Density密度 * 0.65F;
    }

    //#################################################################################
    //###		画像作成_ここの位置_吹き出し_OLD											###
    //#################################################################################
    public static void 画像作成_ここの位置_吹き出し_OLD(CocoIchi ichi) {
        Paint paint = new Paint();
        paint.setARGB(255, 255, 255, 255);
        paint.setTextSize(48);
        String str = ichi.文字列標高;
        float w = paint.measureText(str) + 48;
        float W = 2048;
        if (w >= 2048) {
            W = 4096;
        } else if (w >= 1024) {
            W = 2048;
        } else if (w >= 512) {
            W = 1024;
        } else if (w >= 256) {
            W = 512;
        } else if (w >= 128) {
            W = 256;
        } else if (w >= 64) {
            W = 128;
        } else if (w >= 32) {
            W = 64;
        } else if (w >= 16) {
            W = 32;
        } else {
            W = 256;
        }
        // The height of 128 holds a box in the top 64 rows and the pointer tail in the lower 64.
        float H = 128;
        Bitmap bitmap = Bitmap.createBitmap((int) W, (int) H, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.argb(0, 255, 255, 255));
        Paint paintInt = new Paint();
        paintInt.setColor(Color.parseColor("#ffffff"));           //塗りつぶしの色を指定
        paintInt.setStyle(Paint.Style.FILL_AND_STROKE);  //塗りつぶし
        Path pathInt = new Path();
        // Traces the top and right side of the box, then a tail 40 pixels wide from w/2 ± 20 at y
        // 64 down to its tip at w/2, 128, and back along the bottom edge to the start.
        pathInt.moveTo(0, 0);        //□
        pathInt.lineTo(w, 0);
        pathInt.lineTo(w, 64);
        pathInt.lineTo(w / 2 + 20, 64);
        pathInt.lineTo(w / 2, 128);
        pathInt.lineTo(w / 2 - 20, 64);
        pathInt.lineTo(0, 64);
        pathInt.close();
        // The shape is filled in white first, and the same outline is then stroked in black on
        // top, so the border is not covered by the fill.
        canvas.drawPath(pathInt, paintInt);
        paintInt.setColor(Color.parseColor("#000000"));           //輪郭線の色を指定
        paintInt.setStyle(Paint.Style.STROKE);            //輪郭線
        // A second Path with the same points is used for the black border.
        Path pathLine = new Path();
        pathLine.moveTo(0, 0);
        pathLine.lineTo(w, 0);
        pathLine.lineTo(w, 64);
        pathLine.lineTo(w / 2 + 20, 64);
        pathLine.lineTo(w / 2, 128);
        pathLine.lineTo(w / 2 - 20, 64);
        pathLine.lineTo(0, 64);
        pathLine.close();
        canvas.drawPath(pathLine, paintInt);
        paint.setColor(Color.rgb(0, 0, 0));
        // The text is drawn last so it lies over the white box, starting 24 pixels in and with its
        // baseline at 48, inside the box's 64 rows.
        canvas.drawText(str, 24, 48, paint);
        ichi.bitmap = bitmap;
        ichi.切取幅 = (int) w;
        ichi.切取高 = (int) H;
        ichi.表示サイズ横 = w * Hensu.Density密度 * 0.65F;
        ichi.表示サイズ縦 = H * Hensu.Density密度 * 0.65F;
    }

    //#################################################################################
    //###		画像作成_ここの位置_吹き出し_Path											###
    //#################################################################################
    public static void 画像作成_ここの位置_吹き出し_Path(CocoIchi ichi) {
        // Produces the same box, pointer, text and ichi fields as 画像作成_ここの位置_吹き出し_OLD, step for
        // step.
        Paint paint = new Paint();
        paint.setARGB(255, 255, 255, 255);
        paint.setTextSize(48);
        String str = ichi.文字列標高;
        float w = paint.measureText(str) + 48;
        float W = 2048;
        if (w >= 2048) {
            W = 4096;
        } else if (w >= 1024) {
            W = 2048;
        } else if (w >= 512) {
            W = 1024;
        } else if (w >= 256) {
            W = 512;
        } else if (w >= 128) {
            W = 256;
        } else if (w >= 64) {
            W = 128;
        } else if (w >= 32) {
            W = 64;
        } else if (w >= 16) {
            W = 32;
        } else {
            W = 256;
        }
        // The crop height set from H is the full 128, so the tail is included when the image is
        // cut out.
        float H = 128;
        Bitmap bitmap = Bitmap.createBitmap((int) W, (int) H, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.argb(0, 255, 255, 255));
        Paint paintInt = new Paint();
        paintInt.setColor(Color.parseColor("#ffffff"));           //塗りつぶしの色を指定
        paintInt.setStyle(Paint.Style.FILL_AND_STROKE);  //塗りつぶし
        Path pathInt = new Path();
        pathInt.moveTo(0, 0);        //□
        pathInt.lineTo(w, 0);
        pathInt.lineTo(w, 64);
        pathInt.lineTo(w / 2 + 20, 64);
        pathInt.lineTo(w / 2, 128);
        pathInt.lineTo(w / 2 - 20, 64);
        pathInt.lineTo(0, 64);
        pathInt.close();
        canvas.drawPath(pathInt, paintInt);
        paintInt.setColor(Color.parseColor("#000000"));           //輪郭線の色を指定
        paintInt.setStyle(Paint.Style.STROKE);            //輪郭線
        Path pathLine = new Path();
        pathLine.moveTo(0, 0);
        pathLine.lineTo(w, 0);
        pathLine.lineTo(w, 64);
        pathLine.lineTo(w / 2 + 20, 64);
        pathLine.lineTo(w / 2, 128);
        pathLine.lineTo(w / 2 - 20, 64);
        pathLine.lineTo(0, 64);
        pathLine.close();
        canvas.drawPath(pathLine, paintInt);
        paint.setColor(Color.rgb(0, 0, 0));
        canvas.drawText(str, 24, 48, paint);
        ichi.bitmap = bitmap;
        ichi.切取幅 = (int) w;
        ichi.切取高 = (int) H;
        ichi.表示サイズ横 = w * Hensu.Density密度 * 0.65F;
        ichi.表示サイズ縦 = H * Hensu.Density密度 * 0.65F;
    }

    //#################################################################################
    //###		画像作成_ここの位置_吹き出し												###
    //#################################################################################
    public static void 画像作成_ここの位置_吹き出し(CocoIchi ichi) {
        // Sizes the width with the same padding and power-of-two steps as the other label methods.
        Paint paint = new Paint();
        paint.setARGB(255, 255, 255, 255);
        paint.setTextSize(48);
        String str = ichi.文字列標高;
        float w = paint.measureText(str) + 48;
        float W = 2048;
        if (w >= 2048) {
            W = 4096;
        } else if (w >= 1024) {
            W = 2048;
        } else if (w >= 512) {
            W = 1024;
        } else if (w >= 256) {
            W = 512;
        } else if (w >= 128) {
            W = 256;
        } else if (w >= 64) {
            W = 128;
        } else if (w >= 32) {
            W = 64;
        } else if (w >= 16) {
            W = 32;
        } else {
            W = 256;
        }
        float H = 128;
        Bitmap bitmap = Bitmap.createBitmap((int) W, (int) H, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // Only black text on a transparent bitmap: no box or tail is drawn, although the height
        // and the crop height stay at 128.
        canvas.drawColor(Color.argb(0, 255, 255, 255));
        paint.setColor(Color.rgb(0, 0, 0));
        canvas.drawText(str, 24, 48, paint);
        ichi.bitmap = bitmap;
        ichi.切取幅 = (int) w;
        ichi.切取高 = (int) H;
        ichi.表示サイズ横 = w * Hensu.Density密度 * 0.65F;
        ichi.表示サイズ縦 = H * Hensu.Density密度 * 0.65F;
    }

    //#################################################################################
    //###		画像作成_標高の吹出し													###
    //#################################################################################
    public static void 画像作成_標高の吹出し(ThreadGetElevation Class_Elevation) {
        Paint paint = new Paint();
        paint.setARGB(255, 255, 255, 255);
        paint.setTextSize(48);
        // Prefixes 標高 and a space to the string held by the thread object before measuring it, so
        // the width includes the prefix.
        String str = "標高 " + Class_Elevation.文字列標高;
        float w = paint.measureText(str) + 48;
        float W = 2048;
        if (w >= 2048) {
            W = 4096;
        } else if (w >= 1024) {
            W = 2048;
        } else if (w >= 512) {
            W = 1024;
        } else if (w >= 256) {
            W = 512;
        } else if (w >= 128) {
            W = 256;
        } else if (w >= 64) {
            W = 128;
        } else if (w >= 32) {
            W = 64;
        } else if (w >= 16) {
            W = 32;
        } else {
            W = 256;
        }
        float H = 128;
        Bitmap bitmap = Bitmap.createBitmap((int) W, (int) H, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.argb(0, 255, 255, 255));
        paint.setColor(Color.rgb(0, 0, 0));
        canvas.drawText(str, 24, 48, paint);
        // Results go into the 標高画像 and display-size fields of the thread object rather than into a
        // CocoIchi.
        Class_Elevation.標高画像 = bitmap;
        // The unscaled values are overwritten by the density-scaled ones that follow, so only the
        // scaled sizes remain when the method returns.
        Class_Elevation.表示サイズ横 = (int) w;
        Class_Elevation.表示サイズ縦 = (int) H;
        Class_Elevation.表示サイズ横 = w * Hensu.Density密度 * 0.65F;
        Class_Elevation.表示サイズ縦 = H * Hensu.Density密度 * 0.65F;
    }

}
