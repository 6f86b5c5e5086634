/*
 * Lets the user browse folders and choose where the entries selected in SaveListActivity are
 * copied, then starts that copy. Browsing goes through fill, which lists a directory's subfolders
 * newest first, and fill_ストレージ, which lists the storage roots. Both write the shared static
 * Hensu.現在のディレクトリ, rebuild the CopyAdapter and redraw the clickable path bar, and an empty string
 * there means the storage list is on screen. The source directory is captured when the dialog is
 * built, so cancel can restore it and OK can compare the source and destination sides. OK
 * constructs one of three copy classes, chosen by whether each side is external storage.
 */
package jp.welrelin.map.ファイラー.Save.SaveListFileCopy;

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
import jp.welrelin.map.ファイラー.Open.OpenListFileCopy.CopyAdapter;
import jp.welrelin.map.ファイラー.Save.SaveListActivity;
import jp.welrelin.map.ファイラー.StrageParent;
import jp.welrelin.map.ファイラー.TitlePath;
import jp.welrelin.map.メイン.Hensu;

public class CopyDialog extends Dialog implements AdapterView.OnItemClickListener,//ListViewディレクトリ
                                                        View.OnClickListener//Button戻る, Buttonホーム, ButtonOK, Buttonフォルダ作成, Buttonキャンセル
{
    /**
     * Static, so it is shared by every CopyDialog; onItemClick sets it, and it stays -1 until the
     * first tap.
     */
    public static int selected_position = -1;

    SaveListActivity listActivity = null;

    //文字列
    public HorizontalScrollView horizontalScrollView = null;//ディレクトリ階層の横Scroll
    public LinearLayout linearLayout横 = null;//ディレクトリ階層の横Scrollの中身
    public TextView TextViewタイトル = null;
    public ListView ListViewディレクトリ = null;
    public List<FileData> fileDataList = new ArrayList<FileData>();

    //ボタン
    ImageButton Button戻る = null;
    ImageButton Buttonホーム = null;
    ImageButton Buttonフォルダ作成 = null;
    Button ButtonOK = null;
    Button Buttonキャンセル = null;

    /**
     * Must be read before the fill call in the constructor overwrites Hensu.現在のディレクトリ; cancel
     * restores it and コピーの実行 uses it for the source-side external check.
     */
    String コピー元のディレクトリ = "";
    CopyAdapter fileCopyAdapter = null;


    // 拡張子のアルファベット無視
    private String[] 拡張子の配列 = null;

    public CopyDialog(Context context) {
        super(context);

        // The context must really be a SaveListActivity, or this cast throws ClassCastException.
        listActivity = (SaveListActivity)context;
        コピー元のディレクトリ = Hensu.現在のディレクトリ;

        //タイトルバーを表示しない
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //レイアウト
        this.setContentView(R.layout.file_copy_dialog);
        //画面の90%のサイズに設定する
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // Reuses the window's own attributes so only width and height change; for example, a
        // display 1080 wide gives a dialog 972 wide.
        lpWindow = getWindow().getAttributes();
        lpWindow.width = (int)(Hensu.ディスプレーの幅 * 0.9);
        lpWindow.height = (int)(Hensu.ディスプレーの高さ * 0.9);
        getWindow().setAttributes(lpWindow);


        TextViewタイトル = (TextView)this.findViewById(R.id.file_copy_dialog_text_view_title);

        ListViewディレクトリ = (ListView)this.findViewById(R.id.file_copy_dialog_list_view_directory);
        ListViewディレクトリ.setOnItemClickListener(this);

        Button戻る = (ImageButton)this.findViewById(R.id.file_copy_dialog_button_modoru);
        Button戻る.setOnClickListener(this);
        Buttonホーム = (ImageButton)this.findViewById(R.id.file_copy_dialog_button_home);
        Buttonホーム.setOnClickListener(this);
        Buttonフォルダ作成 = (ImageButton)this.findViewById(R.id.file_copy_dialog_button_add);
        Buttonフォルダ作成.setOnClickListener(this);
        ButtonOK = (Button) this.findViewById(R.id.file_copy_dialog_button_ok);
        ButtonOK.setOnClickListener(this);
        Buttonキャンセル = (Button)this.findViewById(R.id.file_copy_dialog_button_cancel);
        Buttonキャンセル.setOnClickListener(this);

        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.file_copy_dialog_horizontal_scroll_view);
        linearLayout横 = (LinearLayout)findViewById(R.id.file_copy_dialog_linear_layout_yoko);

        // Fills the list from the directory the activity is showing; this also draws the path bar,
        // which onCreate then draws again.
        fill(new File(Hensu.現在のディレクトリ));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Redraws the path bar once the dialog is created; the method clears the old views first,
        // so running it twice adds no duplicates.
        ディレクトリ選択レイアウトの作成();
    }

    @Override
    public void onClick(View v) {

        // Buttons are matched by identity; any other view that calls back is a path bar TextView
        // whose tag holds a directory path.
        if (v == Button戻る) {
            onButton戻る();

        } else if (v == Buttonホーム) {
            fill_ストレージ();

        } else if (v == ButtonOK) {
            onButtonOK();

        } else if (v == Buttonフォルダ作成) {

            // An empty path means the storage list is showing, so there is no single directory to
            // create a folder in.
            if (Hensu.現在のディレクトリ.equals("")) {
                listActivity.alert("ここには作成できません。もう一段下層のディレクトリに移動してください。");
            } else {
                onButtonフォルダ作成();
            }

        } else if (v == Buttonキャンセル) {
            // 一覧のディレクトリに戻す
            fill(new File(コピー元のディレクトリ));
            // Restoring first leaves Hensu.現在のディレクトリ on the directory the activity was listing
            // when the dialog opened, not on the one last browsed.
            dismiss();

        } else {
            //ディレクトリ階層の文字列をクリックしたとき
            Log.d("onClick_file_copy", "tag is " + v.getTag().toString());

            // The tag is the cumulative path set in ディレクトリ選択レイアウトの作成; for example, tapping the "B＞
            // " segment opens "/s/A/B".
            String path = v.getTag().toString();
            fill(new File(path));//ディレクトリリストを更新する
        }
    }


    /**
     * 「戻る」ボタン
     */
    public void onButton戻る() {

        // At the storage list there is nothing above, so back does nothing.
        if (Hensu.現在のディレクトリ.equals("")) {
            return;
        }

        // At a storage root, back returns to the storage list rather than to the real filesystem
        // parent.
        if (Kansu.ルートかどうかの判定(Hensu.現在のディレクトリ)) {
            fill_ストレージ();
        } else {
            // The current path is a non-root directory here, so its parent is one level up inside
            // the same storage.
            File 親ディレクトリ = new File(Hensu.現在のディレクトリ).getParentFile().getAbsoluteFile();

            fill(親ディレクトリ);
        }
    }


    /**
     * 「フォルダ作成」ボタン
     */
    public void onButtonフォルダ作成() {

        //フォルダ追加ダイアログ
        final CopyFolderAddDialog addDlg = new CopyFolderAddDialog(listActivity,this, Hensu.現在のディレクトリ);
        // The keyboard is requested in the show callback, so the name field is already on screen
        // when input is asked for.
        addDlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager)listActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(addDlg.edit名前, 0);
            }
        });
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow = addDlg.getWindow().getAttributes();
        // The add dialog is 80% of the display width; its height is left as the window gives it.
        lpWindow.width = (int)(Hensu.ディスプレーの幅 * 0.8);
        addDlg.getWindow().setAttributes(lpWindow);
        addDlg.show();
    }


    /**
     * ＯＫボタンを押したとき
     */
    private void onButtonOK() {

        //ルートフォルダじゃない場合のみ以下を実行
        if (Hensu.現在のディレクトリ.equals("")) {
            listActivity.alert("ルートフォルダにはコピーできません。");
        } else {
            // dismiss does not touch Hensu.現在のディレクトリ, so コピーの実行 still reads the chosen
            // destination.
            dismiss();

            コピーの実行();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View data, int position, long id) {

        // Recorded before descending; the adapter is replaced right after, so the position refers
        // to the list that was tapped.
        selected_position = position;
        // The tapped item is either a subfolder or, at the storage list, a storage root; both
        // reopen through fill.
        fill(fileCopyAdapter.getItem(position).getFile());//ディレクトリリストを更新する
    }


    public void setタイトル(String title) {
        TextViewタイトル.setText(title);
    }

    /***************************************************************
     * ファイルとフォルダのフィルター
     **************************************************************/
    private FileFilter getファイルフィルター() {

        //ファイルとフォルダのフィルター
        FileFilter filefilter = new FileFilter() {

            //ファイルとフォルダのフィルタリング
            @Override
            public boolean accept(File file) {

                //全てのファイルを表示する
                if (拡張子の配列 == null) {
                    return true;
                }

                //フォルダも表示する
                if (file.isDirectory()) {
                    return true;
                }

                //拡張子で終わるファイルを表示する
                for (String 拡張子 : 拡張子の配列) {
                    // The match ignores case on the file name only, so "A.JPG" passes for the
                    // extension "jpg", as long as the array holds lowercase values.
                    if (file.getName().toLowerCase().endsWith("." + 拡張子)) {
                        return true;
                    }
                }
                return false;
            }
        };

        return filefilter;
    }


    /**
     * ストレージリストを作成する
     */
    public void fill_ストレージ() {

        // The empty string marks the storage-list level, and onClick, onButton戻る, onButtonOK and
        // the path bar all test for it.
        Hensu.現在のディレクトリ = "";

        fileDataList = new ArrayList<FileData>();

        // With no storage list, the adapter below gets an empty list.
        if (Hensu.ストレージリスト == null) {
        } else {
            //ストレージリストを作成する
            for (StrageParent storage : Hensu.ストレージリスト) {

                // Any value other than "内部" is labelled as external storage.
                if (storage.内部外部.equals("内部")) {
                    fileDataList.add(new FileData("内部ストレージ", storage.file));
                } else {
                    fileDataList.add(new FileData("外部ストレージ", storage.file));
                }
            }
            // Sorted with FileData's own natural ordering.
            Collections.sort(fileDataList);
        }

        fileCopyAdapter = new CopyAdapter(this, listActivity.getApplicationContext(), R.layout.file_copy_adapter, fileDataList);
        ListViewディレクトリ.setAdapter(fileCopyAdapter);

        ディレクトリ選択レイアウトの作成();
    }


    /**
     * コピー
     * ディレクトリのファイルリストを作成する
     */
    public void fill(File 新しいディレクトリ) {

        // The shared path is set first, so the external check, the SD lookup and the path bar all
        // see the new directory.
        Hensu.現在のディレクトリ = 新しいディレクトリ.getAbsolutePath();

        //外部SDかどうかを判定する
        Hensu.外部SD = Kansu.外部かどうかの判定(Hensu.現在のディレクトリ);

        // The DocumentFile is refreshed only when an SD URI has been granted; CopyFolderAddDialog
        // later creates folders through it for this same directory.
        if (Hensu.外部SD) {
            if (Hensu.sd_card_uri == null) {
            } else {
                //外部SDカードのdocumentFileを取得する
                Hensu.sd_documentFile = Kansu_File.get_documentFile_SD_Card(listActivity, Hensu.現在のディレクトリ);
            }
        }

        // listFiles returns null for an unreadable directory or a non-directory; both null checks
        // below then give an empty list.
        File[] files = 新しいディレクトリ.listFiles(getファイルフィルター());

        //新しい順にする
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    // The arguments are reversed, so newer entries come first; Long.compare avoids
                    // the overflow a subtraction cast to int could cause.
                    return Long.compare(f2.lastModified(), f1.lastModified());

                }
            });
        }

        // fileDataListに格納
        fileDataList = new ArrayList<FileData>();

        if (files == null) {

        } else {
            for (File file : files) {

                //フォルダだけをfileDataListに追加する
                if (file.isDirectory()) {
                    // Plain files are dropped, because only folders can be chosen as a
                    // destination.
                    fileDataList.add(new FileData(file.getName() , file));
                }
            }
        }

        //CopyAdapter
        fileCopyAdapter = new CopyAdapter(this, listActivity.getApplicationContext(), R.layout.file_copy_adapter, fileDataList);

        //ListViewディレクトリ
        ListViewディレクトリ.setAdapter(fileCopyAdapter);

        //タイトルとディレクトリ階層の横ならびを変更する
        ディレクトリ選択レイアウトの作成();
    }

    /**
     * 場所別にコピーする
     */
    private void コピーの実行() {

        // The destination is published in a static on SaveListActivity for the copy classes to
        // read.
        SaveListActivity.コピー先 = Hensu.現在のディレクトリ;

        boolean 外部判定のコピー元ファイル = listActivity.外部かどうかの判定(コピー元のディレクトリ);
        boolean 外部判定のコピー先ファイル = listActivity.外部かどうかの判定(SaveListActivity.コピー先);

        // External to external reads the files and writes through a DocumentFile, so it uses the
        // same class as internal to external; the four cases cover every pairing.
        if ((外部判定のコピー元ファイル) && (外部判定のコピー先ファイル)) {
            // ファイルを読んで DocumentFile に書くので、外部から外部も Copy内部を外部 と同じ処理
            new Copy内部を外部(listActivity);
        } else if ((外部判定のコピー元ファイル) && (!外部判定のコピー先ファイル)) {
            new Copy外部を内部(listActivity);
        } else if ((!外部判定のコピー元ファイル) && (外部判定のコピー先ファイル)) {
            new Copy内部を外部(listActivity);
        } else if ((!外部判定のコピー元ファイル) && (!外部判定のコピー先ファイル)) {
            new Copy内部を内部(listActivity);
        }
    }


    /**
     * Builds the path bar from plain path segments; each clickable row's tag holds only the
     * segment name, not the full path.
     */
    private void ディレクトリ選択レイアウトの作成_old_LinearLayout() {

            //ディレクトリ選択レイアウトを消す
            if (linearLayout横 == null) {
            } else {
                linearLayout横.removeAllViews();
            }

            horizontalScrollView = (HorizontalScrollView) findViewById(R.id.file_copy_dialog_horizontal_scroll_view);
            linearLayout横 = (LinearLayout) findViewById(R.id.file_copy_dialog_linear_layout_yoko);

            // split with limit 0 drops trailing empty strings, but the leading "/" still yields an
            // empty first segment.
            String[] ディレクトリの配列 = Hensu.現在のディレクトリ.split("/", 0);

            for (String currentDirectory : ディレクトリの配列) {
                LinearLayout linearLayout1 = new LinearLayout(listActivity);
                linearLayout1.setOnClickListener(this);
                //ディレクトリ階層の各文字列のタグにディレクトリ名を設定する
                linearLayout1.setTag(currentDirectory);
                //HORIZONTAL
                linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                //左寄せ、縦中央
                linearLayout1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                //適用
                linearLayout横.addView(linearLayout1);

                //タイトル
                TextView textView = new TextView(listActivity);
                textView.setText(currentDirectory);
                // Text size here is scaled by the screen density.
                textView.setTextSize(10 * Hensu.Density密度);
                textView.setTextColor(Color.BLACK);

                //ディレクトリパス名の間に設定する矢印
                ImageView imageView = new ImageView(listActivity);
                imageView.setImageResource(R.mipmap.ic_right_black_tomei);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                ));

                //適用
                linearLayout1.addView(textView);//ディレクトリ階層
                linearLayout1.addView(imageView);//矢印
            }

            // Posted, so the scroll runs after layout has measured the newly added children.
            horizontalScrollView.post(new Runnable() {//横
                @Override
                public void run() {
                    horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
                }
            });
    }


    /**
     * 現在表示しているタイトルとディレクトリ階層をつくる
     */
    private void ディレクトリ選択レイアウトの作成() {

        //ログ
        Log.d("現在のディレクトリ", "現在のディレクトリ=" + Hensu.現在のディレクトリ);

        //前のリストを消す
        if (linearLayout横 == null) {
        } else {
            // Clears the previous segments, so repeated calls replace the bar instead of appending
            // to it.
            linearLayout横.removeAllViews();
        }

        //ディレクトリ階層の作成
        if (Hensu.現在のディレクトリ.equals("")) {
            // The storage-list level shows no path bar.
            return;
        }

        List<TitlePath> titlePathList = new ArrayList<TitlePath>();

        String currentDirectory = "";
        String title = "";

        // The first storage whose dir is a prefix of the current path wins; if none matches, the
        // first segment gets an empty title and path.
        for (int i = 0; i < Hensu.ストレージリスト.size(); i++) {

            //ストレージの最初の部分を抜き出す　現在のディレクトリパスに含まれるか？
            if (Hensu.現在のディレクトリ.indexOf(Hensu.ストレージリスト.get(i).dir) == 0) {

                currentDirectory = Hensu.ストレージリスト.get(i).dir;//ストレージの最初の部分
                if (Hensu.ストレージリスト.get(i).内部外部.equals("外部")) {
                    title = "外部＞ ";
                } else {
                    title = "内部＞ ";
                }
                break;
            }
        }

        //ログ
        Log.d("現在のディレクトリ", "path=" + currentDirectory);

        titlePathList.add(new TitlePath(title, currentDirectory));

        // Strips the storage prefix; for example, storage "/s" and current "/s/A/B" leave "A/B",
        // while current "/s" has no "/s/" to strip and stays unchanged.
        String 現在のディレクトリから最初のルートのディレクトリ = Hensu.現在のディレクトリ.replaceFirst(currentDirectory + "/", "");//ホームを除いたパス

        //ログ
        Log.d("現在のディレクトリ", "ホームを除いたパス=" + 現在のディレクトリから最初のルートのディレクトリ);

        // An unchanged string means the current directory is the storage root itself, so only the
        // storage segment is shown.
        if (Hensu.現在のディレクトリ.equals(現在のディレクトリから最初のルートのディレクトリ)) {
        } else {
            //ストレージより下の階層がある場合
            String[] ディレクトリの配列 = 現在のディレクトリから最初のルートのディレクトリ.split("/");

            for (String current : ディレクトリの配列) {

                title = current + "＞ ";//「＞」を追加
                // Paths build up cumulatively; "A" then "B" give "/s/A" and then "/s/A/B".
                currentDirectory = currentDirectory + "/" + current;

                titlePathList.add(new TitlePath(title, currentDirectory));

                //ログ
                Log.d("現在のディレクトリ", "title=" + title);
                Log.d("現在のディレクトリ", "path=" + currentDirectory);
            }
        }

        for (TitlePath titlePath : titlePathList) {
            TextView textView = new TextView(listActivity);//TextView

            textView.setText(titlePath.title);
            // The tag is the path that onClick's last branch opens.
            textView.setTag(titlePath.path);
            // A fixed size of 20, unlike the density-scaled size in the older layout method.
            textView.setTextSize(20);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundColor(Color.TRANSPARENT);

            textView.setClickable(true);
            textView.setOnClickListener(this);//適用する
            linearLayout横.addView(textView);
        }

        //右端にスクロールする
        horizontalScrollView.post(new Runnable() {
            @Override
            public void run() {
                // Scrolling to the right end keeps the deepest segment in view.
                horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }
}
