/*
 * Loads the mountain list from the SQLite table yama in the shared Hensu.DB. If the table is
 * empty, it is first seeded from a comma-separated asset file. Each row becomes a Yama with blue
 * and white name-label bitmaps. The position methods project each latitude and longitude to screen
 * pixels for the current zoom and view offset, optionally rotated for heading-up display. They
 * then place the logo rectangle so its bottom centre sits on that point. 初期化_yama must run before
 * ListYama is used, and テーブルからデータ読込み rebuilds the list from scratch each time.
 */
package jp.welrelin.map.Yama;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import jp.welrelin.map.コモン.ClassPxPy;
import jp.welrelin.map.コモン.Keisan;
import jp.welrelin.map.メイン.Hensu;

/* 全部の山を管理 */
public class YamaMain {

    /* 山のArray */
    public ArrayList<Yama> ListYama = new ArrayList<Yama>();  // 山の一覧

    public float ロゴの表示サイズ = 32; // dot


    /* アプリの初期化 */
    public void 初期化_yama(Context context) {

        // テーブルを作成
        Hensu.DB.execSQL("create table if not exists yama (_id integer primary key,fuken text,name text,yomi text,area text,lat real,lng real,ele integer)");

        // テーブルにデータが１つ以上あるかを調べる。
        Cursor cursor = Hensu.DB.rawQuery("select _id from yama", null);
        int count = cursor.getCount();
        cursor.close();
        // Any existing row counts as loaded, so a table only partly filled by an earlier seed is
        // not seeded again.
        if (count > 0) {
            Log.d("addresses", "テーブルからデータ読込み");
            テーブルからデータ読込み();
        } else {
            Log.d("addresses", "CSVからテーブルに読込_ContentValues");
            CSVからテーブルに読込_ContentValues(context);
            テーブルからデータ読込み();
        }
    }

    /* テーブルを削除 */
    public void テーブル削除() {
        Hensu.DB.execSQL("drop table if exists yama");
    }

    /* テーブル作成 */
    public void テーブル作成() {
        Hensu.DB.execSQL("create table if not exists yama (_id integer primary key,fuken text,name text,yomi text,area text,lat real,lng real,ele integer)");
    }

    /* CSVテーブルをSQLに読込 */
    private void CSVからテーブルに読込_ContentValues(Context context) {

        try {
            InputStream inputStream = context.getResources().getAssets().open("yama_1003.txt");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            String staticLine;

            ContentValues cv = new ContentValues();
            while ((staticLine = bufferedReader.readLine()) != null) {
                // Limit -1 keeps trailing empty fields, so "1,a,,,,,," still gives eight entries.
                // A line with fewer than eight fields throws ArrayIndexOutOfBoundsException, which
                // neither catch block handles.
                String str[] = staticLine.split(",", -1);
                // One ContentValues is reused for every line; clear drops the previous row's
                // values before the new ones are put.
                cv.clear();
                cv.put("_id", str[0]);
                cv.put("fuken", str[1]);
                cv.put("name", str[2]);
                cv.put("yomi", str[3]);
                cv.put("area", str[4]);
                // Values go in as strings; SQLite column affinity stores numeric text in the real
                // and integer columns as numbers.
                cv.put("lat", str[5]);
                cv.put("lng", str[6]);
                cv.put("ele", str[7]);
                // insert returns -1 on failure, such as a duplicate _id primary key; the row is
                // logged and skipped, and reading continues.
                long id = Hensu.DB.insert("yama", null, cv);
                if (id < 0) {
                    Log.d("ContentValues", "データベースに追加に失敗");
                }
            }
            bufferedReader.close();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
            Log.d("SQLエラー", e.toString());
        }
    }

    /* 表示フラグをリセットして、テーブルから、読み込む */
    public void テーブルからデータ読込み() {

        // Clearing first means a repeated call replaces the list rather than appending duplicates.
        ListYama.clear();

        // Ordering by _id fixes each mountain's list index, which other code uses, such as
        // Hensu.選択中の日本の山のNO.
        Cursor cursor = Hensu.DB.rawQuery("select _id,fuken,name,yomi,area,lat,lng,ele from yama order by _id", null);
        while (cursor.moveToNext()) {
            int _id = cursor.getInt(0);
            String 都道府県 = cursor.getString(1);
            String 名前 = cursor.getString(2);
            String よみ = cursor.getString(3);
            String 地域 = cursor.getString(4);
            double 緯度 = cursor.getDouble(5);
            double 経度 = cursor.getDouble(6);
            int 標高 = cursor.getInt(7);

            // 山を作成し、名前の画像を作ってリストへ追加
            Yama yama = new Yama(_id, 都道府県, 名前, よみ, 地域, 緯度, 経度, 標高);
            // Both label methods set the same display size from identical measurements, so calling
            // them in either order gives the same result.
            画像作成_山名_blue(yama);
            画像作成_山名_white(yama);

            yama.set表示(true);
            ListYama.add(yama);
        }
        cursor.close();
    }

    public void 位置を更新() {
        for (int i = 0; i < ListYama.size(); i++) {
            緯度と経度から画面上の位置(ListYama.get(i));
        }
    }

    public void 位置を更新_Head_up() {
        for (int i = 0; i < ListYama.size(); i++) {
            緯度と経度から画面上の位置_Head_Up(ListYama.get(i));
        }
    }

    public void 緯度と経度から画面上の位置(Yama yama) {
        ClassPxPy px_py = Keisan.fromLatLngToPoint(yama.緯度, yama.経度, Hensu.ズームレベル);

        // The point from fromLatLngToPoint is scaled by 今のサイズ/256 and then shifted by the view's
        // top-left. For example, with x = 1000, 今のサイズ = 512 and display_LeftTop.px = 1500, the
        // result is 1000 × 2 − 1500 = 500.
        float px = (float) (px_py.px * (Hensu.今のサイズ / (double) 256) - Hensu.display_LeftTop.px);
        float py = (float) (px_py.py * (Hensu.今のサイズ / (double) 256) - Hensu.display_LeftTop.py);
        yama.px = px;
        yama.py = py;
        // 座標ルールは左上、右下
        yama.top_rogo_x = px - ロゴの表示サイズ / 2;
        yama.top_rogo_y = py - ロゴの表示サイズ;
        yama.bottom_rogo_x = px + ロゴの表示サイズ / 2;
        yama.bottom_rogo_y = py;

    }

    /* 北の方角合わせ、画面上の位置 */
    public void 緯度と経度から画面上の位置_Head_Up(Yama yama) {
        ClassPxPy px_py = Keisan.fromLatLngToPoint(yama.緯度, yama.経度, Hensu.ズームレベル);

        double px = px_py.px * (Hensu.今のサイズ / (double) 256) - Hensu.display_LeftTop.px;
        double py = px_py.py * (Hensu.今のサイズ / (double) 256) - Hensu.display_LeftTop.py;


        // ===================== 北の方角合わせ、画面上の位置 ============================
        ClassPxPy pointXY = Keisan.端末回転による位置補正_角度マイナス(px, py);
        // ===================== 北の方角合わせ、画面上の位置 EEEEEE ============================

        yama.px = (float) pointXY.px;
        yama.py = (float) pointXY.py;
        // 座標ルールは左上、右下
        yama.top_rogo_x = yama.px - ロゴの表示サイズ / 2;
        yama.top_rogo_y = yama.py - ロゴの表示サイズ;
        yama.bottom_rogo_x = yama.px + ロゴの表示サイズ / 2;
        yama.bottom_rogo_y = yama.py;


    }

    /* 名前文字の画像作成　→　画像を保持 */
    public void 画像作成_山名_blue(Yama yama) {
        Paint scPaint = new Paint();
        scPaint.setARGB(255, 255, 255, 255);
        scPaint.setTextSize(24);
        // The bitmap is the measured text width plus 24, and drawing starts at x = 12, leaving 12
        // px on each side. The height is fixed at 32 with the baseline at y = 24, leaving 8 px
        // below it.
        final float px_margin = 24;
        final String 文字 = yama.名前;
        final float px_文字高さ = 32;
        final float px_文字幅 = scPaint.measureText(文字) + px_margin;

        // The int cast truncates, so a width of 124.7 gives a 124-pixel bitmap. ARGB_4444 stores 4
        // bits per channel.
        Bitmap bmp = Bitmap.createBitmap((int) px_文字幅, (int) px_文字高さ, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bmp);
        // 背景を透明にする
        canvas.drawColor(Color.argb(0, 255, 255, 255));
        scPaint.setColor(Color.rgb(0, 0, 255));
        scPaint.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.drawText(文字, px_margin / 2, 24, scPaint);
        yama.bitmap_name_blue = bmp;

        // Display size is bitmap pixels times density; for example, 124 × 32 at density 2 gives
        // 248 × 64.
        yama.表示サイズ横 = px_文字幅 * Hensu.Density密度 * 1;
        yama.表示サイズ縦 = px_文字高さ * Hensu.Density密度 * 1;

    } // 画像作成_山名_blue

    /* 名前文字の画像作成　→　画像を保持 */
    public void 画像作成_山名_white(Yama yama) {

        Paint scPaint = new Paint();
        scPaint.setARGB(255, 255, 255, 255);
        scPaint.setTextSize(24);
        final float px_margin = 24;
        final String 文字 = yama.名前;
        final float px_文字高さ = 32;
        final float px_文字幅 = scPaint.measureText(文字) + px_margin;

        Bitmap bmp = Bitmap.createBitmap((int) px_文字幅, (int) px_文字高さ, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bmp);
        // 背景を透明にする
        canvas.drawColor(Color.argb(0, 255, 255, 255));
        // Same layout and size as the blue label; only the text colour differs.
        scPaint.setColor(Color.rgb(255, 255, 255));
        scPaint.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.drawText(文字, px_margin / 2, 24, scPaint);
        yama.bitmap_name_white = bmp;

        yama.表示サイズ横 = px_文字幅 * Hensu.Density密度 * 1;
        yama.表示サイズ縦 = px_文字高さ * Hensu.Density密度 * 1;

    } // 画像作成_山名_white


} // public class YamaMain {
