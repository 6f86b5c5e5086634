/*
 * Shows a dialog that renames the entry at position in the given list. On OK it builds the new
 * name, keeping a file's original extension, and rejects an empty name or one already used in the
 * same parent folder. It then asks the activity to update its database and, unless that returns
 * -1, to rename the file, and it updates the entry. After a rename attempt, OK and Cancel both end
 * the activity's selection mode and close the dialog, while input errors keep it open.
 */
package jp.welrelin.map.Picasso;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.welrelin.map.R;
import jp.welrelin.map.file.FileData;
import jp.welrelin.map.コモン.Kansu;
import jp.welrelin.map.メイン.Hensu;

public class PicassoFileRenameDialog extends Dialog implements View.OnClickListener {
    PicassoActivity picassoActivity = null;
    List<FileData> fileDataList = new ArrayList<FileData>();
    int position = 0;


    public TextView text名前 = null;
    public EditText edit名前 = null;
    Button ButtonＯＫ = null;
    Button Buttonキャンセル = null;
    private LinearLayout linearLayout;
    private InputMethodManager inputMethodManager;



    public PicassoFileRenameDialog(Context context, List<FileData> fileDataList, int position) {
        super(context);
        // Any context other than a PicassoActivity throws ClassCastException here; the activity
        // supplies the services, the adapter and the database and rename calls.
        this.picassoActivity = (PicassoActivity) context;
        this.fileDataList = fileDataList;
        this.position = position;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.file_rename_dialog);

        linearLayout = (LinearLayout) findViewById(R.id.file_rename_dialog_layout_main);
        inputMethodManager = (InputMethodManager) picassoActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // ダイアログのウィンドウサイズを設定
        WindowManager.LayoutParams wrparams = getWindow().getAttributes();
        // The width is 80 percent of Hensu.ディスプレーの幅, so 1080 gives 864 pixels; the height keeps
        // the window's default.
        wrparams.width = (int) (Hensu.ディスプレーの幅 * 0.8);
        this.getWindow().setAttributes(wrparams);

        this.text名前 = (TextView) findViewById(R.id.file_rename_dialog_text_title);
        this.edit名前 = (EditText) findViewById(R.id.file_rename_dialog_edit_name);

        ButtonＯＫ = (Button) findViewById(R.id.file_rename_dialog_button_ok);
        ButtonＯＫ.setOnClickListener(this);

        Buttonキャンセル = (Button) findViewById(R.id.file_rename_dialog_button_cancel);
        Buttonキャンセル.setOnClickListener(this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //キーボード表示
        InputMethodManager imm = (InputMethodManager) picassoActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit名前, 0);

    }

    @Override
    public void onClick(View v) {
        if (v == ButtonＯＫ) {
            //選択した項目の名前を変更する
            //   重複チェックを行う
            boolean flag = false;
            Editable editable = edit名前.getText();

            //選択した項目から、ファイル名とフルパスを取得
            String full_name = fileDataList.get(position).getFile().getName();
            String full_path_name = fileDataList.get(position).getFile().getAbsolutePath();
            String new_name = editable.toString();
            // Built from the typed text before any extension is added: the parent folder path, a
            // slash, and the new name.
            String new_full_path = fileDataList.get(position).getFile().getParentFile().getAbsolutePath() + "/" + new_name;

            // Files keep their extension: if the extension function returns jpg for a.jpg, typing
            // IMG gives IMG.jpg for both the name and the path, while folders use the text as
            // typed.
            if (fileDataList.get(position).getFile().isFile()) {
                String extension = Kansu.ファイル名から拡張子を取得(full_name); //拡張子を取得
                new_name = new_name + "." + extension;
                new_full_path = new_full_path + "." + extension;
            }

            // An unchanged name skips the duplicate scan, so keeping the same name is not reported
            // as a clash; the comparison is case-sensitive.
            if (!full_name.equals(new_name)) {
                //全てのファイルを取得
                File file_list[] = fileDataList.get(position).getFile().getParentFile().listFiles();
                // listFiles returns null when the folder cannot be listed, and then no clash is
                // found.
                if (file_list != null) {
                    //ディレクトリ内の全てのファイルとのチェックを行う
                    for (File file : file_list) {
                        if (file.getName().equals(new_name)) {
                            //重複が合った場合の処理
                            flag = true;
                            break;
                        }
                    }
                }
            }

            // The empty check uses the raw text, so an empty name for a file is caught even though
            // new_name has already become a dot plus the extension.
            if (editable.toString().equals("")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.picassoActivity);
                builder.setTitle("入力エラー");
                builder.setMessage("空白です。入力してください。");
                builder.setCancelable(false); // BACKキーでダイアログキャンセルを禁止
                builder.setPositiveButton("OK", null);
                builder.show();
            } else if (flag == true) {
                //重複しているので、ダイアログを表示
                AlertDialog.Builder builder = new AlertDialog.Builder(picassoActivity);
                builder.setTitle("入力エラー");
                if(fileDataList.get(position).getFile().isDirectory()){
                    builder.setMessage("同じ名前のフォルダがあります。名前を変更してください。");
                }else{
                    builder.setMessage("同じ名前のファイルがあります。名前を変更してください。");
                }

                builder.setCancelable(false); // BACKキーでダイアログキャンセルを禁止
                builder.setPositiveButton("OK", null);
                builder.show();
            } else {
                //ファイル名の変更
                //  データベースを更新し、成功した場合にファイル名を変更する
                try {
                    // A return of -1 skips the file rename and leaves the entry's title, file and
                    // selection unchanged.
                    long return_code = picassoActivity.名前の変更_データベースの変更(full_path_name,new_name,new_full_path);

                    if (return_code != -1) {
                        //ファイルを変更
                        picassoActivity.ファイル名の変更(full_path_name,new_name);

                        //選択を解除
                        fileDataList.get(position).selected = false;

                        // The entry gets the new title and path, so the adapter loads the renamed
                        // file on the next redraw.
                        fileDataList.get(position).setタイトル(new_name);
                        fileDataList.get(position).setFile(new File(new_full_path));
                    }

                    //選択モードを終了してダイアログを閉じる
                    picassoActivity.picassoAdapter.notifyDataSetChanged();
                    picassoActivity.onButton選択した項目を削除の終了();
                    dismiss();
                } catch (IllegalArgumentException e) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(picassoActivity);
                    builder.setTitle("エラー");
                    builder.setMessage("名前がが正しくありません。");
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", null);
                    builder.show();
                }
            }
        } else if (v == Buttonキャンセル) {
            //選択モードを終了してダイアログを閉じる
            picassoActivity.onButton選択した項目を削除の終了();
            dismiss();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //キーボードを隠す
        inputMethodManager.hideSoftInputFromWindow(linearLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        //レイアウトにフォーカスを移す
        linearLayout.requestFocus();
        return false;
    }
}
