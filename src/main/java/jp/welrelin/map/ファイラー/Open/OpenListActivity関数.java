/*
 * Helper methods bound to one Activity: they show alert dialogs, measure the display, compute a
 * density scale, and test paths and storage state. Two of them write shared fields in Hensu.
 * ディスプレーのサイズを取得 stores the screen width and height, and 外部かどうかの判定 stores the matched storage root.
 * Code that reads those fields depends on these methods having run first.
 */
package jp.welrelin.map.ファイラー.Open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;

import jp.welrelin.map.メイン.Hensu;

public class OpenListActivity関数 {

    Activity openListActivity;


    public OpenListActivity関数(Activity openListActivity) {
        this.openListActivity = openListActivity;
    }










    // アラートダイアログを表示する
    public void AlertDialogのサンプル(){

        // In this sample dialog all three buttons just close it. setCancelable(false) means the
        // back key and outside touches do not dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(openListActivity);
        builder.setTitle("確認");
        builder.setMessage("GPSログを読み込みます。");
        builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // 何もしない

            }
        });
        builder.setNeutralButton("中立", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // 何もしない

            }
        });
        builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // 何もしない

            }
        });
        builder.setCancelable(false);
        builder.show();

    }



    // ディスプレーのサイズを取得
    public void ディスプレーのサイズを取得() {

        // ディスプレイサイズ（解像度）通常
        Display dis = openListActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();

        // getSize gives the size available to the app, which can exclude system decorations. The
        // values are copied into Hensu for other screens to read.
        dis.getSize(size);
        Hensu.ディスプレーの幅 = size.x;
        Hensu.ディスプレーの高さ = size.y;


    }


    // DPI値を計算
    public float DPI_計算() {

        Resources resources = openListActivity.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int densityDpi = metrics.densityDpi;
        // Gives the scale relative to 240 dpi, e.g. 480 dpi gives 2.0 and 160 dpi gives about
        // 0.667.
        float dpiVal = ((float) (densityDpi)) / 240;

        return dpiVal;
    }







    // 外部かどうかの判定
    public boolean 外部かどうかの判定(String Dir_name){

        boolean 外部メモリ = false;

        for(int i = 0; i < Hensu.ストレージリスト.size(); i++){

            // An indexOf result of 0 means Dir_name starts with this storage root, e.g. root
            // "/storage/ABCD" matches "/storage/ABCD/DCIM".
            int 判定 = Dir_name.indexOf(Hensu.ストレージリスト.get(i).dir);

            // The first root in list order that is marked 外部 and prefixes the path is chosen, and
            // its dir is saved to Hensu.sd_card_name. With no match the field keeps its old value
            // and false is returned.
            if(Hensu.ストレージリスト.get(i).内部外部.equals("外部") && 判定 == 0){

                外部メモリ = true;

                Hensu.sd_card_name = Hensu.ストレージリスト.get(i).dir;

                break;
            }
        }

        return 外部メモリ;
    }








    // SDカードが認識されているかどうか
    public boolean IsExternalStorageAvailableAndWriteable () {

        String state = Environment.getExternalStorageState();

        boolean externalStorageAvailable = false;
        boolean externalStorageWriteable = false;

        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            // Only MEDIA_MOUNTED gives true. A read-only mount counts as available but not
            // writeable, so the result is false.
            externalStorageAvailable = externalStorageWriteable = true;

        }else if ( Environment.MEDIA_MOUNTED_READ_ONLY.equals(state) )
        {
            externalStorageAvailable = true;
            externalStorageWriteable = false;

        }
        else
        {
            externalStorageAvailable = externalStorageWriteable = false;
        }

        return (externalStorageAvailable && externalStorageWriteable);

    }





    /**
     * Shows a notice that cannot be cancelled; its OK button finishes the activity.
     */
    public void alertFinish() {
        AlertDialog.Builder builder = new AlertDialog.Builder(openListActivity);
        builder.setTitle("確認");
        builder.setMessage("許可がないと、このアプリは使用できません。");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openListActivity.finish();
            }
        });
        builder.setCancelable(false);
        builder.show();

    }

}
