/*
 * Dialog that lists every row of the gurupu table and hosts the group-management actions. It can
 * be opened from either a TorokuchiIchiranDialog or a TorokuchiHyojiDialog; only one of those two
 * fields is set. The list is loaded in onCreate and reloaded each time the window regains focus,
 * so changes made in child dialogs show up when they close. The new-group button opens
 * TorokuchiNewGroupDialog with this dialog. The close button rebuilds the list of a
 * TorokuchiIchiranDialog caller before dismissing.
 */
package jp.welrelin.map.TorokuchiGroupKanri;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.welrelin.map.R;
import jp.welrelin.map.TorokuchiGroup.TorokuchiNewGroupDialog;
import jp.welrelin.map.TorokuchiIchiran.TorokuchiIchiranDialog;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;
import jp.welrelin.map.メイン.TorokuchiHyojiDialog;

public class TorokuchiGroupKanriDialog extends Dialog implements View.OnClickListener {
	MainActivity mainActivity = null;
	TorokuchiIchiranDialog torokuchiIchiranDialog = null;
	TorokuchiHyojiDialog torokuchiHyojiDialog= null;
    Button Button新規グループ = null;
	Button Button閉じる = null;

	public TorokuchiGroupKanriAdapter torokuchiGroupKanriAdapter = null;
	public ListView ListViewグループ = null;
	

    /**
     * Owned here and shared by reference with the adapter and the rename dialog, which both index
     * into it by row position.
     */
    List<TorokuchiGroupKanriData> ListDataグループ = null;


	public TorokuchiGroupKanriDialog(Context context,TorokuchiIchiranDialog torokuchiIchiranDialog) {
		super(context);
		mainActivity = (MainActivity) context;
		this.torokuchiIchiranDialog = torokuchiIchiranDialog;
		torokuchiHyojiDialog = null;

	}

	public TorokuchiGroupKanriDialog(Context context,TorokuchiHyojiDialog torokuchiHyojiDialog) {
		super(context);
		mainActivity = (MainActivity) context;
		torokuchiIchiranDialog = null;

		this.torokuchiHyojiDialog = torokuchiHyojiDialog;

	}

	/**
	 * Regaining focus triggers a full reload from the database, for example after
	 * TorokuchiNewGroupDialog closes.
	 */
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		if(!hasFocus){
			Log.i("レイアウトに変化", "TorokuchiIchiranDialog hasFocus==false");
		}else{
			Log.i("レイアウトに変化", "TorokuchiIchiranDialog hasFocus==true");
            データ更新();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("登録地のグループ管理");
		
		setContentView(R.layout.torokuchi_group_kanri_dialog);
		
		Button新規グループ = (Button) findViewById(R.id.torokuchi_group_kanri_dialog_button_new_group);
        Button新規グループ.setOnClickListener(this);
        Button閉じる = (Button) findViewById(R.id.torokuchi_group_kanri_dialog_button_close);
        Button閉じる.setOnClickListener(this);

        ListViewグループ = (ListView) findViewById(R.id.torokuchi_group_kanri_dialog_listview);

        // The list must exist before データ更新 runs, because that method clears it first.
        ListDataグループ = new ArrayList<TorokuchiGroupKanriData>();
        データ更新();

	}

	public void onClick(View v) {
		if (v == Button新規グループ) {
			new TorokuchiNewGroupDialog(mainActivity,this).show();
		} else if (v == Button閉じる) {
            // Only a TorokuchiIchiranDialog caller is told to rebuild its data; a
            // TorokuchiHyojiDialog caller is not notified.
            if(torokuchiIchiranDialog!=null)
                torokuchiIchiranDialog.リストデータ作成();
			dismiss();
		}
	}

    public void データ更新(){
        // Clearing first keeps repeated reloads, such as on each focus gain, from duplicating
        // rows.
        ListDataグループ.clear();

        try{
            // Sorted by _id descending, so the newest group comes first: ids 1, 2 and 3 appear as
            // 3, 2, 1.
            Cursor cursor = Hensu.DB.rawQuery("select _id,name from gurupu order by _id DESC",null);
            while (cursor.moveToNext()){

                int id=cursor.getInt(0);
                String gurupuname=cursor.getString(1);
                TorokuchiGroupKanriData sampleDBInfo = new TorokuchiGroupKanriData(id, gurupuname);

                ListDataグループ.add(sampleDBInfo);
            }
            cursor.close();
        } catch ( SQLException e ) { }

        // A fresh adapter is built and set on each reload, replacing the public field that the
        // rename dialog later calls notifyDataSetChanged on.
        torokuchiGroupKanriAdapter = new TorokuchiGroupKanriAdapter(mainActivity,this, 0, ListDataグループ);
        ListViewグループ.setAdapter(torokuchiGroupKanriAdapter);
    }
}
