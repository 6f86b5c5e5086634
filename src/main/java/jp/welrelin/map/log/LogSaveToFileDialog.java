/*
 * Asks for a name and ends the current track recording by exporting its points as GPX. The name
 * field starts as the current local date and time. On save, the name is rejected when it is empty,
 * or when a file in Hensu.Gacoolフォルダ already has that base name after reserved symbols are turned
 * into full-width ones. On API 30 and later a system create-document request is started and
 * MainActivity receives the result. Below 30, XMLファイルに出力 writes the GPX file straight into that
 * folder, then the unnamed tracklog rows and all tracklog_photo_now rows are deleted. Both paths
 * then switch recording off, set a 10 second fix interval, store both in preferences and update
 * the MainActivity buttons.
 */
package jp.welrelin.map.log;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.text.Editable;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

import org.apache.commons.io.FilenameUtils;
import org.xmlpull.v1.XmlSerializer;

public class LogSaveToFileDialog extends Dialog implements View.OnClickListener {

    MainActivity mainActivity=null;
    public TextView tv名前 = null;
    public EditText et名前 = null;
    Button Button保存=null;
    Button Buttonキャンセル=null;

    private LinearLayout linearLayout;
    private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;      //-2
    private final int FP = LinearLayout.LayoutParams.FILL_PARENT;       //-1

    /**
     * Used only by onTouchEvent to close the soft keyboard.
     */
    private InputMethodManager inputMethodManager;           //入力メソッドマネージャ

    public LogSaveToFileDialog(Context context) {
        super(context);
        // The context must be a MainActivity or this cast throws ClassCastException.
        this.mainActivity = (MainActivity)context;

        // タイトル
        setTitle("名前を付けて保存");

        //自前のレイアウト（ＬｉｎｅａｒＬａｙｏｕｔ）＝縦
        linearLayout=new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        //基点左寄せ
        linearLayout.setGravity(Gravity.LEFT);
        //表示
        setContentView(linearLayout);

        //入力メソッドマネージャ取得
        inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // 現在の日時を初期の名前にする
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月d日H時m分");
        Date date = new Date();
        String str名前 =  dateFormat.format(date);

        //名前
        tv名前 = new TextView(context);
        tv名前.setPadding(10,10,10,10);
        tv名前.setText("名前を入力してください。");
        // Weight 0 keeps the label at its own height, while the EditText below, with weight 1,
        // takes the spare height.
        linearLayout.addView(tv名前, new LinearLayout.LayoutParams(FP, WC,0));


        //名前
        et名前 = new EditText(context);
        et名前.setTag("ch_read_from_file");
        et名前.setPadding(10,10,10,10);
        et名前.setText(str名前);
        linearLayout.addView(et名前, new LinearLayout.LayoutParams(FP, WC,1));


        //ボタン
        //LinearLayout(直線配置）
        LinearLayout linearLayoutButton=new LinearLayout(context);

        ////保存ボタン
        Button保存=new Button(context);
        Button保存.setText("保　　存");
        Button保存.setOnClickListener(this);
        // Both buttons have weight 1, so they split the row equally.
        linearLayoutButton.addView(Button保存, new LinearLayout.LayoutParams(FP, WC,1));

        //キャンセルボタン
        Buttonキャンセル=new Button(context);
        Buttonキャンセル.setText("キャンセル");
        Buttonキャンセル.setOnClickListener(this);
        linearLayoutButton.addView(Buttonキャンセル, new LinearLayout.LayoutParams(FP, WC,1));

        linearLayout.addView(linearLayoutButton);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by reference against the two buttons; Buttonキャンセル only closes the
        // dialog and leaves recording state untouched.
        if (v == Button保存) {
            // 保存ボタン
            onButton保存();
        }
        else if (v == Buttonキャンセル) {
            // キャンセルボタン

            // ダイアログをクローズ
            dismiss();
        }
    }

    /**
     * Validates the typed name and, when it passes, saves the track and ends recording. On a
     * validation or write error an alert is shown and this dialog stays open for another try.
     */
    private void onButton保存() {

        // 保存ボタン

        // 編集された名前を取り出す。
        Editable editable = et名前.getText();
        // The duplicate check below compares the name after symbol conversion. A typed / is
        // compared as ／, as in the saved name.
        String str=editable.toString();

        // Gacoolフォルダ内のGPXファイル
        File filePath= new File(Hensu.Gacoolフォルダ);

        // 同じ名前があるかどうかのフラグ
        boolean check同じ名前 = false;

        // Gacoolフォルダ内のGPXファイル
        String find_fileName="";
        // listFiles returns null when the folder is missing or cannot be read; in that case no
        // duplicate is found.
        File[] files = filePath.listFiles();
        if (files != null){
            for (int i = 0; i < files.length; i++) {
                // GPXファイル名取り出す。
                find_fileName=files[i].getName();
                // getBaseName drops any extension, so a.gpx and a.txt both make the name a count
                // as taken.
                find_fileName = FilenameUtils.getBaseName(find_fileName);
                Log.d("GPXファイル名",find_fileName);
                // str と 同じ名前になるものを見つける。
                if(find_fileName.equals(ファイル名に使えない記号を全角に変換(str))){
                    check同じ名前=true;
                    break;
                }
            }
        }

        // 編集なし or 空白
        if (str.equals("")) {
            //
            // エラーメッセージ
            //
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setTitle("入力エラー");
            builder.setMessage("名前が空白です。入力してください。");
            builder.setCancelable(false);
            builder.setPositiveButton("OK", null);
            // The OK button has no listener, so it just closes the alert and leaves the name field
            // open for editing.
            builder.show();
        }
        // 同じ名前のファイルあり
        else if(check同じ名前==true){
            //
            // エラーメッセージ
            //
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setTitle("確認");
            builder.setMessage("名前は既に使用されています。別の名前を入力してください!");
            builder.setCancelable(false);
            builder.setPositiveButton("OK", null);
            builder.show();
        }
        else{
            // ファイル名に使えない記号を全角に変換
            String fileName_tmp=ファイル名に使えない記号を全角に変換(str);

            if(Build.VERSION.SDK_INT  >= 30) {
                //ファイルを出力する URI を取得
                // ACTION_CREATE_DOCUMENTを使ってファイルを保存する
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("application/gpx");
                // The name is only a suggestion in the picker; .gpx is appended here.
                intent.putExtra(Intent.EXTRA_TITLE, fileName_tmp + ".gpx");
                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Hensu.Welrelin_Uri);
                // This call only starts the picker. The code below runs right away, so recording
                // is ended before a location is chosen, and the tracklog deletes in the other
                // branch are not run on this path.
                mainActivity.startActivityForResult(intent, MainActivity.RUSULT_CREATE_DOCUMENT_GPXファイル);
            }
            else {
                //同じ名前の GPX ファイルがなければ出力
                File file = new File(Hensu.Gacoolフォルダ+"/"+fileName_tmp+".gpx");
                // The earlier check compares the base names of all files, so a clash normally
                // stops before this point; this test only guards the direct write.
                if (!file.exists()) {
                    // Gacoolフォルダに GPXファイル を出力
                    XMLファイルに出力(file, fileName_tmp);
                }
                // XMLファイルに出力 deletes the file when any step fails, so a missing file here means
                // the write failed. The return then leaves recording state and the database as
                // they were.
                if (!file.exists()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    builder.setTitle("保存エラー");
                    builder.setMessage("ファイルを書き込めませんでした。");
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", null);
                    builder.show();
                    return;
                }

                // name_id が未設定の tracklog データを削除
                Hensu.DB.execSQL("delete from tracklog where name_id is null");

                // tracklog_photo_now のデータを削除
                Hensu.DB.execSQL("delete from tracklog_photo_now");
            }


            // [ログ記録開始]ボタンを表示、[ログ記録終了]ボタンを非表示
            if(mainActivity.logDialog!=null) {
                mainActivity.logDialog.Buttonログ記録開始.setVisibility(View.VISIBLE);
                mainActivity.logDialog.Buttonログ記録終了.setVisibility(View.GONE);
            }

            // 現在の歩行記録の開始スイッチ の非アクティブ化
            Hensu.flag_現在の歩行記録の開始 = false;

            // 測位間隔秒数 の設定
            Hensu.測位間隔秒 = 10; // 10秒ごとに測位

            // プリファレンスに保存
            SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // 現在の歩行記録の開始スイッチ
            editor.putBoolean("flag_現在の歩行記録の開始", Hensu.flag_現在の歩行記録の開始);
            // 測位間隔秒数
            editor.putInt("測位間隔秒", Hensu.測位間隔秒);
            editor.commit();

            // GPS測位の間隔を　測位間隔秒にする。
            mainActivity.fusedGpsService.GPSの起動と測位間隔の変更(Hensu.測位間隔秒);

            //
            // 追従中でなければボタンを表示
            //
            if (!Hensu.flag_追従) {
                // ＭＥＮＵ ボタンの表示
                mainActivity.ButtonMENU.setVisibility(View.VISIBLE);
                // 現在地ボタンの表示
                mainActivity.Button現在地.setVisibility(View.VISIBLE);
                // カメラ登録地ボタンの表示
                mainActivity.Buttonカメラ登録地.setVisibility(View.VISIBLE);
            }

            // 上記ログ記録終了ボタンを非表示
            mainActivity.Buttonログ記録終了.setVisibility(View.GONE);
            // 上記カメラボタンを非表示
            mainActivity.Buttonカメラログ.setVisibility(View.GONE);

            // ログ記録終了する前に開いているログ詳細ダイアログがあったら閉じる。
            if(mainActivity.logNowtDataDialog!=null)
                mainActivity.logNowtDataDialog.dismiss();

            // 画面に表示
            mainActivity.mainView.requestRender();

            // ダイアログをクローズ
            dismiss();
        }
    }

    /**
     * Writes gpx, then trk with name and trkseg, then one trkpt per point. Every exception is
     * caught; the partial file is then deleted, so a failed write leaves no file behind.
     */
    public void XMLファイルに出力(File file, String fileName_tmp ) {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        FileOutputStream fileOutputStream = null;

        try {
            fileOutputStream = new FileOutputStream( file);
            // The stream encoding and the declared encoding are both UTF-8, so the XML header
            // matches the bytes.
            xmlSerializer.setOutput( fileOutputStream, "UTF-8");

            // Passing true writes standalone='yes' in the XML declaration.
            xmlSerializer.startDocument("UTF-8",true);
            xmlSerializer.startTag("","gpx");
            xmlSerializer.attribute("","version","1.0");
            xmlSerializer.attribute("","creator","jp.welrelin.map");


            //GPXファイルの書込み
            xmlSerializer.startTag("","trk");
            //出力ファイル名記入
            xmlSerializer.startTag("","name");
            xmlSerializer.text(fileName_tmp);
            xmlSerializer.endTag("","name");
            // Plain newline text nodes put line breaks between elements without changing the GPX
            // structure.
            xmlSerializer.text("\n");

            //GPXファイルの書込み
            xmlSerializer.startTag("","trkseg");
            // Writes one trkpt per unnamed tracklog row; if it throws, the catch below closes the
            // stream and removes the file.
            データの書込み_写真のファイル名(xmlSerializer);

            xmlSerializer.endTag("","trkseg");
            xmlSerializer.text("\n");
            xmlSerializer.endTag("","trk");
            xmlSerializer.text("\n");

            xmlSerializer.endTag("","gpx");
            xmlSerializer.text("\n");
            xmlSerializer.endDocument();
            // flush pushes buffered output to the stream before it is closed.
            xmlSerializer.flush();

            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e2) {
                }
            }
            file.delete();
        }
    }

    /**
     * Writes the same GPX to the URI of documentFile through the ContentResolver. On failure it
     * closes the stream and shows a 保存エラー alert, but it does not delete the document.
     */
    public void XMLファイルに出力_Doc(DocumentFile documentFile, String fileName_tmp ) {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        OutputStream fileOutputStream = null;

        try {
            fileOutputStream = mainActivity.getContentResolver().openOutputStream(documentFile.getUri());
            xmlSerializer.setOutput( fileOutputStream, "UTF-8");

            xmlSerializer.startDocument("UTF-8",true);
            xmlSerializer.startTag("","gpx");
            xmlSerializer.attribute("","version","1.0");
            xmlSerializer.attribute("","creator","jp.welrelin.map");


            //GPXファイルの書込み
            xmlSerializer.startTag("","trk");
            //出力ファイル名記入
            xmlSerializer.startTag("","name");
            xmlSerializer.text(fileName_tmp);
            xmlSerializer.endTag("","name");
            xmlSerializer.text("\n");

            //GPXファイルの書込み
            xmlSerializer.startTag("","trkseg");
            データの書込み_写真のファイル名(xmlSerializer);

            xmlSerializer.endTag("","trkseg");
            xmlSerializer.text("\n");
            xmlSerializer.endTag("","trk");
            xmlSerializer.text("\n");

            xmlSerializer.endTag("","gpx");
            xmlSerializer.text("\n");
            xmlSerializer.endDocument();
            xmlSerializer.flush();

            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e2) {
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setTitle("保存エラー");
            builder.setMessage("ファイルを書き込めませんでした。");
            builder.setCancelable(false);
            builder.setPositiveButton("OK", null);
            builder.show();
        }
    }

    /**
     * Reads every tracklog row whose name_id is null and writes each as one trkpt with lat, lon,
     * ele and time children. It also adds one photo child per matching tracklog_photo_now path.
     * Rows come in whatever order the query returns, since it has no ORDER BY.
     */
    public  void データの書込み_写真のファイル名(XmlSerializer xmlSerializer){
        //********************************************
        //tracklog テーブル　name_id が未設定のＧＰＳデータ
        //********************************************
        //iPhone形式の日付文字列フォーマット・・・UTC（世界協定時）
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // The literal Z in the pattern matches the output only because the zone is set to UTC
        // here.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        //カーソルの取得
        String search_key="select _id,date,latitude,longitude,elevation,photo_umu from tracklog where name_id is null";
        Cursor cursor=Hensu.DB.rawQuery(search_key,null);

        //トラックログデータの書込み
        while (cursor.moveToNext()) {
            //_id
            int id=cursor.getInt(0);
            //日時（ミリ秒）
            long date = cursor.getLong(1);
            //緯度
            double latitude = cursor.getDouble(2);
            //経度
            double longitude = cursor.getDouble(3);
            //標高
            double elevation = cursor.getDouble(4);
            //写真あるなし
            long photo_umu = cursor.getLong(5);

            //************************************
            //ミリ秒⇒iPhone形式の日付文字列（UTC世界協定時））に変換
            //************************************
            java.util.Date dDate;

            // A point taken at 12:00:00 in UTC+9 is written as 03:00:00Z, since sdf formats in
            // UTC.
            dDate = new java.util.Date(date); // ＵＴＣ時間（ＧＭＴ時間）
            String sDate = sdf.format(dDate);           // yyyy-MM-dd'T'HH:mm:ss'Z'フォーマット（UTC世界協定時）

            // An exception here ends the export and is passed on to the caller.
            try {
                //<trkpt lat="..." lon="...">
                xmlSerializer.startTag("", "trkpt");
                // Double.toString writes 35.0 for 35 and switches to E notation below 0.001, for
                // example 5.0E-4.
                xmlSerializer.attribute("", "lat", Double.toString(latitude));  //Latitude  緯度
                xmlSerializer.attribute("", "lon", Double.toString(longitude));  //Longitude 経度

                //<ele>...</ele>
                xmlSerializer.startTag("", "ele");
                xmlSerializer.text(Double.toString(elevation));
                xmlSerializer.endTag("", "ele");

                //<time>yyyy-MM-ddTHH:mm:ssZ</time>
                xmlSerializer.startTag("", "time");
                xmlSerializer.text(sDate);
                xmlSerializer.endTag("", "time");

                //************************************
                //写真ファイルのパス追記
                //************************************
                //写真ファイルがある時
                if(photo_umu>0){
                    Cursor cursor_photo = null;
                    try {
                        //写真ファイルの一覧
                        search_key="select path from tracklog_photo_now where tracklog_id="+id;

                        cursor_photo=Hensu.DB.rawQuery(search_key,null);
                        //レコード数
                        if (cursor_photo.getCount() > 0) {
                            //レコード数分　ループ
                            while (cursor_photo.moveToNext()) {
                                //写真のファイル名
                                String path=cursor_photo.getString(0);

                                xmlSerializer.startTag("", "photo");
                                xmlSerializer.text(path);
                                xmlSerializer.endTag("", "photo");

                                xmlSerializer.text("\n");
                            }
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor_photo != null) cursor_photo.close();
                    }
                }

                //</trkpt>
                xmlSerializer.endTag("", "trkpt");
                xmlSerializer.text("\n");
            } catch (Exception e) {
                cursor.close();
                throw new RuntimeException(e);
            }
        }
        cursor.close();
    }

    // ファイル名に使えない記号を全角に変換
    public String ファイル名に使えない記号を全角に変換(String fileName_tmp){
        // Replaces nine ASCII symbols with full-width forms and keeps all other text, so a/b:c
        // becomes a／b：c; a backslash becomes ￥.
        String str=fileName_tmp;
        str=str.replace("\\","￥");        // 半角 →　全角
        str=str.replace("/","／");         // 半角 →　全角
        str=str.replace(":","：");         // 半角 →　全角
        str=str.replace("*","＊");         // 半角 →　全角
        str=str.replace("?","？");         // 半角 →　全角
        str=str.replace("\"","”");          // 半角 →　全角
        str=str.replace("<","＜");         // 半角 →　全角
        str=str.replace(">","＞");         // 半角 →　全角
        str=str.replace("|","｜");         // 半角 →　全角
        return str;
    }

    //****************************************************
    //画面をタッチしたら、ソフトキーボードを隠す。
    //****************************************************
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //ソフトキーボードを隠す。
        inputMethodManager.hideSoftInputFromWindow(linearLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        //EditText が持っているフォーカスを解除して、linearLayoutがフォーカスを持つようにする。
        linearLayout.requestFocus();

        // Returning false reports the touch as not handled, after the keyboard has been hidden and
        // focus has moved to linearLayout.
        return false;
    }
}
