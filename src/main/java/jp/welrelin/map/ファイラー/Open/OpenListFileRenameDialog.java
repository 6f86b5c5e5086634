/*
 * Renames one entry of a file list through a dialog with a name field, OK and Cancel. The
 * constructor needs an OpenListActivity as context and keeps the list and index. OK builds the new
 * name with the old file's extension, rejects empty or clashing names, then renames through the SD
 * card DocumentFile or with File.renameTo. After a file rename it rewrites the matching MediaStore
 * row, updates the list entry in place, refreshes the activity's adapter and closes. Success and
 * Cancel both call onButtonファイルの操作の終了 before closing.
 */
package jp.welrelin.map.ファイラー.Open;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.welrelin.map.R;
import jp.welrelin.map.コモン.Kansu;
import jp.welrelin.map.ファイラー.FileData;
import jp.welrelin.map.メイン.Hensu;

public class OpenListFileRenameDialog extends Dialog implements View.OnClickListener {

    /**
     * Cast from the constructor's context, so any context that is not an OpenListActivity throws
     * ClassCastException there.
     */
    OpenListActivity listActivity = null;
    List<FileData> fileDataList = new ArrayList<>();
    /**
     * Index in fileDataList of the entry to rename.
     */
    int position = 0;

    public TextView text名前 = null;
    public EditText edit名前 = null;
    Button ButtonＯＫ = null;
    Button Buttonキャンセル = null;

    private InputMethodManager inputMethodManager;
    private LinearLayout linearLayout;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Any touch the dialog gets hides the soft keyboard and pulls focus to the layout;
        // returning false leaves the event unconsumed.
        inputMethodManager.hideSoftInputFromWindow(
                linearLayout.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS
        );
        linearLayout.requestFocus();


        return false;
    }


    public OpenListFileRenameDialog(Context context, List<FileData> list, int pos) {
        super(context);
        listActivity = (OpenListActivity)context;
        fileDataList = list;
        position = pos;



        setTitle("ファイル名の変更");
        // Must come before setContentView below, or the window throws; with no title bar the title
        // set above is not shown.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.file_rename_dialog);

        linearLayout = findViewById(R.id.file_rename_dialog_layout_main);
        inputMethodManager = (InputMethodManager)listActivity.getSystemService(Context.INPUT_METHOD_SERVICE);


        // ダイアログの横幅をディスプレーの80%に設定
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // For example, a width of 1080 gives 864.
        lp.width = (int) (Hensu.ディスプレーの幅 * 0.8);
        getWindow().setAttributes(lp);

        text名前 = (TextView) findViewById(R.id.file_rename_dialog_text_title);
        edit名前 = (EditText) findViewById(R.id.file_rename_dialog_edit_name);
        ButtonＯＫ = (Button) findViewById(R.id.file_rename_dialog_button_ok);
        ButtonＯＫ.setOnClickListener(this);
        Buttonキャンセル = (Button) findViewById(R.id.file_rename_dialog_button_cancel);
        Buttonキャンセル.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View view) {
        if( view == ButtonＯＫ ){


            boolean flg同じ名前があるか = false;
            Editable 新しい名前 = edit名前.getText();
            String old = fileDataList.get(position).getFile().getName();
            String path新しい名前 = 新しい名前.toString();
            String file新しい名前 = 新しい名前.toString();
            String 新したフルパス = "";

            // Only a regular file whose old name has a dot gets the old extension appended. With
            // old "photo.jpg" and input "trip", the name becomes "trip" plus "." plus what Kansu
            // returns for "photo.jpg", and a typed extension stays part of the base name. Folders
            // and dotless files use the input as typed.
            if(fileDataList.get(position).getFile().isFile() && old.lastIndexOf(".") != -1){
                // ファイル
                String 拡張子 = Kansu.ファイル名から拡張子を取得(old);
                path新しい名前 = path新しい名前 + "." + 拡張子;
                file新しい名前 = file新しい名前 + "." + 拡張子;
            }


            // Used for File.renameTo, the MediaStore row and the stored File.
            新したフルパス = fileDataList.get(position).getFile().getParent() + "/" + file新しい名前;



            // Skipped when the name is unchanged, so OK on the same name goes on to the rename.
            // The match is exact, so a name differing only in letter case is not a clash.
            if (!old.equals(path新しい名前)) {
                File[] files =  fileDataList.get(position).getFile().getParentFile().listFiles();
                for (File file : files) {
                    if (file.getName().equals(path新しい名前)) {
                        flg同じ名前があるか = true;
                        break;
                    }
                }
            }


            // Empty input is tested first, so it wins over a clash; after either input error the
            // dialog stays open.
            if (新しい名前.toString().equals("")) {

                AlertDialog.Builder builder = new AlertDialog.Builder(listActivity);
                builder.setTitle("入力エラー");
                builder.setMessage("空白です。入力してください。");
                builder.setCancelable(false);
                builder.setPositiveButton("OK", null);
                builder.show();                                                                 //表示

            } else if (flg同じ名前があるか == true) {

                AlertDialog.Builder builder = new AlertDialog.Builder(listActivity);
                builder.setTitle("入力エラー");
                if(fileDataList.get(position).getFile().isDirectory()){
                    builder.setMessage("同じ名前のフォルダがあります。名前を変更してください。");
                }else{
                    builder.setMessage("同じ名前のファイルがあります。名前を変更してください。");
                }
                builder.setCancelable(false);
                builder.setPositiveButton("OK", null);
                builder.show();                                                                 //表示


            } else {


                try {
                boolean flg変更できたか = false;


                // Looks the entry up by its old name inside Hensu.sd_documentFile. If sd_card_uri
                // or sd_documentFile is null, or the document does not exist, the flag stays false
                // and the failure alert follows.
                if (Hensu.外部SD == true) {
                    if(Hensu.sd_card_uri != null){
                        if(Hensu.sd_documentFile != null){
                            String file名前 = fileDataList.get(position).getFile().getName();
                            DocumentFile document = Hensu.sd_documentFile.findFile(file名前);

                            if (document.exists()){
                                flg変更できたか = document.renameTo(path新しい名前);
                            }

                        }

                    }

                }else{

                        // File.renameTo reports most failures by returning false, which leads to
                        // the alert below.
                        flg変更できたか = fileDataList.get(position).getFile().renameTo(new File(新したフルパス));
                    }

                    if (!flg変更できたか) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(listActivity);
                        builder.setTitle("エラー");
                        builder.setMessage("名前の変更に失敗しました。");
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", null);
                        builder.show();                                                                 //表示
                        // Returns with the dialog open and the list entry unchanged.
                        return;
                    }

                    // getFile() still holds the old File here, so getAbsolutePath() gives the old
                    // path that the MediaStore row is matched on. This must run before setFile
                    // below. The old path is gone by now, so the renamed one tells a file.
                    if(new File(新したフルパス).isFile()) {
                        // 写真・動画・音声
                        データベースの更新( fileDataList.get(position).getFile().getAbsolutePath(),  path新しい名前,  新したフルパス);
                    }



                    // The entry is changed in place, so the list shows the new name without a
                    // reload.
                    fileDataList.get(position).selected = false;
                    fileDataList.get(position).setタイトル(path新しい名前);
                    fileDataList.get(position).setFile(new File(新したフルパス));
                listActivity.listAdapter.notifyDataSetChanged();

                    // Called on success as on Cancel, so the activity hears the operation ended
                    // whichever button closed the dialog.
                    listActivity.onButtonファイルの操作の終了();

                    dismiss();
                } catch (IllegalArgumentException e) {

                    // Any IllegalArgumentException from the steps above ends here, with the dialog
                    // still open for a new name.
                    AlertDialog.Builder builder = new AlertDialog.Builder(listActivity);
                    builder.setTitle("エラー");
                    builder.setMessage("名前がが正しくありません。");
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", null);
                    builder.show();                                                                 //表示

                }
            }
        } else if( view == Buttonキャンセル ) {

            listActivity.onButtonファイルの操作の終了();

            dismiss(); //キャンセル

        }
    }

    /**
     * Rewrites the MediaStore row whose DATA equals path_old: DATA becomes the full path e,
     * DISPLAY_NAME the new name and TITLE that name without extension, so "trip.jpg" gives "trip".
     * The Files URI spans every media type. If no row matches nothing changes, and the count
     * update returns is ignored.
     */
    public void データベースの更新( String path_old,  String file新しい名前, String e ){
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, e);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file新しい名前);   // "_display_name",
        values.put(MediaStore.Images.ImageColumns.TITLE, 拡張子を取り除いた名前( file新しい名前));

        listActivity.getContentResolver().update(MediaStore.Files.getContentUri("external"),
                values,
                MediaStore.Images.ImageColumns.DATA +"=?",
                new String[] { path_old });
    }

    /**
     * Cuts at the last dot: "a.tar.gz" gives "a.tar", ".nomedia" gives an empty string, and a
     * dotless name or null comes back as is.
     */
    public String 拡張子を取り除いた名前(final String str) {
        // null の場合はそのまま返す
        if (str == null) {
            return null;
        }
        // 最後に出現する．を探してみる
        final int index = str.lastIndexOf(".");

        if (index != -1) {
            // 拡張子を取り除く
            return str.substring(0, index);
        } else {
            // 拡張子がないのでそのまま返す
            return str;
        }
    }



}
