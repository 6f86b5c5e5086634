/*
 * Shows the log being recorded now as a list of rows and buttons to pause, resume, save, discard,
 * toggle its photos, change the GPS interval or close. The constructor fills dialogDataList from
 * tracklog rows whose name_id is null, hands that list to LogNowDialogAdapter, and picks the pause
 * or resume button from the stored "flag_記録停止" preference. onClick sends each button to its
 * handler. The handlers change the same shared state together: the Hensu fields, the "地図検索"
 * preferences, buttons on MainActivity and its log dialog, and the GPS interval through
 * fusedGpsService. Discarding, or saving with no points, ends recording and resets the interval to
 * 10 seconds; saving with points opens a separate save screen.
 */
package jp.welrelin.map.log;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.welrelin.map.R;
import jp.welrelin.map.コモン.Kansu_File;
import jp.welrelin.map.ビュー.MainView;
import jp.welrelin.map.ファイラー.Save.SaveListActivity;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

public class LogNowDialog extends Dialog implements View.OnClickListener {

    public MainActivity mainActivity = null;
    public MainView mainView = null;
    /**
     * Holds the interval picked in the picker while it is open; it is copied to Hensu.測位間隔秒 only
     * on OK, so Cancel leaves the interval as it was.
     */
    int New測位間隔 = 10;
    Button Button記録停止 = null;
    Button Button記録再開 = null;
    Button Button保存終了 = null;
    Button Button破棄終了 = null;
    Button Button写真の表示 = null;
    Button Button測位間隔の設定 = null;
    Button Button閉じる = null;
    ListView ListView_リストビュー = null;
    LogNowDialogAdapter dialogAdapter = null;
    /**
     * Filled once by 現在ログデータの更新 in the constructor; the adapter is built on this same list.
     */
    List<LogNowDialogData> dialogDataList = new ArrayList<LogNowDialogData>();

    public LogNowDialog(Context context) {
        super(context);
        //変数宣言
        mainActivity = (MainActivity) context;
        mainView = mainActivity.mainView;
        //ここから設定
        setTitle("ログの記録");
        setContentView(R.layout.log_now_dialog);
        // Rows are added before the adapter is built, so the list shows them all at once; this
        // method never clears the list, so calling it again would append duplicate rows.
        現在ログデータの更新();
        ListView_リストビュー = (ListView) findViewById(R.id.log_now_dialog_リストビュー);
        dialogAdapter = new LogNowDialogAdapter(mainActivity, R.layout.log_now_dialog_adapter, dialogDataList);
        ListView_リストビュー.setAdapter(dialogAdapter);
        Button記録停止 = findViewById(R.id.log_now_dialog_button_記録停止);
        Button記録停止.setOnClickListener(this);
        Button記録再開 = findViewById(R.id.log_now_dialog_button_記録再開);
        Button記録再開.setOnClickListener(this);
        Button記録再開.setTextColor(Color.RED);

        SharedPreferences プリファレンス = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
        boolean flag_記録停止 = プリファレンス.getBoolean("flag_記録停止", false);

        // Only one of the pause and resume buttons is shown; a missing flag reads as false,
        // meaning recording, so pause is shown.
        if (flag_記録停止 == false) {
            Button記録停止.setVisibility(View.VISIBLE);
            Button記録再開.setVisibility(View.GONE);
        } else if (flag_記録停止 == true) {
            Button記録停止.setVisibility(View.GONE);
            Button記録再開.setVisibility(View.VISIBLE);
        }

        Button保存終了 = findViewById(R.id.log_now_dialog_button_保存終了);
        Button保存終了.setOnClickListener(this);
        Button破棄終了 = findViewById(R.id.log_now_dialog_button_破棄終了);
        Button破棄終了.setOnClickListener(this);
        Button写真の表示 = findViewById(R.id.log_now_data_dialog_button_写真の表示);
        Button写真の表示.setOnClickListener(this);
        // The photo button text is red while log photos are shown and black while hidden, matching
        // the shared flag.
        if (Hensu.flag_写真の表示_現在ログ == true) {
            Button写真の表示.setTextColor(Color.RED);
        } else {
            Button写真の表示.setTextColor(Color.BLACK);
        }
        Button測位間隔の設定 = findViewById(R.id.log_now_dialog_button_測位間隔の設定);
        Button測位間隔の設定.setOnClickListener(this);
        Button閉じる = findViewById(R.id.log_now_dialog_button_閉じる);
        Button閉じる.setOnClickListener(this);
    }    // コンストラクタのかっこ

    @Override
    public void onClick(View view) {
        // Buttons are matched by reference to the fields set in the constructor.
        if (view == Button記録停止) {
            記録停止();
        } else if (view == Button記録再開) {
            記録再開();
        } else if (view == Button破棄終了) {
            破棄終了();
        } else if (view == Button保存終了) {
            保存終了();
        } else if (view == Button写真の表示) {
            写真の表示();
        } else if (view == Button測位間隔の設定) {
            測位間隔の設定();
        } else if (view == Button閉じる) {
            閉じる();
        }
    }

    private void 記録停止() {
        // The pause flag goes to the preferences so the pause state is restored the next time this
        // dialog opens.
        SharedPreferences.Editor プリファレンス_Editor = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE).edit();
        プリファレンス_Editor.putBoolean("flag_記録停止", true);
        プリファレンス_Editor.commit();
        Button記録停止.setVisibility(View.GONE);
        Button記録再開.setVisibility(View.VISIBLE);
        // Also updates the main screen button's text so it reports the pause outside this dialog.
        mainActivity.Buttonログ記録終了.setText("ログ記録停止中");
    }

    private void 記録再開() {
        SharedPreferences.Editor プリファレンス_Editor = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE).edit();
        プリファレンス_Editor.putBoolean("flag_記録停止", false);
        プリファレンス_Editor.commit();
        Button記録停止.setVisibility(View.VISIBLE);
        Button記録再開.setVisibility(View.GONE);
        mainActivity.Buttonログ記録終了.setText("ログ記録中");
    }

    private void 破棄終了() {
        // Asks for confirmation first; the alert can't be dismissed by back or outside touch, only
        // by its two buttons.
        AlertDialog.Builder ビルダー = new AlertDialog.Builder(mainActivity);
        ビルダー.setTitle("確認");
        ビルダー.setCancelable(false);
        ビルダー.setMessage("記録を破棄して終了します。");
        ビルダー.setPositiveButton("はい", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //現在ログの内容を破棄して、記録開始のフラグをＯＦＦにする。
                Hensu.DB.execSQL("delete from tracklog where name_id is null");

                //現在ログの写真の内容を破棄
                Hensu.DB.execSQL("delete from tracklog_photo_now");

                // The log dialog may never have been opened, so it is checked before its start and
                // end buttons are flipped back.
                if (mainActivity.logDialog!=null) {
                    mainActivity.logDialog.Buttonログ記録開始.setVisibility(View.VISIBLE);
                    mainActivity.logDialog.Buttonログ記録終了.setVisibility(View.GONE);
                }

                // The defaults are written to the preferences together with a cleared pause flag,
                // so a restart finds recording off at a 10 second interval.
                Hensu.flag_現在の歩行記録の開始 = false;
                Hensu.測位間隔秒 = 10;
                SharedPreferences.Editor プリファレンス_Editor = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE).edit();
                プリファレンス_Editor.putBoolean("flag_現在の歩行記録の開始", Hensu.flag_現在の歩行記録の開始);
                プリファレンス_Editor.putInt("測位間隔秒", Hensu.測位間隔秒);
                プリファレンス_Editor.putBoolean("flag_記録停止", false);
                プリファレンス_Editor.commit();

                // The folder holding this log's photos, read from a per-item preference.
                String 保存先フォルダ = mainActivity.mainActivity_sub.getプリファレンス個別("現在ログの写真の保存先");

                // From API 30 the folder is removed through DocumentFile: the stored path loses
                // its leading photo-root prefix to give a folder name, which is looked up under
                // map/log/photo. If the path lacks that prefix, replaceFirst returns it unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    //ログの写真フォルダを削除する。
                    String camera_000 = 保存先フォルダ.replaceFirst(Hensu.Gacoolフォルダ + "/map/log/photo/", "");
                    // findFile returns null when no such folder exists, in which case nothing is
                    // deleted.
                    DocumentFile documentFile = Kansu_File.get_DocumentFile_No_Replace(mainActivity, "map/log/photo").findFile(camera_000);
                    if (documentFile != null) documentFile.delete();
                } else {
                    //ログフォルダ内の写真を全部削除する。
                    File dir = new File(保存先フォルダ);
                    // listFiles gives null when the path is not a readable folder; the folder
                    // delete is still attempted either way.
                    File list[] = dir.listFiles();
                    if (list != null && list.length > 0) {
                        for (File file : list) {
                            if (file.exists()) file.delete();
                        }
                        // The files are deleted first because File.delete removes only an empty
                        // folder.
                        dir.delete();// フォルダごと削除
                    } else {
                        dir.delete();// フォルダごと削除
                    }
                }

                //測位の再開
                mainActivity.fusedGpsService.GPSの起動と測位間隔の変更(Hensu.測位間隔秒);

                //ログダイアログを消す。
                if (mainActivity.logDialog!=null) {
                    // Closes the log dialog only if it exists.
                    mainActivity.logDialog.dismiss();
                }
                // Hides the main screen's end and camera-log buttons and redraws the map without
                // the discarded track.
                mainActivity.Buttonログ記録終了.setVisibility(View.GONE);
                mainActivity.Buttonカメラログ.setVisibility(View.GONE);
                mainActivity.mainView.requestRender();
                dismiss();
            }
        });
        // A null listener just closes the alert, leaving this dialog open.
        ビルダー.setNegativeButton("キャンセル", null);
        ビルダー.show();
    }

    /**
     * With no unsaved points, offers to end logging with the same reset as discarding, except that
     * the photo folder is left in place. Otherwise it opens the save dialog (API 24 to 29: the Save list).
     */
    private void 保存終了() {
        // Counts the unsaved points, those with no name_id yet.
        Cursor cursor = Hensu.DB.rawQuery("select _id from tracklog where name_id is null", null);

        final int count = cursor.getCount();
        // The cursor is closed before branching, since only the count is needed.
        cursor.close();
        if (count < 1) {
            AlertDialog.Builder ビルダー = new AlertDialog.Builder(mainActivity);
            ビルダー.setTitle("確認");
            ビルダー.setCancelable(false);
            ビルダー.setMessage("保存するデータは有りません!");
            ビルダー.setPositiveButton("終了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //現在ログの内容を破棄して、記録開始のフラグをＯＦＦにする。
                    Hensu.DB.execSQL("delete from tracklog where name_id is null");
                    //現在ログの写真の内容を破棄
                    Hensu.DB.execSQL("delete from tracklog_photo_now");
                    // Unlike 破棄終了, the log dialog's buttons are reset here but the log dialog is
                    // not dismissed.
                    if (mainActivity.logDialog!=null) {
                        mainActivity.logDialog.Buttonログ記録開始.setVisibility(View.VISIBLE);
                        mainActivity.logDialog.Buttonログ記録終了.setVisibility(View.GONE);
                    }
                    Hensu.flag_現在の歩行記録の開始 = false;
                    Hensu.測位間隔秒 = 10;
                    SharedPreferences.Editor プリファレンス_Editor = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE).edit();
                    プリファレンス_Editor.putBoolean("flag_現在の歩行記録の開始", Hensu.flag_現在の歩行記録の開始);
                    プリファレンス_Editor.putInt("測位間隔秒", Hensu.測位間隔秒);
                    プリファレンス_Editor.putBoolean("flag_記録停止", false);
                    プリファレンス_Editor.commit();
                    //測位の再開
                    mainActivity.fusedGpsService.GPSの起動と測位間隔の変更(Hensu.測位間隔秒);
                    mainActivity.Buttonログ記録終了.setVisibility(View.GONE);
                    mainActivity.Buttonカメラログ.setVisibility(View.GONE);
                    mainActivity.mainView.requestRender();
                    // Closes this dialog once recording has been reset.
                    dismiss();
                }
            });
            // The empty listener closes only the alert; this dialog stays open.
            ビルダー.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            ビルダー.show();

        } else if (Build.VERSION.SDK_INT >= 24 && Build.VERSION.SDK_INT < 30) {
            // API 24 to 29 save in the filer's Save list, as they open logs in its Open list.
            mainActivity.startActivityForResult(new Intent(mainActivity, SaveListActivity.class), MainActivity.SAVE_LIST_ACTIVITY);
        } else {
            // Outside API 24 to 29 the points are named and saved through LogSaveToFileDialog.
            final LogSaveToFileDialog saveDlg = new LogSaveToFileDialog(mainActivity);
            saveDlg.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // The keyboard is requested in onShow so the name field is already on screen
                    // when it is asked for.
                    InputMethodManager inputMgr = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMgr.showSoftInput(saveDlg.et名前, 0);
                }
            });
            saveDlg.show();
        }
    }

    /**
     * Flips the shared photo flag, updates the button color, redraws the map and closes.
     */
    private void 写真の表示() {
        if (Hensu.flag_写真の表示_現在ログ) {
            Hensu.flag_写真の表示_現在ログ = false;
            Button写真の表示.setTextColor(Color.BLACK);
        } else {
            Hensu.flag_写真の表示_現在ログ = true;
            Button写真の表示.setTextColor(Color.RED);
        }
        mainView.requestRender();
        dismiss();
    }

    private void 測位間隔の設定() {
        final AlertDialog.Builder ビルダー = new AlertDialog.Builder(mainActivity);
        ビルダー.setTitle("GPS測位間隔（単位秒）");
        ビルダー.setCancelable(false);
        // Twenty choices for 1 to 20 seconds; a row's index is the seconds minus 1.
        final CharSequence items[] = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"};
        // Checks the current interval, e.g. 10 seconds selects index 9.
        int select = Hensu.測位間隔秒 - 1;
        // Starts from the current value so pressing OK without tapping a row keeps it.
        New測位間隔 = Hensu.測位間隔秒;
        ビルダー.setSingleChoiceItems(items, select, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index to seconds: which 0 gives 1 second, which 19 gives 20.
                New測位間隔 = 1 + which;
            }
        });
        ビルダー.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saved to the preferences and applied to GPS at once, so the new interval
                // survives a restart.
                Hensu.測位間隔秒 = New測位間隔;
                SharedPreferences プリファレンス = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
                SharedPreferences.Editor プリファレンス_Editor = プリファレンス.edit();
                プリファレンス_Editor.putInt("測位間隔秒", Hensu.測位間隔秒);
                プリファレンス_Editor.commit();
                //測位の再開
                mainActivity.fusedGpsService.GPSの起動と測位間隔の変更(Hensu.測位間隔秒);

                // When map following is off, the MENU and current-location buttons are shown
                // again.
                if (Hensu.flag_追従 == false) {
                    mainActivity.ButtonMENU.setVisibility(View.VISIBLE);
                    mainActivity.Button現在地.setVisibility(View.VISIBLE);
                }

                dismiss();
            }
        });
        ビルダー.setNegativeButton("キャンセル", null);
        ビルダー.show();
    }

    private void 閉じる() {
        dismiss();
    }

    /**
     * Appends rows in this order: interval, points, then distance only with 2 or more points, then
     * duration, start and end only with at least 1 point. Each value is also stored in
     * Hensu.現在ログデータ.
     */
    public void 現在ログデータの更新() {
        int point = 0;
        double[] Latlng1;
        double[] Latlng2 = new double[2];
        double distance_sum = 0;
        long 出発時間 = 0;
        long 到着時間 = 0;
        long 差分 = 0;
        double 所要時間double = 0;

        //測位間隔
        Hensu.現在ログデータ.測位間隔 = Integer.toString(Hensu.測位間隔秒);
        LogNowDialogData dialogData1 = new LogNowDialogData("測位間隔", Hensu.現在ログデータ.測位間隔);
        dialogDataList.add(dialogData1);
        // count(*) returns one row even when no points match, so the else branch is only a
        // fallback.
        Cursor cursor = Hensu.DB.rawQuery("select count(*) from tracklog where name_id is null", null);
        if (cursor.moveToNext()) {
            point = cursor.getInt(0);
            Hensu.現在ログデータ.ポイント数 = Integer.toString(cursor.getInt(0));
        } else {
            Hensu.現在ログデータ.ポイント数 = Integer.toString(0);
        }
        cursor.close();
        //ポイント数
        LogNowDialogData dialogData2 = new LogNowDialogData("ポイント", Hensu.現在ログデータ.ポイント数);
        dialogDataList.add(dialogData2);

        // Below 2 points the distance is set to "0" but no distance row is added.
        if (point < 2) {
            Hensu.現在ログデータ.歩行距離 = "0";
        } else {
            // Points are read in date order and the distance of each consecutive pair is summed;
            // for points A, B and C the total is AB plus BC.
            cursor = Hensu.DB.rawQuery("select latitude,longitude from tracklog where name_id is null order by date", null);
            if (cursor.moveToNext()) {
                //「date」の順番で始点を取得（１つめを始点）
                Latlng1 = new double[]{cursor.getDouble(0), cursor.getDouble(1)};
                //２番目以降は始点＝-＞終点としてすべての距離を合計します。
                while (cursor.moveToNext()) {
                    Latlng2 = new double[]{cursor.getDouble(0), cursor.getDouble(1)};
                    //距離計算
                    float[] results = new float[3];
                    // results[0] receives the distance in metres.
                    Location.distanceBetween(Latlng2[0], Latlng2[1], Latlng1[0], Latlng1[1], results);
                    distance_sum = distance_sum + Math.abs(results[0]);
                    //Latlng1は、次のLatlng2の始点として使います。
                    Latlng1[0] = cursor.getDouble(0);
                    Latlng1[1] = cursor.getDouble(1);
                }
                // Metres to kilometres with three decimals, e.g. 1234.5 m gives "1.235 km";
                // String.format uses the default locale for the decimal mark.
                Hensu.現在ログデータ.歩行距離 = String.format("%.3f km", Math.abs(distance_sum / 1000));
            } else {
                //データが登録されていない場合の処理
                Hensu.現在ログデータ.歩行距離 = "0";
            }
            cursor.close();

            //歩行距離
            LogNowDialogData dialogData3 = new LogNowDialogData("歩行距離", Hensu.現在ログデータ.歩行距離);
            dialogDataList.add(dialogData3);
        }
        // With no points the duration is "0時0分0秒" and start and end are both now, but none of
        // these rows are added to the list.
        if (point < 1) {
            所要時間double = 0;
            Hensu.現在ログデータ.所要時間 = 所要時間の計算(所要時間double);
            DateFormat dateFormat = new SimpleDateFormat("yyyy年M月d日 H時m分");
            出発時間 = 0;
            Date date = new Date();
            Hensu.現在ログデータ.出発 = dateFormat.format(date);  // 現在日時を表現
            Hensu.現在ログデータ.到着 = dateFormat.format(new Date());  // 現在日時を表現
        } else {
            出発時間 = 0;
            // The earliest date; limit 0,1 means offset 0 and one row.
            cursor = Hensu.DB.rawQuery("select date from tracklog where name_id is null order by date asc limit 0,1", null);
            if (cursor.moveToNext()) {
                //「date」の順番で最初の時刻を取得
                出発時間 = cursor.getLong(0);
            }
            cursor.close();

            到着時間 = 0;
            // The latest date, read the same way in descending order.
            cursor = Hensu.DB.rawQuery("select date,latitude,longitude from tracklog where name_id is null order by date desc limit 0,1", null);
            if (cursor.moveToNext()) {
                到着時間 = cursor.getLong(0);
            }
            cursor.close();

            // Dates are milliseconds, since they are passed to new Date(long); the difference is
            // cut to whole seconds, e.g. 3,725,400 ms gives 3725 s.
            差分 = Math.abs(到着時間 - 出発時間);
            差分 = 差分 / 1000;
            所要時間double = (double) 差分;
            Hensu.現在ログデータ.所要時間 = 所要時間の計算(所要時間double);
            //出発・到着の日時
            DateFormat dateFormat = new SimpleDateFormat("yyyy年M月d日 H時m分");
            Hensu.現在ログデータ.出発 = dateFormat.format(new Date(出発時間));
            Hensu.現在ログデータ.到着 = dateFormat.format(new Date(到着時間));
            //所要時間
            LogNowDialogData dialogData4 = new LogNowDialogData("所要時間", Hensu.現在ログデータ.所要時間);
            dialogDataList.add(dialogData4);
            //日時の設定
            LogNowDialogData dialogData5 = new LogNowDialogData("出発", Hensu.現在ログデータ.出発);
            dialogDataList.add(dialogData5);
            LogNowDialogData dialogData6 = new LogNowDialogData("到着", Hensu.現在ログデータ.到着);
            dialogDataList.add(dialogData6);
        }
    }


    /**
     * Splits seconds into hours, minutes and seconds; 3725 gives 1 hour, (3725 - 3600) / 60 = 2
     * minutes and 3725 - 3720 = 5 seconds, so "1時2分5秒". Hours are not capped at 24.
     */
    String 所要時間の計算(double 所要時間double) {
        int 時間 = (int) (所要時間double / 3600);
        int 分 = (int) ((所要時間double - (double) 時間 * 3600) / 60);
        int 秒 = (int) (所要時間double - (時間 * 3600 + 分 * 60));
        return 時間 + "時" + 分 + "分" + 秒 + "秒";
    }

}
