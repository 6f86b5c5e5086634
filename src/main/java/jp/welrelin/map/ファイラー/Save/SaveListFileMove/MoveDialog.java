/*
 * Dialog for choosing the destination folder of a move started from the save list. fill and
 * fill_ストレージ rebuild the folder list and the breadcrumb bar, and they store the shown path in
 * Hensu.現在のディレクトリ, which is shared with the activity. When that path is cleared, the list shows
 * the storage roots instead of a folder. Tapping a row, a breadcrumb, Back or Home navigates. OK
 * dismisses the dialog and calls 移動の実行, which records the target in SaveListActivity.移動先 and
 * starts one of four move classes, chosen by whether the source and the target are external.
 * Cancel returns to the folder the dialog opened on.
 */
package jp.welrelin.map.ファイラー.Save.SaveListFileMove;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.welrelin.map.R;
import jp.welrelin.map.コモン.Kansu;
import jp.welrelin.map.コモン.Kansu_File;
import jp.welrelin.map.ファイラー.FileData;
import jp.welrelin.map.ファイラー.Open.OpenListFileMove.MoveAdapter;
import jp.welrelin.map.ファイラー.Save.SaveListActivity;
import jp.welrelin.map.ファイラー.StrageParent;
import jp.welrelin.map.ファイラー.TitlePath;
import jp.welrelin.map.メイン.Hensu;

public class MoveDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * The constructor casts its context to this type, so the dialog works only when opened from a
     * SaveListActivity.
     */
    SaveListActivity listActivity=null;
    public HorizontalScrollView horizontalScrollView=null;
    public LinearLayout linearLayout横=null;
    public TextView TextViewタイトル=null;
    public ListView ListViewディレクトリ =null;
    /**
     * Replaced with a new list on every fill, and handed to a new adapter each time.
     */
    public List<FileData> fileDataList = new ArrayList<FileData>();
    ImageButton Button戻る=null;
    ImageButton Buttonホーム=null;
    ImageButton Buttonフォルダ作成=null;
    Button ButtonOK=null;
    Button Buttonキャンセル=null;

    /**
     * Folder shown when the dialog opened; used by Cancel to restore it and by 移動の実行 to decide
     * whether the source is external.
     */
    String 移動元のディレクトリ ="";
    /**
     * Static, written with the row position on each tap.
     */
    public static int selected_position=-1;
    MoveAdapter fileMoveAdapter=null;
    /**
     * While null, the filter accepts every file.
     */
    private String[] 拡張子の配列=null;

    //コンストラクタ
    public MoveDialog(Context context) {

        super(context);

        // Any other context type throws ClassCastException here.
        listActivity =(SaveListActivity) context;

        // Captured before any navigation changes the shared current-directory value.
        移動元のディレクトリ =Hensu.現在のディレクトリ ;

        // Titleを表示しない
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //カスタムダイアログのレイアウト
        setContentView(R.layout.file_move_dialog);

        // ウィンドウサイズ変更
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        // The window takes 90% of the stored display width and height.
        layoutParams.width = (int) (Hensu.ディスプレーの幅 * 0.9);
        layoutParams.height = (int) (Hensu.ディスプレーの高さ * 0.9);
        getWindow().setAttributes(layoutParams);

        TextViewタイトル = findViewById(R.id.file_move_dialog_text_view_title);

        //ディレクトリ系のオブジェクト
        ListViewディレクトリ =findViewById(R.id.file_move_dialog_list_view_directory);
        ListViewディレクトリ.setOnItemClickListener(this);

        // ボタン オブジェクトの取得
        Button戻る = findViewById(R.id.file_move_dialog_button_modoru);
        Button戻る.setOnClickListener(this);

        Buttonホーム = findViewById(R.id.file_move_dialog_button_home);
        Buttonホーム.setOnClickListener(this);

        Buttonフォルダ作成 = findViewById(R.id.file_move_dialog_button_add);
        Buttonフォルダ作成.setOnClickListener(this);

        // ボタン オブジェクトの取得
        ButtonOK = findViewById(R.id.file_move_dialog_button_ok);
        ButtonOK.setOnClickListener(this);

        Buttonキャンセル = findViewById(R.id.file_move_dialog_button_cancel);
        Buttonキャンセル.setOnClickListener(this);

        // 横スクロールビューの設定
        horizontalScrollView =(HorizontalScrollView)findViewById(R.id.file_move_dialog_horizontal_scroll_view);
        linearLayout横  =(LinearLayout) findViewById(R.id.file_move_dialog_linear_layout_yoko);

        // Lists the starting folder, which also refreshes the external-SD state and the
        // breadcrumb.
        fill(new File(Hensu.現在のディレクトリ));

    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {

        super.onCreate( savedInstanceState );

        // Rebuilds the breadcrumb once the dialog is created.
        ディレクトリ選択レイアウトの作成();

    }

    // ボタン操作時の処理
    @Override
    public void onClick(View v) {

        if( v == Button戻る){
            onButton戻る();
        }else if( v == Buttonホーム){
            fill_ストレージ();
        }else if( v == Buttonフォルダ作成){
            // A cleared path means the storage list is showing, so there is no folder to create
            // one in.
            if (Hensu.現在のディレクトリ.equals("")){
                listActivity.alert("ここには作成できません。もう一段下層のディレクトリに移動してください。");
            }else {
                onButtonフォルダ作成();
            }
        }else if( v == Buttonキャンセル){
            // 一覧のディレクトリに戻す
            fill(new File(移動元のディレクトリ));
            // fill has already reset the shared directory to the starting folder before the dialog
            // closes.
            dismiss();
        }else if( v == ButtonOK){

            if (Hensu.現在のディレクトリ.equals("")){
                listActivity.alert("ルートフォルダには移動できません。");
            }else {

                // The dialog is dismissed before the move starts, so the move's progress dialog
                // appears over the activity.
                dismiss();
                移動の実行();
            }

        }else {
            Log.d("onClick_file_move", "tag is " + v.getTag().toString());
            // Anything else clicked is a breadcrumb TextView whose tag holds a full path.
            String path=v.getTag().toString();
            fill(new File(path));
        }
    }

    public void onButton戻る(){

        // Back does nothing on the storage list.
        if (Hensu.現在のディレクトリ.equals("")){
            return;
        }
        // At a storage root, Back shows the storage list rather than the parent folder.
        if (Kansu.ルートかどうかの判定(Hensu.現在のディレクトリ)){
             fill_ストレージ();
        }else {
            fill(new File(Hensu.現在のディレクトリ).getParentFile().getAbsoluteFile());
        }
    }

    public void onButtonフォルダ作成() {

        // The add dialog receives this dialog and the current folder so the new folder is created
        // there.
        final MoveFolderAddDialog addDlg=new MoveFolderAddDialog(listActivity,this, Hensu.現在のディレクトリ);

        addDlg.setOnShowListener(new OnShowListener() {
            // The keyboard is requested only once the dialog is shown, when the name field is on
            // screen.
            @Override public void onShow(DialogInterface dialog) {
                InputMethodManager inputMethodManager = (InputMethodManager)listActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(addDlg.edit名前,0);
            }
        });

        WindowManager.LayoutParams layoutParams = addDlg.getWindow().getAttributes();
        // The add dialog is 80% of the display width.
        layoutParams.width = (int) (Hensu.ディスプレーの幅  * 0.8);
        addDlg.getWindow().setAttributes(layoutParams);

        addDlg.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){

        MoveDialog.selected_position=position;
        // Opens the folder behind the tapped row.
        fill(fileMoveAdapter.getItem(position).getFile());
    }

    public void setタイトル(String title){
        TextViewタイトル.setText(title);
    }

    private FileFilter getファイルフィルター() {

        return new FileFilter() {
            @Override
            public boolean accept(File file) {

                if (拡張子の配列 == null)
                    return true;

                // Folders always pass the filter so that navigation keeps working.
                if (file.isDirectory())
                    return true;

                for (String e : 拡張子の配列) {
                    // Only the file name is lowercased, so the extension "jpg" matches A.JPG,
                    // while an entry "JPG" matches nothing.
                    if (file.getName().toLowerCase().endsWith("." + e))
                        return true;
                }
                return false;
            }
        };
    }

    public void fill_ストレージ(){

        // Clearing the path marks that the storage roots are shown; the OK, Back and create
        // handlers test for this.
        Hensu.現在のディレクトリ ="";

        fileDataList = new ArrayList<FileData>();

        if ( Hensu.ストレージリスト !=null) {
            for (StrageParent strageParent : Hensu.ストレージリスト) {
                // Each storage root is labelled by its internal or external flag; every other
                // value becomes external.
                if (strageParent.内部外部.equals("内部")) {
                    fileDataList.add(new FileData("内部ストレージ", strageParent.file));//fileMoveAdapterのリストを作成

                } else {
                    fileDataList.add(new FileData("外部ストレージ", strageParent.file));
                }
            }
            // The order comes from FileData's own comparison.
            Collections.sort(fileDataList);
        }

        //listの設定
        fileMoveAdapter = new MoveAdapter(this,listActivity.getApplicationContext(), R.layout.file_move_adapter, fileDataList);
        ListViewディレクトリ.setAdapter(fileMoveAdapter);

        ディレクトリ選択レイアウトの作成();
    }

    public void fill(File file) {

        // The shared current directory follows every navigation step, and the activity reads it as
        // the move target.
        Hensu.現在のディレクトリ =file.getAbsolutePath();

        //外部SDかどうか判定
        Hensu.外部SD=Kansu.外部かどうかの判定(Hensu.現在のディレクトリ);

        //外部SDの場合
        if (Hensu.外部SD && Hensu.sd_card_uri!=null) {

            // An external SD location with a granted URI also gets its DocumentFile refreshed.
            Hensu.sd_documentFile = Kansu_File.get_documentFile_SD_Card(listActivity, Hensu.現在のディレクトリ);
        }

        // listFiles returns null for an unreadable path or a plain file, which leaves the list
        // empty.
        File[] files = file.listFiles(getファイルフィルター());
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    // Comparing file2 before file1 sorts the newest modification first.
                    return Long.compare(file2.lastModified(), file1.lastModified());
                }
            });
        }

        fileDataList = new ArrayList<FileData>();

        if (files != null) {
            for (File f : files) {
                // Only folders are listed, because the dialog picks a destination folder.
                if (f.isDirectory()) {
                    fileDataList.add(new FileData(f.getName(), f));//listに追加
                }
            }
        }

        fileMoveAdapter = new MoveAdapter(this,
                 listActivity.getApplicationContext(), R.layout.file_move_adapter, fileDataList);
        // A new adapter is set each time instead of updating the old one.
        ListViewディレクトリ.setAdapter(fileMoveAdapter);

        ディレクトリ選択レイアウトの作成();
    }

    private void 移動の実行(){

        if (Hensu.現在のディレクトリ.equals("")){
            listActivity.alert("ルートフォルダには移動できません。");
        }else {

            // Static field; the next line reads it back through the instance.
            SaveListActivity.移動先= Hensu.現在のディレクトリ;

            //移動元と移動先が外部かどうかを判定
            boolean 移動元は外部 = listActivity.外部かどうかの判定(移動元のディレクトリ);
            boolean 移動先は外部 = listActivity.外部かどうかの判定(listActivity.移動先);

            // Both external: a spinner is stored in listActivity.progressDialog before the move
            // object is created.
            if (移動元は外部 && 移動先は外部) {

                listActivity.progressDialog = new ProgressDialog(listActivity);
                listActivity.progressDialog.setMessage("実行中・・・");
                listActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                listActivity.progressDialog.setCancelable(false);
                listActivity.progressDialog.setIndeterminate(false);
                listActivity.progressDialog.show();

                new Move外部を外部_moveDocument(listActivity);
            } else if (移動元は外部 && !移動先は外部) {

                // External to internal and internal to external create their move objects without
                // setting up a dialog here.
                new Move外部を内部(listActivity);

            } else if (!移動元は外部 && 移動先は外部) {

                new Move内部を外部(listActivity);

            } else if (!移動元は外部 && !移動先は外部) {

                // Both internal: same spinner setup as the external-to-external case, then a
                // rename-based move.
                listActivity.progressDialog = new ProgressDialog(listActivity);
                listActivity.progressDialog.setMessage("実行中・・・");
                listActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                listActivity.progressDialog.setCancelable(false);
                listActivity.progressDialog.setIndeterminate(false);
                listActivity.progressDialog.show();


                new Move内部を内部_renameTo(listActivity);
            }
        }
    }

    private void ディレクトリ選択レイアウトの作成_old_LinearLayout(){

        if( linearLayout横 !=null) {
            linearLayout横 .removeAllViews();
        }

        // 横スクロールビューの設定
        horizontalScrollView =(HorizontalScrollView)findViewById(R.id.file_move_dialog_horizontal_scroll_view);
        linearLayout横  =(LinearLayout) findViewById(R.id.file_move_dialog_linear_layout_yoko);

        // Splits the current path on "/"; limit 0 drops trailing empty parts, and a leading "/"
        // gives an empty first part.
        String[] tagArray=Hensu.現在のディレクトリ.split("/",0);

        for (String tag : tagArray) {

            LinearLayout layout = new LinearLayout(listActivity);
            layout.setOnClickListener(this);
            // Each part becomes a clickable row tagged with that part's name and followed by an
            // arrow icon.
            layout.setTag(tag);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            linearLayout横.addView(layout);

            TextView textView = new TextView(listActivity);

            textView.setText(tag);
            textView.setTextSize(Hensu.Density密度  * 10);
            textView.setTextColor(Color.BLACK);

            ImageView imageView = new ImageView(listActivity);
            imageView.setImageResource(R.mipmap.ic_right_black_tomei);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            //LinearLayoutに追加
            layout.addView(textView);
            layout.addView(imageView);
        }
        // Posting defers the scroll until the new views have been laid out, so the end of the path
        // is visible.
        horizontalScrollView.post(new Runnable() {
            public void run() {
                horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    private void ディレクトリ選択レイアウトの作成(){

        Log.d("現在のディレクトリ","現在のディレクトリ="+ Hensu.現在のディレクトリ);

        // レイアウトのクリア
        if( linearLayout横 !=null) {
            // The breadcrumb is cleared first, so the storage list ends up with an empty bar.
            linearLayout横 .removeAllViews();
        }

        if (Hensu.現在のディレクトリ.equals("")){
            return;
        }

        // title,pathをリストで管理する
        List<TitlePath> titlePathList = new ArrayList<TitlePath>();

        String path="";
        String title="";

        for(int i=0;i< Hensu.ストレージリスト.size();i++){
            // The first storage whose directory begins the current path becomes the home crumb,
            // labelled external or internal.
            if ( Hensu.現在のディレクトリ.indexOf(Hensu.ストレージリスト.get(i).dir)==0){

                path=Hensu.ストレージリスト.get(i).dir;

                if ( Hensu.ストレージリスト.get(i).内部外部.equals("外部")){
                    title="外部＞ ";
                }else {
                    title="内部＞ ";
                }
                break;
            }
        }

        Log.d("現在のディレクトリ", "path=" + path);

        // The home crumb is always first; if no storage matched, it has an empty title and path.
        titlePathList.add(new TitlePath(title, path));

        //現在のパスからホームを削除
        String ホームを除いたパス = Hensu.現在のディレクトリ.replaceFirst(path+"/" ,"");
        Log.d("現在のディレクトリ","ホームを除いたパス="+ ホームを除いたパス);

        // The path stays unchanged when the current folder is the root itself. For example, with
        // root /storage/emulated/0 and current /storage/emulated/0/DCIM/Camera, the rest is
        // DCIM/Camera, which gives the crumbs for the root, DCIM and Camera with their full paths.
        if (!Hensu.現在のディレクトリ.equals( ホームを除いたパス))
        {
            String[] tagArray=ホームを除いたパス.split("/");

            for (String tag : tagArray) {
                title=tag+"＞ ";
                // Each crumb's path extends the previous one, so a tap jumps straight to that
                // level.
                path=path+"/"+tag;
                // パスがわかりやすいように表示
                titlePathList.add(new TitlePath(title, path));

                Log.d("現在のディレクトリ","title="+ title);
                Log.d("現在のディレクトリ","path="+ path);
            }

        }

        for (TitlePath t : titlePathList) {

            //TextViewをLayoutに追加していく
            TextView textView = new TextView(listActivity);


            textView.setText(t.title);
            // onClick reads this tag and passes it to fill.
            textView.setTag(t.path);
            textView.setTextSize(20);
            textView.setTextColor(Color.WHITE);

            // Transparent background, so only the white text shows.
            textView.setBackgroundColor(0);

            textView.setClickable(true);
            textView.setOnClickListener(this);

            linearLayout横.addView(textView);


        }

        horizontalScrollView.post(new Runnable() {
            public void run() {
                horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

}
