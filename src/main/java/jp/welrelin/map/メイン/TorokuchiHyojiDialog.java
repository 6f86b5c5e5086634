/*
 * Lists the place groups from the gurupu table as a multiple-choice list, checked where hyoji is
 * 1. Select-all and clear-all change only the checks. OK writes every row's state back to the
 * table and to the matching Place objects, updates the display flag and flag icon, and requests a
 * map redraw. The list is rebuilt from the database in onCreate and whenever the window regains
 * focus, for example after the group management dialog opened from here closes.
 */
package jp.welrelin.map.メイン;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import jp.welrelin.map.R;
import jp.welrelin.map.Torokuchi.Place;
import jp.welrelin.map.TorokuchiGroupKanri.TorokuchiGroupKanriDialog;

// 登録地グループごとの表示・非表示を設定するダイアログ
public class TorokuchiHyojiDialog extends Dialog implements View.OnClickListener {

    MainActivity mainActivity = null;

    ListView listViewTorokuchi = null;
    ArrayList<String> List登録地グループ = new ArrayList<>();
    ArrayAdapter<String> adapter = null;
    Button ButtonＯＫ = null;
    Button Buttonキャンセル = null;
    Button Button全選択 = null;
    Button Button全解除 = null;
    Button Buttonグループ = null;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus == false) {
            Log.i("レイアウトに変化","TorokuchiIchiranDialog hasFocus==false");

        }
        else if (hasFocus == true){
            Log.i("レイアウトに変化","TorokuchiIchiranDialog hasFocus==true");

            // Reloading from the database replaces any checks not yet saved with OK by the stored
            // hyoji values.
            Listデータの初期化();
        }
    }

    public TorokuchiHyojiDialog(Context context) {
        super(context);
        // The context must be a MainActivity; any other context makes this cast throw
        // ClassCastException.
        mainActivity = (MainActivity)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTitle("登録地の表示設定");

        setContentView(R.layout.torokuchi_hyoji_dialog);

        ButtonＯＫ = findViewById(R.id.torokuchi_hyoji_dialog_button_ok);
        ButtonＯＫ.setOnClickListener(this);

        Buttonキャンセル = findViewById(R.id.torokuchi_hyoji_dialog_button_cancel);
        Buttonキャンセル.setOnClickListener(this);

        Button全選択 = findViewById(R.id.torokuchi_hyoji_dialog_button_selected);
        Button全選択.setOnClickListener(this);

        Button全解除 = findViewById(R.id.torokuchi_hyoji_dialog_button_released);
        Button全解除.setOnClickListener(this);

        Buttonグループ = findViewById(R.id.torokuchi_hyoji_dialog_button_グループ);
        Buttonグループ.setOnClickListener(this);

        listViewTorokuchi = findViewById(R.id.torokuchi_hyoji_dialog_listview);


        Listデータの初期化();
    }

    @Override
    public void onClick(View v) {
        if (v ==  ButtonＯＫ) onButtonOK();
        else if (v == Buttonキャンセル) dismiss();
        else if (v == Button全選択) {
            for (int g=0; g<List登録地グループ.size(); g++) {
                listViewTorokuchi.setItemChecked(g, true);
            }
        }
        else if (v == Button全解除) {
            for (int g=0; g<List登録地グループ.size(); g++) {
                listViewTorokuchi.setItemChecked(g, false);
            }
        }
        else if (v == Buttonグループ) onButtonグループ();
    }

    private void onButtonOK() {

        // Every row is written, checked as hyoji=1 and unchecked as hyoji=0, with the group name
        // as the bound parameter.
        for (int pos=0; pos<adapter.getCount(); pos++){

            if (listViewTorokuchi.isItemChecked(pos)) {
                String グループ = listViewTorokuchi.getItemAtPosition(pos).toString();

                String sql = "update gurupu set hyoji=1 where name=?";
                Hensu.DB.execSQL(sql, new Object[]{グループ});

                // Places whose グループ equals the group name get the same value, so the map uses the
                // new setting without reloading from the database.
                for (Place place : Hensu.Class登録地.ListPlace) {
                    if (place.グループ.equals(グループ)) {
                        place.set表示(1);
                    }
                }
            }
            else {
                String グループ = listViewTorokuchi.getItemAtPosition(pos).toString();

                String sql = "update gurupu set hyoji=0 where name=?";
                Hensu.DB.execSQL(sql, new Object[]{グループ});

                for (Place place : Hensu.Class登録地.ListPlace) {
                    if (place.グループ.equals(グループ)) {
                        place.set表示(0);
                    }
                }
            }
        }

        // When 登録地の表示チェック returns false the display flag is cleared and the white flag icon is
        // shown; otherwise the flag is set and the red icon is shown.
        if (MainActivity_関数.登録地の表示チェック() == false) {
            Hensu.flag_登録地を地図上に表示 = false;
            mainActivity.Button登録地.setImageResource(R.mipmap.ic_flag_white);
        }
        else{
            Hensu.flag_登録地を地図上に表示 = true;
            mainActivity.Button登録地.setImageResource(R.mipmap.ic_flag_red);
        }

        mainActivity.mainView.requestRender();
        dismiss();
    }

    private void onButtonグループ() {
        TorokuchiGroupKanriDialog dialog = new TorokuchiGroupKanriDialog(mainActivity, this);
        dialog.show();
    }

    public void Listデータの初期化() {

        // The adapter keeps a reference to List登録地グループ, so clearing and refilling that list below
        // and calling notifyDataSetChanged updates the rows.
        adapter = new ArrayAdapter<String>(
                mainActivity,
                android.R.layout.simple_list_item_multiple_choice,
                List登録地グループ);

        listViewTorokuchi.setAdapter(adapter);
        listViewTorokuchi.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);


        List登録地グループ.clear();

        // Rows come in _id order and the counter i is each name's list position, so row i is
        // checked when its hyoji is 1.
        Cursor c = Hensu.DB.rawQuery("select name,hyoji from gurupu order by _id", null);

        String name;
        int hyoji;
        int i = 0;
        while (c.moveToNext()) {
            name = c.getString(0);
            hyoji = c.getInt(1);

            List登録地グループ.add(name);
            if(hyoji == 1) listViewTorokuchi.setItemChecked(i, true);
            i++;

        }
        c.close();

        adapter.notifyDataSetChanged();

    }
}
