/*
 * A dialog that adds a folder to the directory passed at construction. After a non-empty name
 * passes, the SD branch or the File branch creates the folder, then the list is refilled and the
 * dialog dismissed. The SD branch is taken only when Hensu.外部SD is set and the API level is at
 * least 23.
 */
package jp.welrelin.map.ファイラー.Save;

import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;

import jp.welrelin.map.R;
import jp.welrelin.map.メイン.Hensu;

/**
 * 現在のディレクトリに新しいフォルダを作るダイアログ。外部SDは Hensu.sd_documentFile に、内部は File で作る。
 */
public class SaveListFolderAddDialog extends Dialog implements View.OnClickListener {

    SaveListActivity listActivity = null;
    String 現在のディレクトリ = "";

    public EditText edit名前 = null;
    Button ButtonＯＫ = null;
    Button Buttonキャンセル = null;

    public SaveListFolderAddDialog(SaveListActivity listActivity, String dir) {
        super(listActivity);
        this.listActivity = listActivity;
        現在のディレクトリ = dir;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.folder_add_dialog);

        edit名前 = (EditText) findViewById(R.id.folder_add_dialog_edit_name);
        ButtonＯＫ = (Button) findViewById(R.id.folder_add_dialog_button_ok);
        ButtonＯＫ.setOnClickListener(this);
        Buttonキャンセル = (Button) findViewById(R.id.folder_add_dialog_button_cancel);
        Buttonキャンセル.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == Buttonキャンセル) {
            dismiss();
            return;
        }

        String 新しい名前 = edit名前.getText().toString();
        if (新しい名前.equals("")) {
            listActivity.alert("空白です。入力してください。");
            return;
        }

        try {
            // Build.VERSION_CODES.M is API 23; below it even an SD card folder goes through File.
            if (Hensu.外部SD && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // A null sd_card_uri creates nothing, yet the code still refreshes the list and
                // dismisses.
                if (Hensu.sd_card_uri != null) {
                    // An existing name only alerts, then flow continues to the refresh and
                    // dismiss.
                    if (Hensu.sd_documentFile.findFile(新しい名前) == null) {
                        Hensu.sd_documentFile.createDirectory(新しい名前);
                    } else {
                        listActivity.alert("同名のフォルダがあります！");
                    }
                }
            } else {
                File フォルダ = new File(現在のディレクトリ + "/" + 新しい名前);
                if (!フォルダ.exists()) {
                    // mkdirs also creates missing parents; a failure returns before the refresh,
                    // keeping the dialog open.
                    if (!フォルダ.mkdirs()) {
                        listActivity.alert("フォルダを作成できませんでした。");
                        return;
                    }
                } else {
                    listActivity.alert("同名のフォルダがあります！");
                }
            }

            // The list is refilled from the directory given at construction.
            listActivity.fill(new File(現在のディレクトリ));
            dismiss();
        } catch (IllegalArgumentException e) {
            listActivity.alert("名前が正しくありません。");
        }
    }
}
