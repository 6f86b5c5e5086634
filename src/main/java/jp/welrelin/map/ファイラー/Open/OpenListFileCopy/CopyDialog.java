/*
 * Dialog for choosing a destination folder for a copy, which then starts one of four copy classes
 * depending on whether the source and destination are on external SD. Navigation state lives in
 * the shared static Hensu.現在のディレクトリ. fill sets it to a folder's absolute path, and fill_ストレージ sets
 * it to "" to mean the list of storage roots. Each of them rebuilds the adapter and the breadcrumb
 * row. The source folder is read from that same static when the dialog is constructed. Cancel
 * relists that folder before closing. OK stores the chosen folder in OpenListActivity.コピー先 and
 * picks the copy class from where the source and destination lie.
 */
package jp.welrelin.map.ファイラー.Open.OpenListFileCopy;

import android.app.Dialog;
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
import jp.welrelin.map.ファイラー.Open.OpenListActivity;
import jp.welrelin.map.ファイラー.StrageParent;
import jp.welrelin.map.ファイラー.TitlePath;
import jp.welrelin.map.メイン.Hensu;

public class CopyDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Set by casting the constructor's context, so the dialog must be created with an
     * OpenListActivity or the cast throws.
     */
    OpenListActivity listActivity = null;
    public HorizontalScrollView horizontalScrollView = null;
    public LinearLayout linearLayout横 = null;
    public TextView TextViewタイトル = null;
    public ListView ListViewディレクトリ = null;

    /**
     * Static, so the last clicked row position is shared by all instances.
     */
    public static int selected_position = -1;
    public List<FileData> fileDataList = new ArrayList<FileData>();
    ImageButton Button戻る = null;
    ImageButton Buttonホーム = null;
    ImageButton Buttonフォルダ作成 = null;
    Button ButtonOK = null;
    Button Buttonキャンセル = null;
    /**
     * Snapshot of the current directory taken at construction. It is used to restore the listing
     * on cancel and to decide whether the copy source is external.
     */
    String コピー元のディレクトリ = "";
    CopyAdapter fileCopyAdapter = null;// ファイルコピー用のアダプター


    public CopyDialog(Context context) {
        super(context);
        listActivity = (OpenListActivity) context;

        コピー元のディレクトリ = Hensu.現在のディレクトリ;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.file_copy_dialog);

        // ★　ダイアログのサイズ
        WindowManager.LayoutParams wmlps = getWindow().getAttributes();
        // Sized from the stored display size; for example, a 1080 by 1920 display gives a 972 by
        // 1728 dialog.
        wmlps.width = (int)(Hensu.ディスプレーの幅 * 0.9) ;
        wmlps.height = (int)(Hensu.ディスプレーの高さ * 0.90) ;
        getWindow().setAttributes(wmlps);

        TextViewタイトル = (TextView) findViewById(R.id.file_copy_dialog_text_view_title);

        ListViewディレクトリ = (ListView) findViewById(R.id.file_copy_dialog_list_view_directory);
        ListViewディレクトリ.setOnItemClickListener(this);

        Button戻る = (ImageButton) findViewById(R.id.file_copy_dialog_button_modoru);
        Button戻る.setOnClickListener(this);

        Buttonホーム = (ImageButton) findViewById(R.id.file_copy_dialog_button_home);
        Buttonホーム.setOnClickListener(this);

        Buttonフォルダ作成 = (ImageButton) findViewById(R.id.file_copy_dialog_button_add);
        Buttonフォルダ作成.setOnClickListener(this);

        ButtonOK = (Button) findViewById(R.id.file_copy_dialog_button_ok);
        ButtonOK.setOnClickListener(this);

        Buttonキャンセル = (Button) findViewById(R.id.file_copy_dialog_button_cancel);
        Buttonキャンセル.setOnClickListener(this);

        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.file_copy_dialog_horizontal_scroll_view);
        linearLayout横 = (LinearLayout) findViewById(R.id.file_copy_dialog_linear_layout_yoko);

        // Lists the current folder right away. This happens before onCreate, which then rebuilds
        // the breadcrumb once more.
        fill( new File( Hensu.現在のディレクトリ ));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ディレクトリ選択レイアウトの作成();
    }

    /**
     * Views are told apart by identity. Any view that is not one of the five buttons is treated as
     * a breadcrumb TextView whose tag holds a folder path.
     */
    public void onClick(View v) {

        if (v == Button戻る) {
            onButton戻る();
        }
        else if (v == Buttonホーム) {
            fill_ストレージ();
        }
        else if (v == ButtonOK) {
            onButtonOK();
        }
        else if (v == Buttonフォルダ作成) {

            // "" means the storage roots are listed, so there is no folder to create a new one in.
            if (Hensu.現在のディレクトリ.equals("")) {
                listActivity.alert("ここには作成できません。もう一段下層のディレクトリに移動してください。") ;
            }
            else{
                onButtonフォルダ作成();
            }
        }
        else if(v == Buttonキャンセル) {
            // 一覧のディレクトリに戻す
            fill(new File(コピー元のディレクトリ));
            // Relisting the source folder puts the shared current directory back to where the
            // caller's listing was before the dialog closes.
            dismiss();
        }
        else {
            // タグに入っているディレクトリのパスを表示する。
            Log.d("onClick_file_copy", "tag is " + v.getTag().toString());
            // The tag is the cumulative path set when the breadcrumb was built, for example
            // "/storage/emulated/0/DCIM", so tapping a crumb jumps straight to that folder.
            String path = v.getTag().toString();
            fill(new File(path));
        }
    }


    public void onButton戻る() {

        // There are three cases. On the storage list nothing happens. At a storage root it goes
        // back to the storage list. Otherwise it goes to the parent folder, so
        // "/storage/emulated/0/DCIM" goes to "/storage/emulated/0".
        if (Hensu.現在のディレクトリ.equals("")) {
            // ★　ストレージの一覧ではここは何もしない。
        }
        else if (Kansu.ルートかどうかの判定(Hensu.現在のディレクトリ)) {// ★　ストレージのルートの場合
            fill_ストレージ();// ★　最初の一覧表に戻るだけの動作
        }
        else {
            fill(new File(Hensu.現在のディレクトリ).getParentFile().getAbsoluteFile());// ★　親ディレクトリへ戻る
        }

    }

    public void onButtonフォルダ作成() {

        // The add dialog gets this dialog and the current folder, so it knows where to create the
        // new folder.
        CopyFolderAddDialog addDlg = new CopyFolderAddDialog( listActivity, this, Hensu.現在のディレクトリ );

        // ★　ダイアログの表示時にソフトキーボードを出す
        addDlg.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialogInterface) {
                InputMethodManager inputMng = (InputMethodManager) listActivity.getSystemService( Context.INPUT_METHOD_SERVICE );
                // The keyboard is requested in the show listener, because the text field can only
                // take input once the dialog window is showing.
                inputMng.showSoftInput(addDlg.edit名前, 0);
            }
        });
        WindowManager.LayoutParams wmlps = addDlg.getWindow().getAttributes();
        wmlps.width = (int)(Hensu.ディスプレーの幅 * 0.8) ;
        addDlg.getWindow().setAttributes( wmlps ) ;
        addDlg.show();

    }

    private void onButtonOK() {

        // The storage list ("" as current directory) is not a real folder, so a copy there is
        // refused with an alert.
        if ( Hensu.現在のディレクトリ.equals("")) {
            listActivity.alert("ルートフォルダにはコピーできません。");
        }
        else{

            // The picker closes first, then the copy runs with the current directory as the
            // destination.
            this.dismiss();

            // ★　ここで実際のコピーを行う。(コピー処理)
            // 選択されたディレクトリに応じて、「内部」「外部SD」から選択されていくことになる。
            コピーの実行() ;
        }

    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        selected_position = position;
        // The adapter holds only folders or storage roots, so the clicked entry's file is always
        // opened as the next folder.
        FileData fileData = fileCopyAdapter.getItem( position );

        // 選択されたディレクトリを表示する。
        fill(fileData.getFile());

    }

    public void setタイトル(String title) {
        TextViewタイトル.setText(title) ;
    }

    private FileFilter getファイルフィルター() {
        return new FileFilter() {
            public boolean accept( File file ) {
                // 拡張子の配列 starts as null and nothing in this class assigns it, so the filter
                // accepts every file here.
                if( 拡張子の配列 == null ) {
                    return true ;
                }
                if( file.isDirectory() ){
                    return true ;
                }
                // The name is lower-cased before matching, so "IMG.JPG" matches the extension
                // "jpg" but not "JPG".
                String filename = file.getName().toLowerCase() ;
                String[] exts = 拡張子の配列;
                for( String ext : exts ){
                    if( filename.endsWith( "." + ext ) ){
                        return true ;
                    }
                }
                return false ;
            }
        } ;
    }
    private String[] 拡張子の配列 = null ;


    public void fill_ストレージ() {

        // "" is the marker the rest of the dialog reads as "storage roots are listed".
        Hensu.現在のディレクトリ = "" ;
        fileDataList = new ArrayList<>();

        if (Hensu.ストレージリスト != null) {

            for( StrageParent strageParent : Hensu.ストレージリスト ){
                // Roots marked 内部 get the internal-storage title and all others the external one;
                // these are the titles CopyAdapter uses to pick icons.
                if( strageParent.内部外部.equals("内部") ){
                    fileDataList.add( new FileData("内部ストレージ", strageParent.file ) );
                }
                else {
                    fileDataList.add( new FileData("外部ストレージ", strageParent.file ) );
                }
            }

            // Sorted by FileData's own ordering. When ストレージリスト is null, the list stays empty.
            Collections.sort(fileDataList);// ★　一覧を並べ替える。
        }

        fileCopyAdapter = new CopyAdapter(this, listActivity.getApplicationContext(), R.layout.file_copy_adapter, fileDataList);
        ListViewディレクトリ.setAdapter(fileCopyAdapter);

        ディレクトリ選択レイアウトの作成() ;
    }

    public void fill(File file) {
        Hensu.現在のディレクトリ = file.getAbsolutePath() ;
        // The external flag and the SD DocumentFile are kept in step with every folder change, so
        // later code sees state that matches the folder on screen.
        Hensu.外部SD = Kansu.外部かどうかの判定( Hensu.現在のディレクトリ ) ;

        // ☆　外部SDカードの場合は、カレントディレクトリの DocumentFile を取得しておく。
        if( Hensu.外部SD && Hensu.sd_card_uri != null ){
            // The DocumentFile is fetched only when the folder is on external SD and a granted SD
            // card URI is stored.
            Hensu.sd_documentFile = Kansu_File.get_documentFile_SD_Card( listActivity, Hensu.現在のディレクトリ ); // カレントディレクトリのアタッチ
        }

        // listFiles returns null for an unreadable folder; both null checks below turn that into
        // an empty list.
        File[] files = file.listFiles(getファイルフィルター());

        // ★　更新時刻の新しい順に並べる
        if( files != null ) {
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File file0, File file1){
                    // Arguments are swapped to sort newest first: a file modified at 2000 comes
                    // before one modified at 1000.
                    return Long.compare(file1.lastModified(), file0.lastModified());
                }
            });
        }
        fileDataList = new ArrayList<FileData>() ;

        if( files != null ) {
            for (File boot_file : files) {
                // Only folders are kept, because the picker chooses a destination folder, not a
                // file.
                if (boot_file.isDirectory()) {
                    fileDataList.add(new FileData( boot_file.getName(), boot_file));
                }
            }
        }

        fileCopyAdapter = new CopyAdapter(this, listActivity.getApplicationContext(), R.layout.file_copy_adapter, fileDataList);
        ListViewディレクトリ.setAdapter(fileCopyAdapter);

        ディレクトリ選択レイアウトの作成() ;
    }






    private void コピーの実行() {

        // The destination is published in a static field before the copy class is constructed.
        OpenListActivity.コピー先 = Hensu.現在のディレクトリ;

        // ★　コピー元とコピー先が外部SDカードかどうかで、４通りに分岐する。
        boolean 外部ディレクトリですか = listActivity.外部かどうかの判定( コピー元のディレクトリ ) ;
        boolean 外部ですか = listActivity.外部かどうかの判定( OpenListActivity.コピー先 ) ;
        // The four branches cover every pair of external/internal flags, so exactly one copy class
        // is constructed. The non-short-circuit & gives the same result as && on these booleans.
        if (外部ディレクトリですか & 外部ですか) {
            // ①　外部→外部の場合
            new Copy外部を外部( listActivity );
        }
        else if (外部ディレクトリですか & !外部ですか) {
            // ②　外部→内部の場合
            new Copy外部を内部( listActivity );
        }
        else if (!外部ディレクトリですか & 外部ですか) {
            // ③　内部→外部の場合
            new Copy内部を外部( listActivity );
        }
        else if (!外部ディレクトリですか & !外部ですか) {
            // ④　内部→内部の場合
            new Copy内部を内部( listActivity );
        }

    }


    //　LinearLayout を使用する場合。
    private void ディレクトリ選択レイアウトの作成_old_LinearLayout() {

        if (linearLayout横 != null) {
            linearLayout横.removeAllViews();// ★　「自体の子viewを全て削除」をしてまっさらにせよ
        }

        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.file_copy_dialog_horizontal_scroll_view);
        linearLayout横 = (LinearLayout) findViewById(R.id.file_copy_dialog_linear_layout_yoko);

        final String 区切り文字 = "/";
        final int 文字の大きさ = 10;

        // ☆　１．区切り（スラッシュ）で、カレントディレクトリを切り分ける
        String[] dirs = Hensu.現在のディレクトリ.split(区切り文字, 0);
        for (String dir : dirs){

            // ☆　２．フォルダ名と矢印を横に並べる LinearLayout
            final LinearLayout l = new LinearLayout(listActivity);
            l.setOnClickListener(this);
            l.setTag(dir);
            l.setOrientation(LinearLayout.HORIZONTAL);// ★　横に並べる
            l.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            linearLayout横.addView(l);

            // ☆　３．フォルダ名の TextView と矢印の ImageView を作る
            final TextView textView = new TextView(listActivity);
            textView.setText(dir);// ★　　表示（ロケーション）にフォルダ名
            textView.setTextSize(Hensu.Density密度 * 文字の大きさ);
            textView.setTextColor(Color.BLACK);// ★　横の文字は、黒にする

            ImageView imageView = new ImageView(listActivity);// ★　フォルダ名の右の矢印
            imageView.setImageResource(R.mipmap.ic_right_black_tomei);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(layoutParams);

            l.addView(textView);
            l.addView(imageView);
        }

        // ＊　右端までスクロールする。さもないと目に入らない。（フォルダが右にばかりいって）
        horizontalScrollView.post(new Runnable() {

            public void run() {

                horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });

    }

    private void ディレクトリ選択レイアウトの作成() {

        Log.d("現在のディレクトリ", "現在のディレクトリ=" + Hensu.現在のディレクトリ) ;

        if (linearLayout横 != null) {
            linearLayout横.removeAllViews();// ★　「自体の子viewを全て削除」をしてまっさらにせよ
        }

        // The storage list gets an empty breadcrumb row.
        if (Hensu.現在のディレクトリ.equals("")) {
            return;
        }
        // ★☆↓　パスになっている文字列を使って、TextView を複数つくる作業。

        List<TitlePath> titlePathList = new ArrayList<TitlePath>();

        // ☆　まずは先頭の部分の抽出
        String title = "";
        String path = "";
        for (int i = 0; i < Hensu.ストレージリスト.size(); i++) {

            // The first storage whose dir is a prefix of the current path supplies the head crumb.
            // If none matches, title and path stay "" and the head crumb is blank.
            int index = Hensu.現在のディレクトリ.indexOf( Hensu.ストレージリスト.get( i ).dir );

            if (index == 0) {// ★　現在のディレクトリが、i 番目のストレージの下にある場合
                path = Hensu.ストレージリスト.get( i ).dir;

                if( Hensu.ストレージリスト.get(i).内部外部.equals("外部") ){
                    title = "外部＞ ";
                }
                else {
                    title = "内部＞ ";
                }
                break;
            }
        }
        Log.d("現在のディレクトリ", "path=" + path) ;

        titlePathList.add(new TitlePath(title, path));// ★　先頭はストレージ


        // ☆　次にストレージの部分を除いて、続きのフォルダを順に加えていく
        String 残り部分 = Hensu.現在のディレクトリ.replaceFirst(path + "/", "");
        Log.d("現在のディレクトリ", "ホームを除いたパス=" + 残り部分) ;

        // At a storage root itself there is no "root/" to remove, so the string is unchanged and
        // only the head crumb is shown.
        if( Hensu.現在のディレクトリ.equals( 残り部分 ) ){
            // ★　ストレージの部分が除けなかった場合は、続きのフォルダを加えない。
        }
        else {

            final String 区切り文字 = "/";
            final String[] dirs = 残り部分.split(区切り文字);
            for (String dir : dirs) {
                String title_sub = dir + "＞ ";
                path = path + "/" + dir;
                titlePathList.add(new TitlePath(title_sub, path));
                Log.d("現在のディレクトリ", "title=" + title_sub) ;
                Log.d("現在のディレクトリ", "path=" + path) ;
            }
        }



        // ☆　TitlePath ごとに押せる TextView を横に並べる。
        for (final TitlePath titlePath : titlePathList) {

            // Each crumb is a clickable TextView tagged with its path; clicks reach the tag branch
            // of onClick and list that folder.
            TextView textView = new TextView(listActivity);
            textView.setText(titlePath.title);
            textView.setTag(titlePath.path);
            textView.setTextSize(20);// ★　文字の大きさ
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundColor(Color.TRANSPARENT);
            textView.setClickable(true);// ★　押せるようにする。
            textView.setOnClickListener( this );
            linearLayout横.addView(textView);
        }

        // ★　右端までスクロールする。さもないと目に入らない。（フォルダが右にばかりいって）
        horizontalScrollView.post(new Runnable() {
            public void run() {
                horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

}
