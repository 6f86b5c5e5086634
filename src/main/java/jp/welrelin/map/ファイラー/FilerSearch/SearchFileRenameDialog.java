/*
 * Shows a rename dialog for one entry picked in the search screen. The constructor builds the view
 * and wires both buttons to this dialog, and onClick checks the typed name, renames the entry and
 * refreshes the search list. For a file, the typed text is the base name and the old extension is
 * put back on. An empty name, or a name already used in the same parent folder, raises an alert
 * and leaves the dialog open. On an external SD card the rename goes through the DocumentFile held
 * in Hensu; otherwise it uses File.renameTo.
 */
package jp.welrelin.map.ファイラー.FilerSearch;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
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

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

import jp.welrelin.map.R;
import jp.welrelin.map.コモン.Kansu;
import jp.welrelin.map.ファイラー.FileData;
import jp.welrelin.map.メイン.Hensu;

public class SearchFileRenameDialog extends Dialog implements android.view.View.OnClickListener {
    SearchActivity searchActivity = null;
    private LinearLayout linearLayout;
    private FileData fileData = null;
    public TextView text名前 = null;
    public EditText edit名前 = null;
    Button ButtonＯＫ = null;
    Button Buttonキャンセル = null;
    private InputMethodManager inputMethodManager;








    public SearchFileRenameDialog(Context context, FileData fileData) {
        super(context);
        // The context must be a SearchActivity, or this cast throws ClassCastException. The
        // activity is used later to show alerts, to call fill and to end the selection mode.
        this.searchActivity = (SearchActivity) context;
        this.fileData = fileData;

        // requestWindowFeature has to run before setContentView, because the framework rejects
        // feature requests once content is added; here it removes the title bar.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView(R.layout.file_rename_dialog);

        // ソフトキーボードの消去
        linearLayout = (LinearLayout) findViewById(R.id.file_rename_dialog_layout_main);
        // Kept for onTouchEvent, which uses it to hide the soft keyboard.
        inputMethodManager = (InputMethodManager)searchActivity.getSystemService(Context.INPUT_METHOD_SERVICE);



        // ダイアログのサイズを変更
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width is 80% of the width stored in Hensu, e.g. 1080 pixels give 864. The stored
        // value is only correct once the display size has been written there, which ディスプレーのサイズを取得
        // does.
        lp.width  = (int)(Hensu.ディスプレーの幅 * 0.8); // 変更後の幅
        getWindow().setAttributes(lp);

        text名前 = (TextView)findViewById(R.id.file_rename_dialog_text_title);
        edit名前 = (EditText)findViewById(R.id.file_rename_dialog_edit_name);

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
    public void onClick(View v) {

        if(v == ButtonＯＫ){
            Editable 入力 = edit名前.getText();

            String 元のファイル名 = fileData.getFile().getName();
            String 入力したファイル名 = 入力.toString();

            // For a file, a dot and the text Kansu returns for the old name are appended to the
            // typed name. For a folder, the typed name is used as it is.
            if (fileData.getFile().isFile()){
                入力したファイル名 = 入力したファイル名 + "." + Kansu.ファイル名から拡張子を取得(元のファイル名);
            }


            // チェック
            boolean 重複 = false;

            // フォルダが重複していないか調べる
            if(!元のファイル名.equals(入力したファイル名)){
                // 同じファイル名があるかどうかチェック
                for (File file : fileData.getFile().getParentFile().listFiles()) {
                    // This is an exact, case-sensitive match against every sibling in the parent
                    // folder. Keeping the old name skips the scan, so the entry is not reported as
                    // a duplicate of itself.
                    if (file.getName().equals(入力したファイル名)) {
                        重複 = true;
                        break;
                    }
                }
            }

            //--------------------------- エラーの場合
            if(入力.toString().equals("")){

                //------------------------------------- エラー
                //------------------------------------- エラー
                //------------------------------------- エラー
                AlertDialog.Builder builder = new AlertDialog.Builder(searchActivity);
                // The empty check tests the raw input, not the name with the extension added, so
                // an empty input is caught for files as well.
                builder.setTitle("入力エラー");
                builder.setMessage("空白です。入力してください。");
                builder.setCancelable(false);
                builder.setPositiveButton("OK", null );
                builder.show();

            }else if (重複 == true){


                //------------------------------------- エラー
                //------------------------------------- エラー
                //------------------------------------- エラー
                AlertDialog.Builder builder = new AlertDialog.Builder(searchActivity);
                builder.setTitle("入力エラー");

                // The wording depends on whether the entry being renamed is a folder, not on what
                // kind of sibling clashes with it.
                if(fileData.getFile().isDirectory()){
                    builder.setMessage("同じ名前のフォルダがあります。名前を変更してください。");
                }else{
                    builder.setMessage("同じ名前のファイルがあります。名前を変更してください。");
                }

                builder.setCancelable(false);
                builder.setPositiveButton("OK", null );
                builder.show();

            }else{
                //--------------------------- ＯＫの場合
                //--------------------------- ＯＫの場合


                try {
                    // 名前を変更する
                    if(Hensu.外部SD && Build.VERSION.SDK_INT >= 24){


                        // The entry is looked up by its old name directly under
                        // Hensu.sd_documentFile. If either shared field is null, nothing is
                        // renamed, but the list is still refreshed and the dialog closes.
                        if (Hensu.sd_card_uri != null) {
                            if (Hensu.sd_documentFile != null) {

                                String 名前 = fileData.getFile().getName();
                                // ファイルを探して名前を変更する（DocumentFileを使用）
                                DocumentFile file = Hensu.sd_documentFile.findFile(名前);
                                if (file.exists()) {
                                    file.renameTo(入力したファイル名);
                                }
                            }
                        }

                    }else if(Hensu.外部SD && Build.VERSION.SDK_INT >= 23){


                        // Same steps as the branch above, taken on API level 23.
                        if (Hensu.sd_card_uri != null) {
                            if (Hensu.sd_documentFile != null) {

                                String 名前 = fileData.getFile().getName();
                                // ファイルを探して名前を変更する（DocumentFileを使用）
                                DocumentFile file = Hensu.sd_documentFile.findFile(名前);
                                if (file.exists()) {
                                    file.renameTo(入力したファイル名);
                                }
                            }
                        }

                    }else{
                        //名前を変更する

                        if (!fileData.getFile().renameTo(new File(fileData.getFile().getParent() + "/" + 入力したファイル名))) {
                            // The method returns here, so the dialog stays open for another try
                            // and the refresh below is skipped.
                            AlertDialog.Builder builder = new AlertDialog.Builder(searchActivity);
                            builder.setTitle("エラー");
                            builder.setMessage("名前を変更できませんでした。");
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", null);
                            builder.show();
                            return;
                        }

                    }

                    //画面更新
                    searchActivity.fill(fileData.getFile().getParentFile());
                    // Runs after every branch except a failed File rename. The parent
                    // folder is listed again.
                    searchActivity.onButton選択した項目を削除の終了();

                    dismiss();

                }catch(IllegalArgumentException e){

                    // Any IllegalArgumentException thrown inside the try block ends up here, and
                    // the dialog stays open.
                    AlertDialog.Builder builder = new AlertDialog.Builder(searchActivity);
                    builder.setTitle("エラー");
                    builder.setMessage("名前がが正しくありません。");
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", null);
                    builder.show();
                }

            }

        } else if (v == Buttonキャンセル) {

            // Cancel also ends the selection mode in the activity before closing, as a successful
            // rename does.
            searchActivity.onButton選択した項目を削除の終了();

            this.dismiss();

        }

    }






    //ソフトキーボードをクリックで消去
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the dialog hides the keyboard and moves focus to the layout, so the
        // edit field loses focus. Returning false leaves the event marked as not handled.
        inputMethodManager.hideSoftInputFromWindow(linearLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        linearLayout.requestFocus();
        return false;
    }




}
