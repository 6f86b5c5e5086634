/*
 * Lists the rows of the group-management dialog and carries out deleting a group. Each row shows a
 * group name with a rename button and a delete button. Rename opens
 * TorokuchiGroupKanriDialogEditName with the name and row position. Delete asks for confirmation,
 * then moves the group's points to "未設定" in the database and in memory, drops the gurupu row, and
 * removes the list entry. The "未設定" group itself is refused for both actions.
 */
package jp.welrelin.map.TorokuchiGroupKanri;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import jp.welrelin.map.R;
import jp.welrelin.map.Torokuchi.Place;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

public class TorokuchiGroupKanriAdapter extends ArrayAdapter<TorokuchiGroupKanriData> {
	private LayoutInflater layoutInflater_;
	MainActivity mainActivity = null;
	TorokuchiGroupKanriAdapter torokuchiIchiranAdapter = null;
	TorokuchiGroupKanriDialog torokuchiGroupKanriDialog = null;
    /**
     * The same list object that is handed to super and, from TorokuchiGroupKanriDialog, is that
     * dialog's ListDataグループ. Removing from it here changes what the adapter shows and what the
     * parent dialog indexes.
     */
    public List<TorokuchiGroupKanriData>  Listグループ = null;

	public TorokuchiGroupKanriAdapter(Context context,
                                      TorokuchiGroupKanriDialog requestFlightInfoDialog, int textViewResourceId,
									  List<TorokuchiGroupKanriData> SampleDBArrayList) {
		super(context, textViewResourceId, SampleDBArrayList);
		layoutInflater_ = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Listグループ = SampleDBArrayList;
		// The cast needs the context to be a MainActivity; any other Context throws
		// ClassCastException when the adapter is built.
		mainActivity = (MainActivity) context;
		torokuchiGroupKanriDialog = requestFlightInfoDialog;
		torokuchiIchiranAdapter = this;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final TorokuchiGroupKanriData sampleDBInfo = this.getItem(position);

		View view = null;

		// A recycled row is reused as is, so every label, tag and listener below is set again on
		// each call to match the current position.
		if (convertView != null) {
			view = convertView;
		}
		else {
			view = layoutInflater_.inflate(R.layout.torokuchi_group_kanri_adapter, null);
		}
		
		view.setTag(position);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		TextView textview=(TextView)view.findViewById(R.id.torokuchi_group_kanri_adapter_textview_name);
		textview.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		textview.setText(sampleDBInfo.getName());
		textview.setTag(position);
		Button button変更=(Button)view.findViewById(R.id.torokuchi_group_kanri_adapter_button_name_henko);
		button変更.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // The name is read from the list at click time rather than from sampleDBInfo, so a
                // rename done through setName on that entry is seen here.
                String gurupuname=Listグループ.get(position).getName();
                // "未設定" is the group that points fall back to when their group is deleted, so it
                // must always stay in place under that exact name.
                if(gurupuname.equals("未設定")){
                    mainActivity.alert("「未設定」は変更できません。");
                }else{
                    new TorokuchiGroupKanriDialogEditName(mainActivity, torokuchiGroupKanriDialog, gurupuname, position).show();
                }
            }
        });

		Button buttonName削除=(Button)view.findViewById(R.id.torokuchi_group_kanri_adapter_button_delete);
		buttonName削除.setTag(position);
		buttonName削除.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
                String gurupuname=Listグループ.get(position).getName();
                if(gurupuname.equals("未設定")){
                    mainActivity.alert("「未設定」は削除できません。");
                }else{
                    削除の実行(gurupuname, position);
                }
			}
		});
		
		return view;
	}
	
	private void 削除の実行(final String gurupu_name, final int position){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
		builder.setTitle("確認");
		builder.setCancelable(false);
		builder.setMessage("「"+gurupu_name+"」グループを削除します。削除されたグループに属する登録地のグループは「未設定」になります。");
		builder.setPositiveButton("はい", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
                String sql;
                // Points are reassigned before the group row is deleted, and both statements use
                // the same bound name, so no point is left naming a group that no longer exists.
                sql = "update torokupoints set gurupu='未設定' where gurupu=?;";
                Hensu.DB.execSQL(sql, new Object[]{gurupu_name});
                sql = "delete from gurupu where name=?";
                Hensu.DB.execSQL(sql, new Object[]{gurupu_name});

                // If no "未設定" row is found, hyoji stays 0 and the moved places get 表示 = 0.
                int hyoji=0;
                sql = "select hyoji from gurupu where name='未設定'";
                Cursor cursor = Hensu.DB.rawQuery(sql,null);
                if(cursor.moveToNext()) {
                    hyoji = cursor.getInt(0);
                }
                cursor.close();
                // The in-memory Place objects are changed to match the database update, taking the
                // 未設定 group's hyoji value so their 表示 follows that group's setting.
                for (Place place : Hensu.Class登録地.ListPlace) {
                    if(place.グループ.equals(gurupu_name)) {
                        place.グループ = "未設定";
                        place.表示 = hyoji;
                    }
                }

                // The entry is removed by the position captured when the row was bound, and
                // notifyDataSetChanged redraws the list from the shared list.
                Listグループ.remove(position);
                notifyDataSetChanged();

			}
		});
		builder.setNegativeButton("キャンセル", null);
		builder.show();
	}
}
