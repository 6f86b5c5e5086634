/*
 * Lets the user browse to a destination directory and then starts moving files for the
 * OpenListActivity that opened it. The constructor records Hensu.現在のディレクトリ as the move source,
 * wires the list and buttons, and calls fill. fill and fill_ストレージ both overwrite the shared
 * Hensu.現在のディレクトリ, build a new MoveAdapter (subdirectories, or storage roots), and redraw the
 * clickable path bar. An empty current directory stands for the storage-root list, where folder
 * creation and moving are refused. OK dismisses and calls 移動の実行, which picks one of four mover
 * classes by whether the source and the destination are external.
 */
package jp.welrelin.map.ファイラー.Open.OpenListFileMove;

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
import jp.welrelin.map.ファイラー.Open.OpenListActivity;
import jp.welrelin.map.ファイラー.StrageParent;
import jp.welrelin.map.ファイラー.TitlePath;
import jp.welrelin.map.メイン.Hensu;

/**
 * Serves as its own row-click listener and as the click listener for every button and every
 * path-bar TextView.
 */
public class MoveDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener {

    //ダイアログのリストビューの選択されたポジション
    public static int selected_position = -1;

    //呼び出し元のアクティビティ
    OpenListActivity listActivity = null;

    public HorizontalScrollView horizontalScrollView = null;

    //パス表示用の横向きレイアウト
    public LinearLayout linearLayout横 = null;

    //現在のパスのタイトル
    public TextView TextViewタイトル = null;

    //ダイアログのリストビュー
    public ListView ListViewディレクトリ = null;

    //ファイルリスト
    public List<FileData> fileDataList = new ArrayList<>();

    //ダイアログのボタン
    ImageButton Button戻る = null;
    ImageButton Buttonホーム = null;
    ImageButton Buttonフォルダ作成 = null;
    Button ButtonOK = null;
    Button Buttonキャンセル = null;

    //移動元
    String 移動元のディレクトリ = "";
    //ファイル移動アダプター
    MoveAdapter fileMoveAdapter = null;

    //ファイルフィルター用（拡張子）
    private String[] 拡張子の配列 = null;


    /**
     * コンストラクタ
     *
     * @param context
     */
    public MoveDialog(Context context) {

        super(context);

        // The cast requires the dialog to be built from an OpenListActivity, because alerts,
        // progress dialogs and the movers all go through listActivity. The next statement captures
        // the source before fill overwrites the global.
        listActivity = ((OpenListActivity) context);

        /**　移動元を保存します。*/
        移動元のディレクトリ = Hensu.現在のディレクトリ;

        /** ダイアログのタイトルを非表示にします */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        /**レイアウトの設定*/
        setContentView(R.layout.file_move_dialog);

        //ウインドウのサイズを変えます。
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Sized from the stored display size, and the cast truncates: a 1080 px wide display gives
        // (int)(1080 * 0.9) = 972 px.
        params.width = (int) ((double) Hensu.ディスプレーの幅 * 0.9);
        params.height = (int) ((double) Hensu.ディスプレーの高さ * 0.9);
        getWindow().setAttributes(params);

        /**タイトルを取得します。*/
        TextViewタイトル = (TextView) findViewById(R.id.file_move_dialog_text_view_title);

        /** ディレクトリリスト*/
        ListViewディレクトリ = (ListView) findViewById(R.id.file_move_dialog_list_view_directory);
        // Tapping a row descends into that directory through onItemClick.
        ListViewディレクトリ.setOnItemClickListener(this);

        //ボタン戻る
        Button戻る = findViewById(R.id.file_move_dialog_button_modoru);
        Button戻る.setOnClickListener(this);

        //ボタンホーム
        Buttonホーム = findViewById(R.id.file_move_dialog_button_home);
        Buttonホーム.setOnClickListener(this);

        //ボタンディレクトリ作成
        Buttonフォルダ作成 = findViewById(R.id.file_move_dialog_button_add);
        Buttonフォルダ作成.setOnClickListener(this);

        //ボタンOK
        ButtonOK = findViewById(R.id.file_move_dialog_button_ok);
        ButtonOK.setOnClickListener(this);

        //ボタンキャンセル
        Buttonキャンセル = findViewById(R.id.file_move_dialog_button_cancel);
        Buttonキャンセル.setOnClickListener(this);

        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.file_move_dialog_horizontal_scroll_view);
        // The path-bar views must be looked up before the fill call below, because fill ends by
        // rebuilding the path bar inside them.
        linearLayout横 = (LinearLayout) findViewById(R.id.file_move_dialog_linear_layout_yoko);

        /**　ディレクトリリストを作成します。*/
        fill(new File(Hensu.現在のディレクトリ));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs when the dialog is first shown, after the constructor's fill. It rebuilds the path
        // bar again, and the removeAllViews at the start of that method keeps the segments from
        // appearing twice.
        ディレクトリ選択レイアウトの作成();
    }

    /**
     * クリックリスナー
     *
     * @param v
     */
    @Override
    public void onClick(View v) {

        // Views are matched by identity. Any other view, meaning a path-bar TextView, falls
        // through to the last branch and is treated as a path tag.
        if (v == Button戻る)
            onButton戻る();  //このダイアログの戻るボタンを選んだ時

        else if (v == Buttonホーム)
            fill_ストレージ();  //ホームボタンを選んだ時

        else if (v == Buttonフォルダ作成) {  //ディレクトリ作成ボタンを選んだ時

            // An empty path is the storage-root list, which is not a real directory, so there is
            // nowhere to create a folder.
            if (Hensu.現在のディレクトリ.equals("")) {
                listActivity.alert("ここには作成できません。もう一段下層のディレクトリに移動してください。");
            } else {
                onButtonフォルダ作成();
            }

        } else if (v == Buttonキャンセル) {

            // 一覧のディレクトリに戻す
            fill(new File(移動元のディレクトリ));
            // Filling the source again before closing puts Hensu.現在のディレクトリ, Hensu.外部SD and the SD
            // DocumentFile back to their values for the source directory.
            dismiss();

        } else if (v == ButtonOK) {  //移動ボタンを選んだ時

            if (Hensu.現在のディレクトリ.equals("")) {  //ここはルートフォルダです。
                listActivity.alert("ルートフォルダには移動できません。");
            } else {
                // The move reads its destination from Hensu.現在のディレクトリ, which still holds the
                // directory shown in this dialog.
                dismiss();
                移動の実行();
            }
        } else {

            //TextViewだったらタグをもらいます。
            Log.d("onClick_file_move", "tag is " + v.getTag().toString());

            // Each path-bar TextView carries an absolute path prefix as its tag. For example, tag
            // "/storage/emulated/0/ジオレポート" jumps straight to that directory.
            String tag = v.getTag().toString();
            fill(new File(tag));

        }
    }

    /**
     * このダイアログの戻るボタンを選んだ時
     */
    public void onButton戻る() {

        // Going up has three levels: the storage list does nothing, a path Kansu.ルートかどうかの判定
        // accepts returns to the storage list, and any other path goes to its parent.
        if (Hensu.現在のディレクトリ.equals("")) {  //ここはルートフォルダです。
            return;
        } else if (Kansu.ルートかどうかの判定(Hensu.現在のディレクトリ)) {  //これはルートフォルダの手前です。

            // This level leads to the storage list instead of the parent, so the user never
            // browses above a storage root.
            fill_ストレージ();

        } else {  //まだルートフォルダの手前でなければ、もう一段上流にいきます。
            //これは他のフォルダから戻ったものです

            fill(new File(Hensu.現在のディレクトリ).getParentFile().getAbsoluteFile());
        }
    }

    /**
     * ディレクトリ作成ボタンを選んだ時
     */
    public void onButtonフォルダ作成() {

        /**
         * ディレクトリ作成ダイアログの起動
         */
        final MoveFolderAddDialog addDlg = new MoveFolderAddDialog(listActivity, this, Hensu.現在のディレクトリ);

        /**
         * ダイアログを表示した直後のハンドラー
         */
        addDlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                //キーボードを表示する。
                InputMethodManager inputMethodManager = (InputMethodManager) listActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Runs once the window is shown, so the keyboard can attach to the add dialog's
                // public edit field.
                inputMethodManager.showSoftInput(addDlg.edit名前, 0);
                return;
            }
        });

        //ウインドウのサイズを変えます。
        WindowManager.LayoutParams params = addDlg.getWindow().getAttributes();
        // Only the width is changed, to 80% of the display, and the height keeps the layout's
        // value.
        params.width = (int) ((double) Hensu.ディスプレーの幅 * 0.8);
        addDlg.getWindow().setAttributes(params);

        // After creating a folder, the add dialog calls this dialog's fill for the same directory,
        // so the new folder appears in the list.
        addDlg.show();
    }

    /**
     * リストビュークリックリスナー
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position indexes the adapter built by the last fill, so the tapped row's File is the
        // directory to open.
        selected_position = position;

        //listをfileに変換してfill(file)でディレクトリリストを更新します。
        fill(fileMoveAdapter.getItem(position).getFile());

    }

    /**
     * タイトルをセットします。
     *
     * @param title タイトル
     */
    public void setタイトル(String title) {
        TextViewタイトル.setText(title);
    }

    /**
     * ファイルフィルターです。
     *
     * @return
     */
    private FileFilter getファイルフィルター() {

        // The filter is applied by fill's listFiles before sorting.
        return new FileFilter() {
            @Override
            public boolean accept(File file) {

                // With no extension list, every entry passes.
                if (null == 拡張子の配列)
                    return true;

                if (file.isDirectory()) { //ディレクトリーは候補に入ります。

                    return true;
                }

                //受け入れる拡張子だけを候補に入れます。
                for (String ext : 拡張子の配列) {

                    // Only the file name is lowercased, so the extensions must be stored in
                    // lowercase: "A.JPG" matches ext "jpg" but not "JPG".
                    if (file.getName().toLowerCase().endsWith("." + ext))
                        return true;
                }
                return false;
            }
        };
    }

    /**
     * ディレクトリリストを作成します。
     * ストレージ（内部・外部・USB）のみです。
     */
    public void fill_ストレージ() {

        // The empty string marks the storage-root level, and onClick, onButton戻る, 移動の実行 and the
        // path-bar builder all test for it.
        Hensu.現在のディレクトリ = "";

        fileDataList = new ArrayList<>();

        /** ファイルデータリストを作成します。*/
        if (Hensu.ストレージリスト != null) {

            // Every storage becomes one row. Any 内部外部 value other than "内部" is labelled as
            // external, and the rows are ordered by FileData's own ordering. When the list is
            // null, the view shows no rows.
            for (StrageParent strage : Hensu.ストレージリスト) {

                if (strage.内部外部.equals("内部"))
                    fileDataList.add(new FileData("内部ストレージ", strage.file));
                else
                    fileDataList.add(new FileData("外部ストレージ", strage.file));
            }
            /** 名前順にします。*/
            Collections.sort(fileDataList);
        }
        /** アダプターを作成してリストビューにセットします。*/
        fileMoveAdapter =
                new MoveAdapter(this, listActivity.getApplicationContext(), R.layout.file_move_adapter, fileDataList);
        // A new adapter is built and set each time; the old one is not updated in place.
        ListViewディレクトリ.setAdapter(fileMoveAdapter);

        /** パスリストの作成 */
        ディレクトリ選択レイアウトの作成();
    }


    /**
     * ディレクトリリストを作成します。
     *
     * @param file ディレクトリ
     */
    public void fill(File file) {

        /**　現在のディレクトリをグローバル変数にセットします。*/
        Hensu.現在のディレクトリ = file.getAbsolutePath();

        //---------------------------ＳＤカード対応 ここから---------------------------------

        //外部ＳＤカードならtrue
        Hensu.外部SD = Kansu.外部かどうかの判定(Hensu.現在のディレクトリ);

        //ＳＤカードのURIがあればDocumentFileを手に入れます
        if (Hensu.外部SD && Hensu.sd_card_uri != null) {

            // When the path is external and an SD URI is granted, this resolves a DocumentFile for
            // the current directory. MoveFolderAddDialog creates SD folders through this shared
            // DocumentFile.
            Hensu.sd_documentFile = Kansu_File.get_documentFile_SD_Card(listActivity, Hensu.現在のディレクトリ);
        }
        //---------------------------ＳＤカード対応 ここまで---------------------------------

        File[] sd_files = file.listFiles(getファイルフィルター());

        // listFiles returns null when the path is not a readable directory, and in that case the
        // list below stays empty.
        if (null != sd_files) {
            Arrays.sort(sd_files, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    // Arguments are reversed, so the newest comes first. With file1 at 200 and
                    // file2 at 100, Long.compare(100, 200) is -1, which places file1 first.
                    return Long.compare(file2.lastModified(), file1.lastModified());//新しい順（大きい順）
                }
            });
        }

        /** ファイルデータリストを作成します。*/
        fileDataList = new ArrayList<>();

        if (null != sd_files) {

            // Only directories are kept, in newest-first order, so files never appear as
            // destinations.
            for (File file1 : sd_files) {

                /** ディレクトリー　はファイルリストに入れます。ファイルは入れません。*/
                if (file1.isDirectory())
                    fileDataList.add(new FileData(file1.getName(), file1));
            }
        }
        /** アダプターを作成し、リストビューにセットします。*/
        fileMoveAdapter =
                new MoveAdapter(this, listActivity.getApplicationContext(), R.layout.file_move_adapter, fileDataList);
        // As in fill_ストレージ, the list and then the path bar are rebuilt from the new current
        // directory.
        ListViewディレクトリ.setAdapter(fileMoveAdapter);

        /** パスリストの作成 */
        ディレクトリ選択レイアウトの作成();
    }

    /////////////////////////////// 移動の実行 　　ここから/////////////////////////////////////////////

    /**
     * 移動を実行します。
     */
    private void 移動の実行() {

        // Same guard as the OK branch, applied again before anything is changed.
        if (Hensu.現在のディレクトリ.equals("")) {  //ここはルートフォルダです。
            listActivity.alert("ルートフォルダには移動できません。");
        } else {

            /**　移動先を取得します。*/
            OpenListActivity.移動先 = Hensu.現在のディレクトリ;

            /** 移動元と移動先が外部かどうかを調べます。*/
            boolean 移動元が外部 = listActivity.外部かどうかの判定(移動元のディレクトリ);
            // Both sides are classified by the activity's own judgement: the source captured at
            // construction and the destination just stored in the static OpenListActivity.移動先.
            boolean 移動先が外部 = listActivity.外部かどうかの判定(OpenListActivity.移動先);

            /** 以下の四通りで移動のルーチンを切り換えます。*/

            if (移動元が外部 && 移動先が外部) { /**　外部のファイルを外部へ移動します。*/



                // In the external-to-external case, a non-cancelable spinner is shown on the
                // activity and kept in listActivity.progressDialog before the mover is
                // constructed.
                listActivity.progressDialog = new ProgressDialog(listActivity);
                listActivity.progressDialog.setMessage("実行中・・・");
                listActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                listActivity.progressDialog.setCancelable(false); //キャンセルできないようにします。
                listActivity.progressDialog.setIndeterminate(false);
                listActivity.progressDialog.show();
                // The mover is not kept. It gets only the activity, and it can read the
                // destination from the static 移動先.
                new Move外部を外部_moveDocument(listActivity);

            } else if (移動元が外部 && !移動先が外部) { /**　外部のファイルを内部へ移動します。*/

                // In the two mixed cases, no progress dialog is created here.
                new Move外部を内部(listActivity);


            } else if (!移動元が外部 && 移動先が外部) {/**　内部のファイルを外部へ移動します。*/

                new Move内部を外部(listActivity);


            } else if (!移動元が外部 && !移動先が外部) { /**　内部のファイルを内部へ移動します。*/


                listActivity.progressDialog = new ProgressDialog(listActivity);
                listActivity.progressDialog.setMessage("実行中・・・");
                listActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                listActivity.progressDialog.setCancelable(false); //キャンセルできないようにします。
                listActivity.progressDialog.setIndeterminate(false);
                listActivity.progressDialog.show();
                // Internal-to-internal gets the same spinner setup as the external-to-external
                // case.
                new Move内部を内部_renameTo(listActivity);
            }
        }
    }

    /////////////////////////////// 移動の実行 　終わり/////////////////////////////////////////////


    /**
     * ディレクトリパスリストをボタンで作成します。
     * LinearLayoutを使うバージョンです。
     */
    private void ディレクトリ選択レイアウトの作成_old_LinearLayout() {


        //削除します。
        if (null != linearLayout横)
            linearLayout横.removeAllViews();


        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.file_move_dialog_horizontal_scroll_view);
        linearLayout横 = (LinearLayout) findViewById(R.id.file_move_dialog_linear_layout_yoko);

        // Splitting an absolute path yields a leading empty segment: "/storage/emulated/0" gives
        // "", "storage", "emulated", "0".
        String[] dironame = Hensu.現在のディレクトリ.split("/", 0);

        for (String name : dironame) {

            //Listにレイアウトのユニットを加えていきます。
            LinearLayout editDirname;
            editDirname = new LinearLayout(listActivity);
            editDirname.setOnClickListener(this);
            // Each segment's tag is only its own name, and onClick turns that tag into a File.
            editDirname.setTag(name);
            editDirname.setOrientation(LinearLayout.HORIZONTAL);
            editDirname.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            linearLayout横.addView(editDirname);

            // TextView（ディレクトリ名）
            TextView t2 = new TextView(listActivity);
            t2.setText(name);
            t2.setTextSize(10f * Hensu.Density密度);
            t2.setTextColor(Color.BLACK);

            ImageView AliasFold_icone = new ImageView(listActivity);
            AliasFold_icone.setImageResource(R.mipmap.ic_right_black_tomei);
            LinearLayout.LayoutParams linearlayout3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            AliasFold_icone.setLayoutParams(linearlayout3);

            // ディレクトリ名と矢印をレイアウトに加えます。
            editDirname.addView(t2);
            editDirname.addView(AliasFold_icone);
        }

        // Posting defers the scroll until after layout, so the bar ends at the deepest segment.
        horizontalScrollView.post(new Runnable() {
            @Override
            public void run() {
                horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });

    }

    /**
     * ディレクトリパスリストをボタンで作成します。
     * LinearLayoutを使わないバージョンです。
     */
    private void ディレクトリ選択レイアウトの作成() {

        Log.d("現在のディレクトリ", "現在のディレクトリ=" + Hensu.現在のディレクトリ);

        //レイアウトの削除
        if (null != linearLayout横) linearLayout横.removeAllViews();

        //ルートの場合
        if (Hensu.現在のディレクトリ.equals("")) {
            // At the storage-root level, the path bar is left empty.
            return;
        }

        // Listに地名のユニットを加えていきます。
        List<TitlePath> list = new ArrayList<>();

        /**現在のディレクトリ
         * 例：
         * /storage/emulated/0/ジオレポート/jyoho
         */

        //頭のストレージのみ、情報をもらいます。
        String 局名 = "";
        String titlePath = "";
        // The first storage whose dir is a prefix of the path (indexOf == 0) supplies the base
        // path and label. If none matches, both stay "".
        for (int i = 0; i < Hensu.ストレージリスト.size(); i++) {

            //現在のディレクトリがこのストレージで始まるなら
            if (Hensu.現在のディレクトリ.indexOf(Hensu.ストレージリスト.get(i).dir) == 0) {

                titlePath = Hensu.ストレージリスト.get(i).dir;
                // Any value other than "外部" is labelled 内部.
                局名 = (Hensu.ストレージリスト.get(i).内部外部.equals("外部")) ? "外部＞ " : "内部＞ ";

                break;
            }
        }

        Log.d("現在のディレクトリ", "path=" + titlePath);

        //ストレージを最初に加えます。
        list.add(new TitlePath(局名, titlePath));

        /**ホームを除いたパスを得ます。*/
        String ホームを除いたパス = Hensu.現在のディレクトリ.replaceFirst(titlePath + "/", "");
        // For the path "/storage/emulated/0/ジオレポート/jyoho" with dir "/storage/emulated/0", this
        // leaves "ジオレポート/jyoho". At the storage root itself there is no trailing "/", so the path
        // comes back unchanged and the check below adds no segments.
        Log.d("現在のディレクトリ", "ホームを除いたパス=" + ホームを除いたパス);

        //ルートフォルダでなければ（ホームのみではない）
        if (!Hensu.現在のディレクトリ.equals(ホームを除いたパス)) {

            //　/で切ります。
            String[] アイテム = ホームを除いたパス.split("/");

            for (String 地名 : アイテム) {

                局名 = 地名 + "＞ ";
                // titlePath accumulates one segment per pass: "ジオレポート＞ " is tagged ".../0/ジオレポート",
                // then "jyoho＞ " is tagged ".../ジオレポート/jyoho".
                titlePath += "/" + 地名;

                //リストの最後に追加します。
                list.add(new TitlePath(局名, titlePath));

                Log.d("現在のディレクトリ", "title=" + 局名);
                Log.d("現在のディレクトリ", "path=" + titlePath);
            }
        }

        for (TitlePath data : list) {
            //テキストを設定する
            TextView textView = new TextView(listActivity);
            textView.setText(data.title);
            // The absolute path in the tag is what onClick's last branch fills when the segment is
            // tapped.
            textView.setTag(data.path);
            textView.setTextSize(20f);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundColor(Color.TRANSPARENT);
            textView.setClickable(true);
            textView.setOnClickListener(this);

            //スクロールバーの横向きレイアウトの中に加えます。
            linearLayout横.addView(textView);
        }

        horizontalScrollView.post(new Runnable() {
            @Override
            public void run() {
                // Scrolls to the right end after layout, so the current directory is visible.
                horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });

    }
}
