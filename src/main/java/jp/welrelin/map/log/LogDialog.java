/*
 * Shows a dialog that can only be closed from its own buttons, and through it the user runs track
 * logging. It starts and stops recording, opens a saved GPX log for display or hands one to an
 * external viewer, hides a displayed log, deletes GPX files and changes the GPS interval. State is
 * shared through static fields of Hensu, the "地図検索" preferences and buttons on MainActivity.
 * onStart reads the Hensu flags to choose which buttons show, and the handlers update those flags,
 * the preferences and the main screen. File pickers are started for result on MainActivity, so the
 * chosen file comes back there. The API level decides whether files are reached as documents (30
 * and up) or as plain File paths.
 */
package jp.welrelin.map.log;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.core.text.HtmlCompat;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.welrelin.map.R;
import jp.welrelin.map.file.FileOpenActivityImport;
import jp.welrelin.map.gpx.Gpx_Export_Dialog;
import jp.welrelin.map.コモン.DialogMessage;
import jp.welrelin.map.コモン.Kansu_File;
import jp.welrelin.map.ファイラー.Open.OpenListActivity;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

import org.apache.commons.io.FilenameUtils;

public class LogDialog extends Dialog implements View.OnClickListener {

    MainActivity mainActivity = null;

    ListView listView = null;

    public Button Buttonログ記録開始 = null;
    public Button Buttonログ記録終了 = null;

    public Button Buttonログ表示開始 = null;
    public Button Buttonグーグルアース = null;

    public Button Buttonログ表示終了 = null;

    public Button Buttonログ記録削除 = null;
    public Button Button写真について = null;
    public Button Button測位間隔の設定 = null;
    public Button Button閉じる = null;

    /**
     * Cursor position picked in the export list. It is reset to -1 each time that list opens, and
     * moveToPosition(-1) returns false, so pressing OK without a pick falls through to the "not
     * selected" message.
     */
    int SingleChoice_DB_index = -1;

    /**
     * Pending GPS interval in seconds, 1 to 20, taken from the chooser lists. It is copied into
     * Hensu.測位間隔秒 only when OK is pressed.
     */
    public int New測位間隔 = 0;

    public LogDialog(Context context) {
        super(context);

        // The context must be a MainActivity, otherwise this cast throws ClassCastException. Every
        // handler below reaches the main screen through this reference.
        this.mainActivity = (MainActivity)context;

        setTitle("トラックログ");
        // With cancel off, the back key cannot dismiss the dialog. It closes only through
        // Button閉じる or the handlers that call dismiss().
        setCancelable(false);

        // The layout must be set before findViewById, or each lookup below returns null.
        setContentView(R.layout.log_dialog);

        Buttonログ記録開始 = (Button) findViewById(R.id.log_dialog_button_記録開始);
        Buttonログ記録開始.setOnClickListener(this);

        Buttonログ記録終了 = (Button) findViewById(R.id.log_dialog_button_記録終了);
        Buttonログ記録終了.setOnClickListener(this);

        Buttonログ表示開始 = (Button) findViewById(R.id.log_dialog_button_表示開始);
        Buttonログ表示開始.setOnClickListener(this);

        Buttonグーグルアース = (Button) findViewById(R.id.log_dialog_button_google_earth);
        Buttonグーグルアース.setOnClickListener(this);
        if(android.os.Build.VERSION.SDK_INT<30) {
            // SDKバージョンがAndroid11未満の場合
            Buttonグーグルアース.setVisibility(View.GONE);
        }

        Buttonログ表示終了 = (Button) findViewById(R.id.log_dialog_button_表示終了);
        Buttonログ表示終了.setOnClickListener(this);

        Buttonログ記録削除 = (Button) findViewById(R.id.log_dialog_button_記録削除);
        Buttonログ記録削除.setOnClickListener(this);

        Button写真について = (Button) findViewById(R.id.log_dialog_button_写真について);
        Button写真について.setOnClickListener(this);

        Button測位間隔の設定 = (Button) findViewById(R.id.log_dialog_button_測位間隔の設定);
        Button測位間隔の設定.setOnClickListener(this);

        Button閉じる = (Button) findViewById(R.id.log_dialog_button_閉じる);
        Button閉じる.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is 80% of the screen side that is across in the current orientation. For
        // example, in landscape with ディスプレーの高さ at 1080, the width is 864.
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        if (Hensu.flag_画面よこ) {
            lp.width = (int) (Hensu.ディスプレーの高さ * 0.8); // スクリーンの高さ
        } else {
            lp.width = (int) (Hensu.ディスプレーの幅 * 0.8); // スクリーンの幅
        }

        // The altered params are applied again so the window takes the new width.
        getWindow().setAttributes(lp);
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs on every show(), so the buttons follow flags changed elsewhere while the
        // dialog was hidden. Exactly one of each start/stop pair is visible.
        if (Hensu.flag_現在の歩行記録の開始) {
            Buttonログ記録開始.setVisibility(View.GONE);
            Buttonログ記録終了.setVisibility(View.VISIBLE);
        } else {
            Buttonログ記録開始.setVisibility(View.VISIBLE);
            Buttonログ記録終了.setVisibility(View.GONE);
        }

        if (Hensu.flag_過去の歩行記録の表示) {
            Buttonログ表示開始.setVisibility(View.GONE);
            Buttonログ表示終了.setVisibility(View.VISIBLE);
            // Deleting is blocked while a past log is on the map.
            Buttonログ記録削除.setEnabled(false);
        } else {
            Buttonログ表示開始.setVisibility(View.VISIBLE);
            Buttonログ表示終了.setVisibility(View.GONE);
            Buttonログ記録削除.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {

        if (v == Buttonログ記録開始) {
            ログ記録開始(); // 測位間隔の設定→記録開始

        } else if (v == Buttonログ記録終了) {
            ログ記録終了(); // 保存終了ダイアログ

        } else if (v == Buttonログ表示開始) {
            ログ表示開始(); // ログの表示

        } else if (v == Buttonグーグルアース) {
            onButtonグーグルアース(); // Google Earthで表示

        } else if (v == Buttonログ表示終了) {
            ログ表示終了(); // ログの表示終了

        } else if (v == Buttonログ記録削除) {
            ログ記録削除(); // ログの削除

        } else if (v == Button写真について) {
            onButton写真について(); // 写真についての説明

        } else if (v == Button測位間隔の設定) {
            測位間隔の設定(); // 測位間隔の設定

        } else if (v == Button閉じる) {
            // The menu and current-location buttons come back only when follow mode is off.
            if (!Hensu.flag_追従) {
                mainActivity.ButtonMENU.setVisibility(View.VISIBLE); // メニューボタンを表示
                mainActivity.Button現在地.setVisibility(View.VISIBLE); // 現在地ボタンを表示
            }

            dismiss();
        }
    }
    //============================================

    private void ログ記録開始() {
            // This path goes straight to the interval chooser and skips the notice dialog.
            測位間隔の設定とログ記録開始();
    }

    /**
     * Shows a notice about background recording and GPX saving. OK leads into the interval chooser
     * and Cancel does nothing.
     */
    public void ログ記録開始_Alert_実行されることはない() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setTitle("ログを記録する上での注意");

        builder.setMessage(Html.fromHtml("<p>■トラックログの記録は、<font color=red>バックグラウンド</font>で実行されますので、アプリを終了しても位置情報を取得し、記録し続けます。位置情報の使用は、このアプリ内のみです。</P>" + "<p>■トラックログの記録を終了する場合は、<font color=red>アプリを再度起動</font>して、画面左上の「ログ記録中」ボタンをタップして終了してください。" + "<P>■「保存終了」ボタンをタップすると、<font color=red>GPXファイル</font>（緯度・経度・標高・時間で構成）として保存されます。保存先は、内部ストレージのGacoolフォルダです。</p>" + "<p>■GPSの測位間隔が短いほど、バッテリの消耗が早くなります。</P>"));

        builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                測位間隔の設定とログ記録開始();
            }
        });

        builder.setNegativeButton("キャンセル", null);
        builder.setCancelable(false);
        builder.show();
    }

    private void ログ記録終了() {
        // A new LogNowDialog is made on each press and kept on MainActivity in logNowtDataDialog.
        mainActivity.logNowtDataDialog = new LogNowDialog(mainActivity);
        mainActivity.logNowtDataDialog.show();
    }

    //ログ表示開始
    private void ログ表示開始() {
        // On API 30 and up, the system document picker opens. Its result reaches
        // MainActivity.onActivityResult under REQUEST_ACTION_OPEN_DOCUMENT_GPX. This dialog is
        // dismissed so it does not stay over the map.
        if (android.os.Build.VERSION.SDK_INT >= 30) {

            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/*");
            // The picker opens in the Welrelin folder.
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Hensu.Welrelin_Uri);
            mainActivity.startActivityForResult(intent, MainActivity.REQUEST_ACTION_OPEN_DOCUMENT_GPX); // ログ表示

            dismiss();
        } else {
            ログの表示();
        }
    }

    /**
     * Restores the main buttons and dismisses first, then starts the file-list activity for the
     * API level. Its result also returns to MainActivity under GPX_FILE_OPEN_ACTIVITY.
     */
    public void ログの表示() {
        if (!Hensu.flag_追従) {
            mainActivity.ButtonMENU.setVisibility(View.VISIBLE); // メニューボタンを表示
            mainActivity.Button現在地.setVisibility(View.VISIBLE); // 現在地ボタンを表示
        }
        dismiss();

        //SDK 24以上はファイラー、24未満は旧方式で表示
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            ログの表示_実行_ファイラー();
        }
        else{
            ログの表示_実行_オールド();
        }
    }

    /**
     * If the package checked here is missing, offers its store page. Otherwise, on API 30 and up,
     * opens the document picker with the KML request code. The constructor hides this button below
     * 30, so the installed-but-older case has no action.
     */
    public void onButtonグーグルアース(){
        boolean flagグーグルアースがインストールされている = false;

        flagグーグルアースがインストールされている = isAppInstalled("com.google.earth");
        if (!flagグーグルアースがインストールされている) {

            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setTitle("確認");
            builder.setMessage(HtmlCompat.fromHtml("<font color=red>Google Earthがインストールされていません</font>。Google Earthで表示すると、<b>立体地図上</b>で軌跡(Gpxファイル)を見ることができます。", HtmlCompat.FROM_HTML_MODE_COMPACT));
            builder.setPositiveButton("Google Earthをインストール", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.google.earth"));
                    // Limits the view intent to the store app package, so the link opens there and
                    // not in a browser.
                    intent.setPackage("com.android.vending");
                    mainActivity.startActivity(intent);
                }
            });

            builder.setNegativeButton("キャンセル", null);
            builder.setCancelable(false);
            builder.show();

        } else if (android.os.Build.VERSION.SDK_INT >= 30) {

            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/*");
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Hensu.Welrelin_Uri);
            mainActivity.startActivityForResult(intent, MainActivity.REQUEST_ACTION_OPEN_DOCUMENT_KML); //グーグルアース

            dismiss();

        }
    }
    /**
     * Turns off a displayed past log. It stops the course-deviation timer, clears the display flag
     * and file name in Hensu and in the preferences, and resets both this dialog's and the main
     * screen's buttons. It drops the loaded points and redraws.
     */
    private void ログ表示終了() {

        //コース逸脱のタイマーをOFF
        mainActivity.fusedGpsService.Timeコース逸脱_終了();

        //コース１の表示をOFF
        Hensu.flag_過去の歩行記録の表示 = false;
        mainActivity.mainActivity_sub.setプリファレンス個別("flag_過去の歩行記録の表示", Hensu.flag_過去の歩行記録の表示);

        Hensu.過去の歩行記録のファイル = "";
        mainActivity.mainActivity_sub.setプリファレンス個別("過去の歩行記録のファイル", Hensu.過去の歩行記録のファイル);

        //コース１の領域ID
        Hensu.過去の歩行記録_name_id = "";

        //ログ表示開始
        Buttonログ表示開始.setVisibility(View.VISIBLE);

        //ログ表示終了
        Buttonログ表示終了.setVisibility(View.GONE);

        //ログ削除ボタンを押せる
        Buttonログ記録削除.setEnabled(true);

        //メニューのログ表示終了ボタンを表示しない
        mainActivity.Buttonログ表示終了.setVisibility(View.GONE);

        //逸脱警告ボタンを表示しない
        mainActivity.Button逸脱雑警告.setVisibility(View.GONE);

        // With the point list set to null, the next render has no past track to draw.
        Hensu.過去ログの位置 = null;

        dismiss();

        // 画面表示を更新
        mainActivity.mainView.requestRender();
    }

    /**
     * The display-start button stays disabled while the delete dialogs are open. It is enabled
     * again on the empty-folder message and in every button handler of the list and confirm
     * dialogs.
     */
    private void ログ記録削除() {

        //ログ表示ボタンを押せないようにする
        Buttonログ表示開始.setEnabled(false);

        // Below SDK 30 files are read directly from the Welrelin folder; from 30 on they are reached
        // through the folder's tree URI.
        if (android.os.Build.VERSION.SDK_INT < 30) {
            ログの削除_AlertDialog_MultiChoice_File_配列();
        }else {
            ログの削除_Doc();
        }
    }

    /**
     * Offers intervals from 1 to 20 seconds. The preselected index is the current interval minus
     * one, so 5 seconds checks index 4. It expects Hensu.測位間隔秒 to be within 1 to 20. Cancel leaves
     * everything unchanged. OK may first show the sensor notice, then calls 記録の開始 in every branch.
     */
    public void 測位間隔の設定とログ記録開始() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle("GPS測位間隔（単位秒）");

        final CharSequence[] items = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10","11", "12", "13", "14", "15", "16", "17", "18", "19", "20"};

        int 測位間隔 = Hensu.測位間隔秒 - 1;
        // Starting from the current value means pressing OK without touching the list keeps the
        // same interval.
        New測位間隔 = Hensu.測位間隔秒;

        builder.setSingleChoiceItems(items, 測位間隔, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Item positions are zero-based, so picking "3" at position 2 stores 3.
                New測位間隔 = item + 1;
            }
        });

        builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                //重要な注意
                if (Hensu.flag_GPSをセンサーで停止_注意) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    builder.setTitle("ログを記録する上での注意");

                    builder.setMessage(Html.fromHtml(
                            "<p>■端末静止時に、GPSを停止する機能（加速度センサーによる）を有効にしました。</p>" +
                                    "<p>無効は、</p>" +
                                    "<p>「画面右上の三点メニュー」　→　<br>" +
                                    "「設定」　→　<br>" +
                                    "「GPSをセンサーで停止」のチェックを外す。</P>"
                    ));

                    builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            記録の開始();
                        }
                    });

                    // Saves the choice to hide the notice in the preferences, then starts
                    // recording just as OK does.
                    builder.setNeutralButton("今後表示しない。", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            Hensu.flag_GPSをセンサーで停止_注意 = false;

                            //今後表示しないことをプリファレンスに保存
                            SharedPreferences preferences = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();

                            editor.putBoolean("flag_GPSをセンサーで停止_注意", Hensu.flag_GPSをセンサーで停止_注意);
                            // commit writes synchronously, so the flag is stored before recording
                            // begins.
                            editor.commit();

                            記録の開始();
                        }
                    });

                    builder.setCancelable(false);
                    builder.show();

                } else {
                    記録の開始();
                }
            }
        });

        builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Begins a new recording. It deletes tracklog rows whose name_id is null and every row of
     * tracklog_photo_now, empties the in-memory point list and redraws. It then stores the
     * interval and the recording flag, starts GPS if needed, creates a photo folder named after
     * the start time and switches the buttons. Clearing comes first so old points are not drawn
     * into the new log.
     */
    public void 記録の開始() {

        //前回のtracklogを削除
        Hensu.DB.execSQL( "delete from tracklog where name_id is null");
        Hensu.DB.execSQL( "delete from tracklog_photo_now");
        Hensu.現在ログの位置 = new ArrayList<>();

        mainActivity.mainView.requestRender();

        //========
        //インターバルを設定
        Hensu.測位間隔秒 = New測位間隔;

        //ログ記録開始フラグ
        Hensu.flag_現在の歩行記録の開始 = true;

        //インターバルをプリファレンスに保存
        SharedPreferences preferences = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt("測位間隔秒", Hensu.測位間隔秒);
        editor.putBoolean("flag_現在の歩行記録の開始", Hensu.flag_現在の歩行記録の開始);
        editor.commit();

        //GPSが利用可能でない場合
        if (!Hensu.flag_GPS利用可能) {
            //現在地をスタート
            mainActivity.mainActivity_permission.GPSサービスを起動();

            // fusedGpsService may still be null right after the start request. In that case the
            // interval exists only in Hensu and the preferences.
            if (mainActivity.fusedGpsService != null) {
                mainActivity.fusedGpsService.GPSの起動と測位間隔の変更(Hensu.測位間隔秒);
            }

        }

        //日時のフォルダを写真の保存先にする
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        Date date = new Date(System.currentTimeMillis());
        // The path is built in both branches and saved below, even on API 30 where the folder
        // itself is made through DocumentFile.
        String 現在ログの写真の保存先 = Hensu.Gacoolフォルダ + "/map/log/photo/" + sdf.format(date);

        //ログ写真のフォルダーを作成
        if(android.os.Build.VERSION.SDK_INT>=30){

            // フォルダ作成
            DocumentFile doc = Kansu_File.get_DocumentFile_No_Replace(mainActivity,"map/log/photo");
            DocumentFile next文書ファイル = doc.findFile(sdf.format(date));
            // Looking the folder up first avoids creating a second folder with the same name when
            // one exists.
            if(next文書ファイル == null) next文書ファイル = doc.createDirectory(sdf.format(date));

        }else {
            // mkdirs also creates the missing parent folders of map/log/photo.
            File folder = new File(現在ログの写真の保存先);
            if (!folder.exists()) {
                // フォルダが存在しないとき
                folder.mkdirs();
            }
        }

        mainActivity.mainActivity_sub.setプリファレンス個別("現在ログの写真の保存先", 現在ログの写真の保存先);

        Buttonログ記録開始.setVisibility(View.GONE);
        Buttonログ記録終了.setVisibility(View.VISIBLE);

        //ログ記録中ボタンを表示
        mainActivity.Buttonログ記録終了.setVisibility(View.VISIBLE);

        //カメラログ
        mainActivity.Buttonカメラログ.setVisibility(View.VISIBLE);

        dismiss();
    }

    /**
     * When location is disabled, asks the user to enable it and returns without showing the
     * chooser. On OK the interval is written to Hensu and the preferences and pushed to the GPS
     * service right away, whether or not a log is recording.
     */
    public void 測位間隔の設定() {

        if (!mainActivity.mainActivity_permission.GPSの有効無効の確認()) {
            mainActivity.mainActivity_permission.位置情報の利用の確認();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setTitle("GPS測位間隔（単位秒）");
        builder.setCancelable(false);

        final CharSequence[] items = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"};

        int 測位間隔 = Hensu.測位間隔秒 - 1;
        New測位間隔 = Hensu.測位間隔秒;

        builder.setSingleChoiceItems(items, 測位間隔, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                New測位間隔 = item + 1;
            }
        });

        builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Hensu.測位間隔秒 = New測位間隔;

                //インターバルをプリファレンスに保存
                SharedPreferences preferences = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("測位間隔秒", Hensu.測位間隔秒);
                editor.commit();

                // Applies the new interval to the running GPS service immediately.
                mainActivity.fusedGpsService.GPSの起動と測位間隔の変更(Hensu.測位間隔秒);

                if (!Hensu.flag_追従) {
                    mainActivity.ButtonMENU.setVisibility(View.VISIBLE); // メニューボタンを表示
                    mainActivity.Button現在地.setVisibility(View.VISIBLE); // 現在地ボタンを表示
                }

                dismiss();
            }
        });
        builder.setNegativeButton("キャンセル", null);
        builder.show();
    }

    /**
     * Deletes GPX files by direct File access in the Gacool folder. One pass counts the .gpx names
     * so the arrays are sized exactly, and a second pass fills them in folder order. For example,
     * a.gpx, b.txt and c.gpx give the list a.gpx, c.gpx. The empty check counts all files, so a
     * folder with only other files shows an empty list.
     */
    public void ログの削除_AlertDialog_MultiChoice_File_配列() {
        // 端末上に保存されているファイルの一覧を取得
        File[] files = new File(Hensu.Gacoolフォルダ).listFiles();

        if (files.length < 1) {
            new DialogMessage(mainActivity, "確認", "保存されたログはありません！").show();

            Buttonログ表示開始.setEnabled(true);

            return;
        }

        // 指定した拡張子だけを数える
        int count = 0;
        int j;
        for (j = 0; j < files.length; j++) {
            String 拡張子 = files[j].getName();
            // isExtension compares the suffix exactly, so a name ending in upper-case GPX is not
            // listed.
            if (FilenameUtils.isExtension(拡張子, "gpx")) {
                count++;
            }
        }

        String[] fileList = new String[count];
        boolean[] checkedList = new boolean[count];

        // チェックされていない状態で配列を生成
        int i = 0;
        for (j = 0; j < files.length; j++) {

            String 拡張子 = files[j].getName();

            if (FilenameUtils.isExtension(拡張子, "gpx")) {
                fileList[i] = files[j].getName();
                checkedList[i] = false;
                i++;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setTitle("削除する歩行記録の選択");
        // Keeps checkedList in step with the boxes. The OK handler reads it after this dialog
        // closes.
        builder.setMultiChoiceItems(fileList, checkedList, (dialog, which, isChecked) -> checkedList[which] = isChecked);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                int i;
                boolean 選択フラグ = false;
                // At least one box must be checked before the confirm dialog appears.
                for (i = 0; i < checkedList.length; i++) {
                    if (checkedList[i]) {
                        選択フラグ = true;
                        break;
                    }
                }

                if (!選択フラグ) {
                    new DialogMessage(mainActivity, "確認", "選択されていません！").show();

                    Buttonログ表示開始.setEnabled(true);

                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setTitle("確認");
                builder.setCancelable(false);
                builder.setMessage("記録を削除します。よろしいか？");

                builder.setPositiveButton("はい", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        int i;
                        for (i = 0; i < checkedList.length; i++) {
                            if (checkedList[i]) {
                                //選択した名前の歩行記録を削除
                                File file = new File(Hensu.Gacoolフォルダ+"/"+fileList[i]);

                                //ファイルが存在する場合
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }

                        Buttonログ表示開始.setEnabled(true);
                    }
                });

                // Cancelling the confirm step also brings back the menu, current-location and
                // 登録地一覧 buttons on the main screen.
                builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Buttonログ表示開始.setEnabled(true);

                        mainActivity.ButtonMENU.setVisibility(View.VISIBLE); // メニューボタンを表示
                        mainActivity.Button現在地.setVisibility(View.VISIBLE); // 現在地ボタンを表示
                        mainActivity.Button登録地一覧.setVisibility(View.VISIBLE);
                    }
                });
                builder.show();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Buttonログ表示開始.setEnabled(true);
            }
        });
        builder.show();
    }

    /**
     * Runs the same select, confirm and delete flow as the File version. Here the folder is read
     * through its tree URI, and each checked name is looked up again in docTree at deletion time.
     */
    public void ログの削除_Doc() {

        // 端末上に保存されているファイルの一覧を取得
        DocumentFile docTree = DocumentFile.fromTreeUri(mainActivity, Hensu.Welrelin_Uri);
        DocumentFile[] docWelrelin = docTree.listFiles();

        if (docWelrelin.length < 1) {
            new DialogMessage(mainActivity, "確認", "保存されたログはありません！").show();

            Buttonログ表示開始.setEnabled(true);

            return;
        }

        // 指定した拡張子だけを数える
        int count = 0;
        int j;
        for (j = 0; j < docWelrelin.length; j++) {
            String 拡張子 = docWelrelin[j].getName();
            if (FilenameUtils.isExtension(拡張子, "gpx")) {
                count++;
            }
        }

        String[] fileList = new String[count];
        boolean[] checkedList = new boolean[count];

        // チェックされていない状態で配列を生成
        int i = 0;
        for (j = 0; j < docWelrelin.length; j++) {

            String 拡張子 = docWelrelin[j].getName();

            if (FilenameUtils.isExtension(拡張子, "gpx")) {
                fileList[i] = docWelrelin[j].getName();
                checkedList[i] = false;
                i++;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setTitle("削除する歩行記録の選択");
        builder.setMultiChoiceItems(fileList, checkedList, (dialog, which, isChecked) -> checkedList[which] = isChecked);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                int i;
                boolean 選択フラグ = false;
                for (i = 0; i < checkedList.length; i++) {
                    if (checkedList[i]) {
                        選択フラグ = true;
                        break;
                    }
                }

                if (!選択フラグ) {
                    new DialogMessage(mainActivity, "確認", "選択されていません！").show();

                    Buttonログ表示開始.setEnabled(true);

                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setTitle("確認");
                builder.setCancelable(false);
                builder.setMessage("記録を削除します。よろしいか？");

                builder.setPositiveButton("はい", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        int i;
                        for (i = 0; i < checkedList.length; i++) {
                            if (checkedList[i]) {
                                //選択した名前の歩行記録を削除
                                DocumentFile file = docTree.findFile(fileList[i]);

                                //ファイルが存在する場合
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }

                        Buttonログ表示開始.setEnabled(true);
                    }
                });

                builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Buttonログ表示開始.setEnabled(true);

                        mainActivity.ButtonMENU.setVisibility(View.VISIBLE); // メニューボタンを表示
                        mainActivity.Button現在地.setVisibility(View.VISIBLE); // 現在地ボタンを表示
                        mainActivity.Button登録地一覧.setVisibility(View.VISIBLE);
                    }
                });
                builder.show();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Buttonログ表示開始.setEnabled(true);
            }
        });
        builder.show();
    }

    /**
     * Opens the import file chooser with the starting folder and the gpx extension. The result
     * goes to MainActivity under FILE_OPEN_ACTIVITY_IMPORT.
     */
    private void GPXインポート_StAX() {
        Intent intent = new Intent(mainActivity, FileOpenActivityImport.class);
        intent.putExtra("initialdir", mainActivity.m_strInitialDir);
        intent.putExtra("ext", "gpx");
        mainActivity.startActivityForResult(intent, MainActivity.FILE_OPEN_ACTIVITY_IMPORT);
    }

    /**
     * Lists gpx files in the Gacool folder with the older chooser.
     */
    public void ログの表示_実行_オールド() {
        Intent intent = new Intent(mainActivity, GpxFileOpenActivity.class);
        intent.putExtra("initialdir", Hensu.Gacoolフォルダ);
        intent.putExtra("extension", "gpx");
        // This and the filer path share GPX_FILE_OPEN_ACTIVITY, so MainActivity cannot tell the
        // two choosers apart by request code.
        mainActivity.startActivityForResult(intent, MainActivity.GPX_FILE_OPEN_ACTIVITY);
    }

    public void ログの表示_実行_ファイラー() {
        Intent intent = new Intent(mainActivity, OpenListActivity.class);
        mainActivity.startActivityForResult(intent, MainActivity.GPX_FILE_OPEN_ACTIVITY);
    }

    /**
     * Lists the saved names newest first, since the query orders by _id descending. Tapping a row
     * stores its id and name in Hensu right away. OK opens the export dialog for that pick. Cancel
     * clears the stored id and enables the delete button again.
     */
    private void GPXエクスポート() {

        // カーソル名前の取得
        Cursor cur = Hensu.DB.rawQuery("select _id,name from name order by _id desc", null);
        if (cur.getCount() < 1) {
            new DialogMessage(mainActivity, "確認", "保存されたログはありません！").show();

            Buttonログ記録削除.setEnabled(true);
            return;
        }

        // 歩行記録リスト
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setCancelable(false);
        builder.setTitle("エクスポートするログの選択");
        SingleChoice_DB_index = -1;

        // The cursor supplies the rows, and its "name" column is used as the label. -1 means no
        // row starts checked.
        builder.setSingleChoiceItems(cur, -1, "name", (dialog, which) -> {

            if (cur.moveToPosition(which)) {
                SingleChoice_DB_index = which;
                Hensu.過去の歩行記録_name_id = cur.getString(0);
                Hensu.過去の歩行記録_name = cur.getString(1);
            }
        });

        builder.setPositiveButton("OK", (dialog, which) -> {

            // Moving to the stored position checks that a row was tapped. -1 fails and leads to
            // the message branch.
            if (cur.moveToPosition(SingleChoice_DB_index)) {
                new Gpx_Export_Dialog(mainActivity,Hensu.過去の歩行記録_name_id, Hensu.過去の歩行記録_name).show();
            } else {
                DialogMessage dm = new DialogMessage(mainActivity, "確認", "選択されていません。終了します。");

                Buttonログ記録削除.setEnabled(true);

                dm.show();
            }
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> {
            Hensu.過去の歩行記録_name_id = "";

            Buttonログ記録削除.setEnabled(true);

        }).show();
    }

    /**
     * Fills listView with one line per saved name, each prefixed by its zero-based position. Rows
     * A and B become "0 A" and "1 B".
     */
    public void 歩行記録をListViewで表示() {
        ArrayAdapter<String> arrayAdapter;
        arrayAdapter = new ArrayAdapter<String>( mainActivity, android.R.layout.simple_list_item_1);

        Cursor cursor = Hensu.DB.rawQuery("select name from name", null);

        int count = 0;
        while (cursor.moveToNext()) {
            arrayAdapter.add(count + " " + cursor.getString(0));
            count++;
        }

        this.listView.setAdapter(arrayAdapter);
        cursor.close();
    }

    //============================================
    void onButton写真について(){
        // The photo explanation dialog is shown non-cancelable, so it closes only through its own
        // controls.
        LogPhotoSetumei logPhotoSetumei = new LogPhotoSetumei(mainActivity);
        logPhotoSetumei.setCancelable(false);
        logPhotoSetumei.show();
    }

    /**
     * Shows a message with a single OK button and also writes it to logcat under the tag "イベント".
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(mainActivity);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d("イベント", "Showing alert dialog: " + message);
        bld.create().show();
    }

    //============================================
    public boolean isAppInstalled(String packageName) {

        PackageManager packageManager = mainActivity.getPackageManager();

        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {

            return false;
        }
    }
}
