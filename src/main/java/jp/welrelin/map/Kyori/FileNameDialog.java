/*
 * Asks for a file name for the measured route, then starts the system create-document picker with
 * that name plus .gpx. Without waiting for the picker's result, it leaves distance-measure mode:
 * it clears the flag, swaps the distance buttons back to the normal map controls, refreshes the
 * elevation graph, and closes itself and the calling end dialog. The chosen document comes back
 * through the activity's result callback under RUSULT_KYORI_SAVE_TO_FILE_R.
 */
package jp.welrelin.map.Kyori;

import android.app.Dialog;
import android.content.Intent;
import android.provider.DocumentsContract;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import jp.welrelin.map.R;
import jp.welrelin.map.コモン.Gazo;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;
import jp.welrelin.map.レンダラ.MainRenderer;

public class FileNameDialog extends Dialog implements View.OnClickListener
{
    MainActivity mainActivity;
    KyoriEndDialog kyoriEndDialog;

    EditText editTextFileName = null;
    Button ButtonOK = null;
    Button ButtonCancel = null;

    public FileNameDialog(MainActivity mainActivity, KyoriEndDialog kyoriEndDialog)
    {
        super(mainActivity);

        this.mainActivity = mainActivity;
        this.kyoriEndDialog = kyoriEndDialog;

        setTitle("GPXファイルとして保存");
        // The back key does not close it; only OK with a non-empty name or Cancel does.
        setCancelable(false);
        setContentView(R.layout.file_name_dialog);

        editTextFileName = findViewById(R.id.file_name_dialog_edit_file_name);

        ButtonOK = findViewById(R.id.file_name_dialog_button_ok);
        ButtonOK.setOnClickListener(this);

        ButtonCancel = findViewById(R.id.file_name_dialog_button_cancel);
        ButtonCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if(v==ButtonOK)
        {
            Editable str = editTextFileName.getText();
            // Empty input only alerts and leaves the dialog open; any other text, spaces included,
            // gets .gpx appended, e.g. "walk" suggests "walk.gpx".
            if (str.toString().equals("")) // 文字列の長さが0
            {
                mainActivity.alert("ファイル名が空白です");
            }
            else
            {
                終了処理(str.toString() + ".gpx");
            }

        }
        else if(v==ButtonCancel)
        {
            // Closes only this dialog; the end dialog and measure mode stay as they are.
            dismiss();
        }
    }

    private void 終了処理(String fileNameStr)
    {
        // 作成ファイルの選択
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/gpx");
        intent.putExtra(Intent.EXTRA_TITLE,  fileNameStr );
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Hensu.Welrelin_Uri);
        mainActivity.startActivityForResult(intent, MainActivity.RUSULT_KYORI_SAVE_TO_FILE_R);

        Hensu.flag_距離計測 = false;
        mainActivity.Button距離終了.setVisibility(View.GONE);
        mainActivity.Button距離グラフ.setVisibility(View.GONE);
        mainActivity.Button距離ゴミ箱.setVisibility(View.GONE);
        mainActivity.Button距離戻す.setVisibility(View.GONE);
        mainActivity.Button距離ナビ.setVisibility(View.GONE);
        mainActivity.ButtonMENU.setVisibility(View.VISIBLE);

        mainActivity.Button現在地.setVisibility(View.VISIBLE);
        mainActivity.Button登録地一覧.setVisibility(View.VISIBLE);
        mainActivity.Buttonログ.setVisibility(View.VISIBLE);
        mainActivity.Button地図切替.setVisibility(View.VISIBLE);
        mainActivity.Button追従.setVisibility(View.VISIBLE);
        mainActivity.Buttonカメラ登録地.setVisibility(View.VISIBLE);
        // Gives the rotate button the icon that matches the current heading mode.
        if(Hensu.flag_ヘッドアップ == true)
            mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_head_up);
        else
            mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_north_up);

        // Log buttons reappear only for the log states that are active.
        if(Hensu.flag_現在の歩行記録の開始)
        {
            mainActivity.Buttonログ記録終了.setVisibility(View.VISIBLE);
            mainActivity.Buttonカメラログ.setVisibility(View.VISIBLE);
        }
        if(Hensu.flag_過去の歩行記録の表示)
            mainActivity.Buttonログ表示終了.setVisibility(View.VISIBLE);
        // 　画面左端の　PopupMenu　を有効にする
        mainActivity.enableTopMenu();

        // 過去ログの標高グラフを作成
        if(Hensu.flag_過去の歩行記録の表示)
        {
            // Replaces the graph image and clears the flag, as GetElevationThread does after a new
            // elevation, so the requested render shows the past-log graph.
            MainRenderer.AltituedePNG = Gazo.画像作成_標高グラフ_過去ログ();
            Hensu.flag_標高グラフの登録 = false;
        }
        mainActivity.mainView.requestRender();

        // Both dialogs close last, after the main screen is back in its normal state.
        kyoriEndDialog.dismiss();

        dismiss();
    }
}
