/*
 * Lets the user type a keyword and recursively search every storage root in Hensu.ストレージリスト for
 * .gpx files, and for folders whose names contain the keyword and that directly hold a .gpx file.
 * The hits are shown through SearchAdapter. A worker thread builds the result list and sends
 * message 0 to a Handler, which installs a new adapter and closes the spinner. Tapping a row
 * finishes the activity with RESULT_OK and the row's path in the "full_folder_path" extra. fill
 * browses one directory, or the storage list when the path is empty, sorted newest first. A
 * selection mode driven by Hensu.flag_削除項目の選択 offers delete, rename and select-all.
 */
package jp.welrelin.map.ファイラー.FilerSearch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

import jp.welrelin.map.R;
import jp.welrelin.map.コモン.Kansu;
import jp.welrelin.map.コモン.Kansu_File;
import jp.welrelin.map.ファイラー.FileData;
import jp.welrelin.map.ファイラー.StrageParent;
import jp.welrelin.map.メイン.Hensu;

public class SearchActivity extends AppCompatActivity implements AdapterView.OnItemClickListener ,AdapterView.OnItemLongClickListener ,View.OnClickListener{

    private TextView textview_path;
    private ListView listview_file;
    private FileData fileData = null;
    /**
     * Set by onButton名前の変更 to the first selected item, or null when nothing is selected.
     */
    private FileData fileData名前の変更 = null;
    /**
     * Set to the full list size by onButton全選択.
     */
    private int 削除項目数 = 0;
    /**
     * Self reference, so anonymous dialog listeners can reach the activity's fields and methods.
     */
    SearchActivity searchActivity = null;
    public SearchAdapter searchAdapter;
    /**
     * Replaced by a new list in fill, fill_ストレージ and the search thread. Each SearchAdapter keeps
     * the instance it was built with, so a new adapter is built after each replacement.
     */
    public List<FileData> fileDataList = null;
    public ImageButton Button戻る = null;
    public EditText EditText検索 = null;
    public ImageButton Button検索 = null;
    public ImageButton Button選択した項目を削除 = null;
    public ImageButton Button名前の変更 = null;
    public ImageButton Button選択した項目を削除の終了 = null;
    public ImageButton Button全選択 = null;
    /**
     * Null means no extension filter, and every file passes getFileFilter. It is built once in
     * onCreate.
     */
    private String[] 拡張子の配列;
    /**
     * Request codes for the SD card access intents that fill picks by API level (23, 24 and 29 and
     * up).
     */
    public static final int REQUEST_CREATE_FOLDER_SD_CARD_23 = 1023;
    public static final int REQUEST_CREATE_FOLDER_SD_CARD_24 = 1024;
    public static final int REQUEST_CREATE_FOLDER_SD_CARD_29 = 1029;
    ProgressDialog progressDialog;
    Handler handler;

    public int screen_width = 0;
    public int screen_height = 0;
    /**
     * Request code whose RESULT_OK reply makes onActivityResult relist Hensu.現在のディレクトリ.
     */
    public static final int RESULT_FILE_DELETE = 104;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchActivity = this;
        // The result defaults to canceled, so leaving by back or Button戻る returns no path. Only
        // onItemClick replaces it.
        setResult(RESULT_CANCELED);
        // Must run before any listing, because getFileFilter reads 拡張子の配列.
        拡張子フィルタの作成();

        setContentView(R.layout.search_activity);
        textview_path = (TextView) findViewById(R.id.search_activity_text_view_path);
        textview_path.setGravity(Gravity.LEFT);
        textview_path.setText("検索");
        listview_file = (ListView) findViewById(R.id.search_activity_list_view_file);
        listview_file.setScrollingCacheEnabled(false);
        listview_file.setPadding(0, 0, 0, 0);

        listview_file.setOnItemClickListener(this);
        listview_file.setOnItemLongClickListener(this);

        Button戻る = (ImageButton) findViewById(R.id.search_activity_button_modoru);
        Button戻る.setOnClickListener(this);
        EditText検索 = (EditText)findViewById(R.id.search_activity_edit_search);
        // Restores the last keyword from the shared Hensu field, so the search box keeps it
        // between openings.
        EditText検索.setText(Hensu.検索キーワード);
        Button検索 = (ImageButton) findViewById(R.id.search_activity_button_search);
        Button検索.setOnClickListener(this);
        Button選択した項目を削除 = (ImageButton) findViewById(R.id.search_activity_button_delete);
        Button選択した項目を削除.setOnClickListener(this);
        Button名前の変更 = (ImageButton) findViewById(R.id.search_activity_button_rename);
        Button名前の変更.setOnClickListener(this);
        Button全選択 = (ImageButton) findViewById(R.id.search_activity_button_select_all);
        Button全選択.setOnClickListener(this);
        Button選択した項目を削除の終了 = (ImageButton) findViewById(R.id.search_activity_button_delete_end);
        Button選択した項目を削除の終了.setOnClickListener(this);

        // Selection buttons start hidden unless selection mode is already on when the activity is
        // created.
        if(Hensu.flag_削除項目の選択 == false){
            Button選択した項目を削除.setVisibility(View.GONE);
            Button名前の変更.setVisibility(View.GONE);
            Button全選択.setVisibility(View.GONE);
            Button選択した項目を削除の終了.setVisibility(View.GONE);
        }
    }
    //メッセージなどの受信
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode and resultCode must both match before the directory is relisted.
        if((resultCode == RESULT_OK) && (requestCode == RESULT_FILE_DELETE)){
            //ファイルリストを作成し直す
            fill(new File(Hensu.現在のディレクトリ));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("イベント","onRestart");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("イベント","onStart");
    }

    //これは最初に起動された時に発動される
    @Override
    protected void onResume() {
        Log.d("イベント","onResume");
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.d("イベント","onPause");

    }

    //画面遷移したときに発動される
    @Override
    protected void onStop() {
        Log.d("イベント","onStop");
        super.onStop();

    }
    @Override
    protected void onDestroy() {
        Log.d("イベント","onDestroy");
        super.onDestroy();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The position indexes straight into the adapter's list, and the tapped item's absolute
        // path becomes the result.
        fileData = searchAdapter.getItem(position);
        Intent intent2 = new Intent();
        intent2.putExtra("full_folder_path", fileData.getFile().getAbsolutePath());
        //自身を終了して、の下の画面を表示するようにする
        setResult(Activity.RESULT_OK,intent2);
        finish();
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Returning true consumes the long press, so no item click follows it. Nothing else is
        // done.
        return true;
    }

    public void fill(final File file){
        // An empty path is kept empty and not resolved, because getAbsolutePath would turn it into
        // the working directory. Empty means the storage root list is shown.
        Hensu.現在のディレクトリ = file.getPath().equals("") ? "" : file.getAbsolutePath();
        // 外部かどうかの判定 also records the matched root in Hensu.sd_card_name as a side effect.
        Hensu.外部SD = 外部かどうかの判定(Hensu.現在のディレクトリ);
        //空白に戻って来る時がある、停止した時
        if(Hensu.現在のディレクトリ.equals("")){
            fill_ストレージ();
            return;
        }else if(Hensu.外部SD){
            // On external storage with no SD URI yet held, access is requested. API 29 and up uses
            // a document tree intent for the volume of the external root, 24 to 28 use
            // createAccessIntent on the current directory's volume, and 23 uses plain
            // ACTION_OPEN_DOCUMENT_TREE. Below 23 nothing is requested, and the listing below runs
            // either way.
            if((Hensu.sd_card_uri == null) && (Build.VERSION.SDK_INT >= 29)){
                StorageManager storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
                StorageVolume sv = storageManager.getStorageVolume(new File(Hensu.外部ストレージのディレクトリ));  //外部のルートを指定する
                Intent intentSdCard =
                        sv.createOpenDocumentTreeIntent();  //pathの指定が出来ない
                startActivityForResult(intentSdCard, REQUEST_CREATE_FOLDER_SD_CARD_29);
            }else if((Hensu.sd_card_uri == null) && (Build.VERSION.SDK_INT >= 24)){
                //Android N 7.0
                StorageManager storageManager = (StorageManager) getSystemService(STORAGE_SERVICE);
                StorageVolume storageVolume = storageManager.getStorageVolume(new File(Hensu.現在のディレクトリ));
                Intent intentSdCard = storageVolume.createAccessIntent(null);
                startActivityForResult(intentSdCard, REQUEST_CREATE_FOLDER_SD_CARD_24);
            }else if((Hensu.sd_card_uri == null) && (Build.VERSION.SDK_INT >= 23)){
                Intent permissionIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE); //ドキュメント視聴が許可される
                startActivityForResult(permissionIntent, REQUEST_CREATE_FOLDER_SD_CARD_23);
            }
        }
        // The DocumentFile for the current directory is resolved only once an SD URI is held.
        if(Hensu.外部SD && (Hensu.sd_card_uri != null)){
            Hensu.sd_documentFile = Kansu_File.get_documentFile_SD_Card(this,Hensu.現在のディレクトリ);
        }
        setTitle(file.getAbsolutePath());
        textview_path.setText(file.getAbsolutePath());
        // listFiles gives null when the path is not a readable directory, which leaves the list
        // empty.
        File[] allFile = file.listFiles(getFileFilter());
        if (allFile != null) {
            // Sorts newest first. Files modified at 200 and 100 give -1 for (200, 100), so the 200
            // file comes first.
            Arrays.sort(allFile, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {  //o1が基準
                    // ファイルの更新日時で比較
                    // 最終更新日時を比較し、降順（最終更新日時の新しい順）とする。
                    File f1 = o1;
                    File f2 = o2;
                    // Longs are compared explicitly rather than subtracted, because the difference
                    // cast to int could overflow and flip the order.
                    if (f1.lastModified() < f2.lastModified()){
                        return 1;
                    }else if (f1.lastModified() == f2.lastModified()){
                        return 0;
                    }else{
                        return -1;
                    }
                }
            });
        }
        fileDataList = new ArrayList<FileData>();
        if (allFile != null) {
            for (File f : allFile) {
                fileDataList.add(new FileData(f.getName(), f));
            }
        }
        // A new adapter is needed because fileDataList is a new instance.
        searchAdapter = new SearchAdapter(this, R.layout.search_adapter, fileDataList);
        listview_file.setAdapter(searchAdapter);
    }

    public void fill_ストレージ(){
        Hensu.現在のディレクトリ = "";
        textview_path.setText("");
        fileDataList = new ArrayList<FileData>();
        // A null storage list leaves the screen empty.
        if (Hensu.ストレージリスト != null) {
            for (StrageParent st : Hensu.ストレージリスト) {
                // Only the exact value "内部" gives the internal title, and every other value is
                // labeled external. SearchAdapter picks its icon from these exact titles.
                if(st.内部外部.equals("内部")) {
                    fileDataList.add(new FileData("内部ストレージ", st.file));
                }else{
                    fileDataList.add(new FileData("外部ストレージ", st.file));
                }
            }
            // Sorted by FileData's natural ordering.
            Collections.sort(fileDataList);
        }

        searchAdapter = new SearchAdapter(this, R.layout.search_adapter, fileDataList);
        listview_file.setAdapter(searchAdapter);

    }

    //クリックで発動
    @Override
    public void onClick(View v) {
        if (v == Button戻る) {
            finish();
        }else if (v == Button選択した項目を削除) {
            onButton選択した項目を削除();
        }else if (v == Button名前の変更) {
            onButton名前の変更();
        }else if (v == Button選択した項目を削除の終了) {
            onButton選択した項目を削除の終了();
        }else if (v == Button全選択) {
            onButton全選択();
        }else if (v == Button検索) {
            // The keyword is stored in Hensu before the empty check, so a cleared box is
            // remembered even though no search runs.
            Hensu.検索キーワード = EditText検索.getText().toString();
            if(Hensu.検索キーワード.equals("")){
                return;
            }
            //ソフトキーボードを隠す
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden first so the spinner and results are not covered.
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            onButton検索();
        }
    }
    public void onButton選択した項目を削除(){
        // Confirmation is required before deletion: OK hands the work to FileDeleteThread with
        // this activity, and Cancel leaves selection mode. The dialog cannot be dismissed any
        // other way.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("確認");
        builder.setMessage(Html.fromHtml("完全に削除します。<font color=red>元に戻せません。</font>よろしいか？"));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //削除する
                FileDeleteThread fd = new FileDeleteThread(searchActivity);
                fd.start();

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //チェックを解除する、ラジオボタンを表示する。adapter再作成
                searchActivity.Button選択した項目を削除.setVisibility(View.GONE);
                searchActivity.Button名前の変更.setVisibility(View.GONE);
                searchActivity.Button全選択.setVisibility(View.GONE);
                searchActivity.Button選択した項目を削除の終了.setVisibility(View.GONE);
                searchActivity.Button戻る.setEnabled(true);

                for(FileData fd:searchActivity.fileDataList){
                    fd.selected = false;
                }
                Hensu.flag_削除項目の選択 = false;
                searchActivity.searchAdapter.notifyDataSetChanged();
                searchActivity.fill(new File(Hensu.現在のディレクトリ));
            }
        });
        builder.setCancelable(false);
        builder.show();
    }
    //最初に選択された項目の名前を変更する
    public void onButton名前の変更(){
        // Reset first so a previous rename target cannot carry over. If nothing is selected, no
        // dialog opens.
        fileData名前の変更 = null;
        for(FileData fd:fileDataList){
            if(fd.selected == true){
                fileData名前の変更 = fd;
                break;
            }
        }
        if(fileData名前の変更 != null){
            SearchFileRenameDialog frd = new SearchFileRenameDialog(this, fileData名前の変更);
            // A folder is offered its full name, and a file is offered its name without extension.
            // For a path that is neither, the field is left as the dialog set it.
            if (fileData名前の変更.getFile().isDirectory()) {
                frd.edit名前.setText(fileData名前の変更.getFile().getName());
            } else if (fileData名前の変更.getFile().isFile()) {
                String ファイル名 = Kansu.ファイル名から拡張子を取り除く(fileData名前の変更.getFile().getName());
                frd.edit名前.setText(ファイル名);
            }
            frd.setCancelable(false);
            frd.show();
        }
    }
    //選択した項目を削除の終了
    public void onButton選択した項目を削除の終了(){
        //チェックを解除する、ラジオボタンを表示する。adapter再作成
        Button選択した項目を削除.setVisibility(View.GONE);
        // Selection state is cleared before fill, because fill builds new FileData objects for the
        // directory.
        Button名前の変更.setVisibility(View.GONE);
        Button全選択.setVisibility(View.GONE);
        Button選択した項目を削除の終了.setVisibility(View.GONE);
        searchActivity.Button戻る.setEnabled(true);

        for(FileData fd:searchActivity.fileDataList){
            fd.selected = false;
        }
        Hensu.flag_削除項目の選択 = false;
        searchActivity.searchAdapter.notifyDataSetChanged();
        searchActivity.fill(new File(Hensu.現在のディレクトリ));
    }

    public void onButton全選択(){
        // Rename is hidden because it only ever acts on one item, while everything is now
        // selected.
        Button名前の変更.setVisibility(View.GONE);
        //全部チェックする
        削除項目数 = searchActivity.fileDataList.size();
        for(FileData fd:searchActivity.fileDataList){
            fd.selected = true;
        }
        searchActivity.searchAdapter.notifyDataSetChanged();
    }

    public void onButton検索(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("ファイル検索");
        progressDialog.setMessage("検索中");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);        // プログレスダイアログのスタイル
        progressDialog.show();

        //検索終了時に結果を表示する
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what==0) {
                    //リストを表示する
                    searchAdapter = new SearchAdapter(searchActivity, R.layout.search_adapter, fileDataList);
                    listview_file.setAdapter(searchAdapter);
                    progressDialog.dismiss();
                }
            }
        };
        // The recursive walk runs off the UI thread. The worker replaces fileDataList and then
        // sends message 0.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String keyword = EditText検索.getText().toString();
                    fileDataList = ファイル探索_再帰(keyword);
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Walks each storage entry's dir, not its file, in list order. Results keep traversal order
     * and are not sorted.
     */
    public List<FileData> ファイル探索_再帰(String keyword){
        List<FileData> fileDataList = new ArrayList<FileData>();
        for(StrageParent sp:Hensu.ストレージリスト){
            readFolder(new File(sp.dir), keyword, fileDataList);
        }
        return fileDataList;
    }

    //リスト表示用に使う
    public void readFolder(File dir, String keyword, List<FileData> fileDataList) {
        // Null for unreadable or non-directory paths, which ends this branch of the walk.
        File[] files = dir.listFiles();
        if(files == null){
            return;
        }
        for (File f : files) {
            //ルート以外にも読み込み制限があるので注意！
            if (!f.exists()) {  // 存在チェック
                continue;
            } else if (f.isDirectory()) { // ディレクトリである
                // A folder is added when its name contains the keyword and at least one direct
                // child has a gpx extension in any case. The break adds it only once. With keyword
                // "run", folder "runs" holding "a.GPX" is added, "morning_run.gpx" is added and
                // "run.txt" is not. Matching by contains is case-sensitive.
                if(f.getName().contains(keyword)) {
                    //指定の拡張子のファイルが中にある時だけ追加
                    File[] fs = f.listFiles();
                    if (fs != null) {
                        for(File c: fs){
                            String ext = getExtension(c.getName());
                            if(ext.equalsIgnoreCase("gpx")) {
                                fileDataList.add(new FileData(f.getName(), f));
                                break;
                            }
                        }
                    }
                }
                //サブフォルダ再帰呼び出し
                readFolder(f, keyword, fileDataList);
            }else if(f.isFile()){
                if(f.getName().contains(keyword)) {
                    String ext = getExtension(f.getName());
                    if(ext.equalsIgnoreCase("gpx")) {
                        fileDataList.add(new FileData(f.getName(), f));
                    }
                }
            }
        }
    }


    //データ表示用に使う
    private FileFilter getFileFilter() {
        // Folders always pass. A file passes when its lower-cased name ends with "." plus an
        // entry. Entries are not lower-cased, so entry "gpx" matches "Track.GPX" but entry "GPX"
        // matches nothing.
        return new FileFilter() {
            @Override
            public boolean accept(File file) {
                //なにも拡張子が無い時は全てのファイルを表示
                if (拡張子の配列 == null) return true;
                //ディレクトリは弾かない
                if (file.isDirectory()) {
                    return true;
                }
                //拡張子フィルターリング
                String filename = file.getName().toLowerCase();
                for (final String extension : 拡張子の配列) {
                    if (filename.endsWith("." + extension)) return true;
                }
                return false;
            }
        };
    }
    /**
     * Makes two passes: the first counts tokens to size the array, and the second fills it. Each
     * ';' and ' ' is a delimiter and runs of them collapse, so "gpx; kml" gives ["gpx", "kml"]. A
     * null or delimiter-only string leaves the array null.
     */
    public void 拡張子フィルタの作成(){
        if (Hensu.拡張子 != null) {
            StringTokenizer st = new StringTokenizer(Hensu.拡張子, "; ");  //セミコロンと半角スペースで分ける
            int index = 0;
            int count = 0;
            while (st.hasMoreTokens()) {
                String w = st.nextToken();
                count++;
            }
            if(count != 0){
                拡張子の配列 = new String[count];
                StringTokenizer st2 = new StringTokenizer(Hensu.拡張子, "; ");  //セミコロンと半角スペースで分ける
                while (st2.hasMoreTokens()) {
                    String w = st2.nextToken();
                    拡張子の配列[index] = w;
                    index++;
                }
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    //確認ダイアログ
    public void alert(String message) {
        // The message is parsed as HTML, so callers can use tags such as font color.
        AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
        alertDialog.setTitle("確認");
        alertDialog.setMessage(Html.fromHtml(message));
        alertDialog.setNeutralButton("OK",null);
        Log.d("イベント","Showing alert dialog: " + message);
        alertDialog.create().show();
    }
    /**
     * Cannot be dismissed without OK, which finishes the activity.
     */
    public void alertFinish() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("確認");
        builder.setMessage("許可がないと、このアプリは使用できません。");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                finish();
            }
        });
        builder.setCancelable(false); //キャンセルできないようにする
        builder.show();
    }

    /**
     * Returns true when the path starts with the dir of an entry marked "外部". indexOf equal to 0
     * serves as the prefix test. The first match is stored in Hensu.sd_card_name. For example, dir
     * "/storage/X" matches "/storage/X/a".
     */
    public boolean 外部かどうかの判定(String file){  //これをstorageリストと比較して正否を返す
        //外部の時　ルートと似ている!!
        //ストレージリストをチェックして、外部かどうかの正否を返す
        boolean answer_外部 = false;
        int index;
        for (int i=0;i<Hensu.ストレージリスト.size();i++) {
            index = file.indexOf(Hensu.ストレージリスト.get(i).dir);
            if(Hensu.ストレージリスト.get(i).内部外部.equals("外部")) {
                if(index == 0) {
                    Log.d("ストレージが外部かどうか","ストレージリスト　" + Hensu.ストレージリスト.get(i).内部外部);
                    Log.d("ストレージが外部かどうか","ストレージリスト　" + file);
                    Log.d("ストレージが外部かどうか","ストレージリスト　" + Hensu.ストレージリスト.get(i).dir);
                    Hensu.sd_card_name = Hensu.ストレージリスト.get(i).dir;
                    answer_外部 = true;
                    break;
                }
            }
        }
        return answer_外部;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //　アプリ画面の上辺を取得
        Rect rect = new Rect();
        Window window = getWindow();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        int visibleTop = rect.top;
        //　タイトルバーの高さを取得
        int viewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        int titleBarHeight= viewTop - visibleTop;
        Log.d("ディスプレー","onWindowFocusChanged titleBarHeight="+titleBarHeight);
        View listview_file = window.findViewById(R.id.search_activity_list_view_file);
        Log.d("ディスプレー","fileTextViewPath="+listview_file.getHeight());
        screen_width = window.findViewById(R.id.search_activity_relative_layout).getWidth();
        screen_height = window.findViewById(R.id.search_activity_relative_layout).getHeight();
    }

    //実ファイルパスに変換
    public String getRealPathFromURI(Uri contentUri) {
        // Reads the DATA column of the first row only, and returns null when the query has no
        // rows.
        String result = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(
                contentUri, projection, null, null, null);
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow(
                    MediaStore.Images.Media.DATA);
            result = cursor.getString(columnIndex);
        }
        cursor.close();
        return result;
    }

    //ファイル拡張子の文字列を抽出する
    public String getExtension(String filename) {
        if (filename == null) {
            return "";
        }else {
            int point = filename.lastIndexOf(".");
            if (point != -1) {
                return filename.substring(point + 1);
            } else {
                return "";
            }
        }
    }
}
