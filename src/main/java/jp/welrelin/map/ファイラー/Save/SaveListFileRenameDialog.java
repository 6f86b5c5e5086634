/*
 * The dialog is built for one entry, picked by position in the list it is given. OK checks that
 * the name is not empty, adds back the old extension for a file and refuses a name already used in
 * the same parent. It then renames the entry, and for a file rewrites the MediaStore row keyed by
 * the old path. Cancel and a successful rename both end the file operation and dismiss the dialog.
 * Any refusal or failure only shows an alert and leaves the dialog open.
 */
package jp.welrelin.map.ファイラー.Save;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.List;

import jp.welrelin.map.R;
import jp.welrelin.map.コモン.Kansu;
import jp.welrelin.map.ファイラー.FileData;
import jp.welrelin.map.メイン.Hensu;

/**
 * fileDataList の position の項目の名前を変えるダイアログ。ファイルは元の拡張子を残す。
 * 外部SDは DocumentFile.renameTo、内部は File.renameTo。ファイルなら MediaStore のパスと名前も更新する。
 */
public class SaveListFileRenameDialog extends Dialog implements View.OnClickListener {

    SaveListActivity listActivity = null;
    List<FileData> fileDataList;
    int position = 0;

    public EditText edit名前 = null;
    Button ButtonＯＫ = null;
    Button Buttonキャンセル = null;

    public SaveListFileRenameDialog(Context context, List<FileData> list, int pos) {
        super(context);
        // The context must be a SaveListActivity, or this cast throws ClassCastException.
        listActivity = (SaveListActivity) context;
        fileDataList = list;
        position = pos;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.file_rename_dialog);

        // ダイアログの横幅をディスプレーの80%に設定
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // For a display width of 1080 the dialog is 864 pixels wide.
        lp.width = (int) (Hensu.ディスプレーの幅 * 0.8);
        getWindow().setAttributes(lp);

        edit名前 = (EditText) findViewById(R.id.file_rename_dialog_edit_name);
        ButtonＯＫ = (Button) findViewById(R.id.file_rename_dialog_button_ok);
        ButtonＯＫ.setOnClickListener(this);
        Buttonキャンセル = (Button) findViewById(R.id.file_rename_dialog_button_cancel);
        Buttonキャンセル.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == Buttonキャンセル) {
            listActivity.onButtonファイルの操作の終了();
            dismiss();
            return;
        }

        // The entry is read at click time, using the position fixed at construction.
        File file = fileDataList.get(position).getFile();
        boolean isFile = file.isFile();
        String 新しい名前 = edit名前.getText().toString();

        // Only a fully empty string is refused; spaces pass.
        if (新しい名前.equals("")) {
            listActivity.alert("空白です。入力してください。");
            return;
        }

        // ファイルは元の拡張子を付け直す
        if (isFile) {
            // The user types the base name only; a dot and the extension taken from the current
            // name are appended, while folders keep the name as typed.
            新しい名前 = 新しい名前 + "." + Kansu.ファイル名から拡張子を取得(file.getName());
        }
        File 新しいファイル = new File(file.getParent(), 新しい名前);

        // Entering the unchanged name skips the clash check and goes on to rename.
        if (!新しい名前.equals(file.getName()) && 新しいファイル.exists()) {
            if (isFile) {
                listActivity.alert("同じ名前のファイルがあります。名前を変更してください。");
            } else {
                listActivity.alert("同じ名前のフォルダがあります。名前を変更してください。");
            }
            return;
        }

        try {
            boolean 成功 = false;
            if (Hensu.外部SD) {
                if (Hensu.sd_card_uri != null && Hensu.sd_documentFile != null) {
                    // On the SD card the entry is found by name inside Hensu.sd_documentFile, not
                    // by its parent path. A null in either Hensu value, or a missing entry, leaves
                    // 成功 false and shows the rename-failed alert.
                    DocumentFile document = Hensu.sd_documentFile.findFile(file.getName());
                    if (document != null) {
                        成功 = document.renameTo(新しい名前);
                    }
                }
            } else {
                成功 = file.renameTo(新しいファイル);
            }
            if (!成功) {
                listActivity.alert("名前を変更できませんでした。");
                return;
            }

            // 写真・動画・音声
            if (isFile) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, 新しいファイル.getAbsolutePath());
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, 新しい名前);
                values.put(MediaStore.MediaColumns.TITLE, Kansu.ファイル名から拡張子を取り除く(新しい名前));
                // Rows are matched on DATA equal to the old absolute path; no match is not an
                // error. TITLE is the new name without its extension.
                listActivity.getContentResolver().update(MediaStore.Files.getContentUri("external"),
                        values, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
            }

            listActivity.onButtonファイルの操作の終了();
            dismiss();
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the rename or the update shows the bad-name alert
            // and keeps the dialog open.
            listActivity.alert("名前が正しくありません。");
        }
    }
}
