package jp.welrelin.map.メイン;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

//データの保存先(フォルダ)を選んでもらうダイアログ
public class Dialog新規 extends AlertDialog {

    public Dialog新規(final MainActivity mainActivity) {
        super(mainActivity);
        setTitle("データの保存先");
        setMessage(
                "写真やログ等のデータを保存するフォルダが必要です。" +
                "次に表示される画面で、データを保存するフォルダを選んで許可してください。"
        );
        setButton(BUTTON_POSITIVE, "ＯＫ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The picked tree comes back to MainActivity as request_open_new_install.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                mainActivity.startActivityForResult(intent, MainActivity.request_open_new_install);
            }
        });
        // OK is the only way on; a cancelled picker is answered in MainActivity.
        setCancelable(false);
    }
}
