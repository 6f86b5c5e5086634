/*
 * Binds each registered place in the list dialog to a row showing its _id, an icon loaded with
 * Glide and its name, and wires three actions per row. Tapping the row reads the place's name and
 * coordinates from torokupoints by _id, stores them in Hensu.検索地, marks the matching Place for
 * display, recentres the map renderer on it and dismisses the owning TorokuchiIchiranDialog. The
 * edit button opens a memo dialog for the place's index in Hensu.Class登録地.ListPlace. The delete
 * button asks for confirmation before removing the place, its kiroku rows and its list row. Shared
 * state lives in the static Hensu fields and in the list the dialog passes in.
 */
package jp.welrelin.map.TorokuchiIchiran;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import jp.welrelin.map.R;
import jp.welrelin.map.Torokuchi.Place;
import jp.welrelin.map.TorokuchiMemo.TorokuchiMemoDialog;
import jp.welrelin.map.TorokuchiMemo_Doc.TorokuchiMemoDialog_Doc;
import jp.welrelin.map.ビュー.MainView;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;
import jp.welrelin.map.メイン.MainActivity_関数;

public class TorokuchiIchiranAdapter extends ArrayAdapter<TorokuchiIchiranData> {

    private LayoutInflater layoutInflater_;
    MainActivity mainActivity = null;
    MainView mainView = null;
    TorokuchiIchiranDialog torokuchiIchiranDialog = null;
    TorokuchiIchiranAdapter torokuchiIchiranAdapter = null;
    /**
     * Same list instance the dialog passed to the constructor; every listener indexes it by row
     * position to get the _id, so it must stay in step with the rows shown.
     */
    List<TorokuchiIchiranData> List登録地 = null;



    // *****************************************************************************
    // コンストラクタ
    // *****************************************************************************
    public TorokuchiIchiranAdapter(Context context, MainView m, TorokuchiIchiranDialog dialog, int textViewResourceId, List<TorokuchiIchiranData> objects) {
        super(context, textViewResourceId, objects);
        layoutInflater_ = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        List登録地 = objects;
        // The context is cast to MainActivity, so creating the adapter from any other context
        // throws ClassCastException; its buttons are toggled on row tap and on delete.
        mainActivity = (MainActivity) context;
        mainView = m;
        torokuchiIchiranDialog = dialog;
        torokuchiIchiranAdapter = this;
    }





    // *****************************************************************************
    // １つ目が呼ばれた後、１つ前の項目が画面を上方向にスクロールしたときに呼ばれる
    // *****************************************************************************
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Read before convertView is touched, so each call binds the item for this position even
        // when a recycled view is reused.
        final TorokuchiIchiranData item = getItem(position);



        // A recycled row is reused as it is; every listener, tag and text below is set again on
        // each call, so nothing from the row's previous position survives.
        if (convertView == null) {
            convertView = layoutInflater_.inflate(R.layout.torokuchi_ichiran_adapter, null);
        }

        convertView.setTag(position);
        // The listener captures this call's final position; because getView installs a new one on
        // every bind, a reused view always acts on its current row.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Log.d("task2","textView position="+position);
                Log.d("task2","textView tag="+List登録地.get(position).getID());


                // ****************************************************************************************************
                // _IDをキーとして、データを取得
                // ****************************************************************************************************
                String name="";
                double lat = -1;
                double lon = -1;
                int _id = List登録地.get(position).getID();
                // The value -1 stays in id when no row matches, and the id > -1 check below uses
                // it to skip every map change.
                int id = -1;

                // ---------------------------------------------------------------------------------------------
                // _IDの一致するレコードを取得
                // ---------------------------------------------------------------------------------------------
                String sql = "select _id,gurupu,name,latitude,longitude from torokupoints where _id="+_id;

                // _id is an int taken from the list, so the query text holds only a number; if
                // several rows came back, the do/while loop leaves the values of the last one.
                Cursor cursor = Hensu.DB.rawQuery(sql,null);

                // ---------------------------------------------------------------------------------------------
                // カーソルが合っていれば、値を取得
                // ---------------------------------------------------------------------------------------------
                if (cursor.moveToFirst()) {
                    do {
                        id = cursor.getInt(0);
                        cursor.getString( 1 );
                        name = cursor.getString( 2 );
                        lat = cursor.getDouble(3);
                        lon = cursor.getDouble( 4 );
                    } while(cursor.moveToNext());
                }



                // Runs only when a row was found: a place deleted from the database after the list
                // was built leaves id at -1, so the tap then only closes the cursor.
                if(id > -1){
                    // A tap on a place ends follow mode first and swaps the stop-follow button for
                    // the current-location button.
                    if (Hensu.flag_追従)
                    {
                        Hensu.flag_追従 = false;
                        // ボタンの表示を変更
                        mainActivity.Button追従終了.setVisibility(View.GONE);
                        mainActivity.Button現在地.setVisibility(View.VISIBLE);
                    }


                    //----------------------------------------------------------------------------------------------------------------------
                    // 検索地を設定
                    //----------------------------------------------------------------------------------------------------------------------
                    Hensu.検索地.name = name;
                    Hensu.検索地.緯度 = lat;
                    Hensu.検索地.経度 = lon;;
                    // The place is put at the display centre; for example, a 1080 × 1920 display
                    // gives px 540 and py 960, and that is the point 地図の再表示 below is asked to draw
                    // it at.
                    Hensu.検索地.py = Hensu.ディスプレーの高さ / 2.0f;
                    Hensu.検索地.px = Hensu.ディスプレーの幅 / 2.0f;


                    // Marks only the first Place whose _id matches with 表示 = 1; none is marked if
                    // ListPlace holds no such entry.
                    for (Place tp : Hensu.Class登録地.ListPlace) {
                        if(tp._id == id){
                            tp.表示 = 1;
                            break;
                        }
                    }

                    MainActivity_関数.登録地の名前を表示("Hensu.Class登録地");

                    // Set before the redraw below so the registered-place layer is on when the
                    // next frame is drawn.
                    Hensu.flag_登録地を地図上に表示 = true;

                    // 新規登録ポイントを表示
                    Hensu.flag_登録地編集中 = false;


                    // 地図を再表示
                    mainView.mainRenderer.地図の再表示(Hensu.検索地.緯度,Hensu.検索地.経度, Hensu.検索地.px, Hensu.検索地.py);
                    // Asks the view to draw again after 地図の再表示 has been given the new centre.
                    mainView.requestRender();

                    // ****************************************************************************************************
                    // このダイアログを消す
                    // ****************************************************************************************************
                    torokuchiIchiranDialog.dismiss();
                }
                // Closed on both paths, whether or not a row was found.
                cursor.close();
            }
        });


        float size = Hensu.ディスプレーの幅;
        TextView titleText2 = (TextView) convertView.findViewById(R.id.torokuchi_ichiran_adapter_textview_id);
        // 文字の配置を設定
        titleText2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Appending the empty string turns the int into a String, because setText(int) would treat
        // the number as a resource id.
        titleText2.setText(item.getID()+"");

        //ロケーションのアイコンを取得
        int width = (int) (Hensu.ディスプレーの幅 / 12.0f);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.torokuchi_ichiran_adapter_image_view);
        // Icons are read as files from the Icon folder under Hensu.アプリケーションフォルダ, and the file name
        // comes from the icon column of torokupoints.
        String file_name = Hensu.アプリケーションフォルダ + "/Icon/" + item.getIcon_Filename();
        Log.d("パス",file_name);
        // Glide scales the file to a width × width square with centerCrop; for example, a 1080 px
        // wide display gives 90 × 90 px. Passing mainActivity ties the load to the activity's
        // lifecycle.
        Glide.with(mainActivity).load(file_name).override(width, width).centerCrop().into(imageView);


        //タイトル
        size = Hensu.ディスプレーの幅;
        TextView titleText = (TextView) convertView.findViewById(R.id.torokuchi_ichiran_adapter_textview_title);
        // 文字の配置を設定
        titleText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        titleText.setText(item.getName());
        titleText.setTag(position);


        // 編集ボタン
        size = Hensu.ディスプレーの幅;
        Button btn = (Button) convertView.findViewById(R.id.torokuchi_ichiran_adapter_button_edit);
        // The edit and delete listeners read the row position back from the button tag instead of
        // the captured parameter.
        btn.setTag(position);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag_position;
                tag_position = (int) v.getTag();
                int id = List登録地.get(tag_position).getID();

                // 登録地リスト内の位置を求める
                int index = 0;
                // Finds the Place with this _id by counting ListPlace entries up to the first
                // match, because the memo dialogs take a list index, not an _id.
                for(Place place : Hensu.Class登録地.ListPlace)
                {
                    if(place._id == id) {
                        break;
                    }
                    index ++;
                }

                // Android 11 (VERSION_CODES.R, API 30) and later get the _Doc variant of the memo
                // dialog; earlier versions get TorokuchiMemoDialog.
                if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.R){
                    new TorokuchiMemoDialog_Doc(mainActivity, index).show();
                }
                else{
                    new TorokuchiMemoDialog(mainActivity, index).show();
                }

            }
        });



        // 削除ボタン
        Button btn_sakujo = (Button) convertView.findViewById(R.id.torokuchi_dailog_adapter_button_delete);
        btn_sakujo.setTag(position);
        btn_sakujo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag_position;
                tag_position = (int) v.getTag();
                Log.d("task2","button tag="+List登録地.get(tag_position).getID());


                //削除するので警告ダイアログを表示
                final int id = List登録地.get(tag_position).getID();
                final String name = List登録地.get(tag_position).getName();
                // Uses the position captured for this bind; since the listener is re-created on
                // every getView call, it equals tag_position.
                final int itemPosition = position;

                //アラートダイアログ作成
                AlertDialog.Builder dialog = new AlertDialog.Builder(mainActivity);
                dialog.setTitle("確認");
                dialog.setCancelable(false); // ダイアログ表示時に他のエリアへのタッチを無効にする
                dialog.setMessage(name + " とその記録を削除します。");

                // はいボタンの止まり木
                dialog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // 登録地リストが空の時は、DBから直接登録地を削除
                        if(Hensu.Class登録地.ListPlace.size() < 1) {
                            String sql;
                            //① ポイント削除
                            sql = "delete from torokupoints where _id="+id;
                            // This branch deletes the torokupoints row and then its kiroku records.
                            Hensu.DB.execSQL(sql);
                            // The NOT EXISTS delete removes every kiroku row whose torokupoints_id
                            // matches no remaining place, so records orphaned earlier are cleared
                            // along with this place's records.
                            Hensu.DB.execSQL("DELETE FROM kiroku WHERE NOT EXISTS (SELECT _id FROM torokupoints WHERE torokupoints._id = kiroku.torokupoints_id)");
                        }
                        else{
                            //② 登録地統合から該当の登録地を削除
                            Hensu.Class登録地.登録地をテーブルから削除(id);

                            //③　登録地に紐づいた記録を削除
                            Hensu.DB.execSQL("DELETE FROM kiroku WHERE NOT EXISTS (SELECT _id FROM torokupoints WHERE torokupoints._id = kiroku.torokupoints_id)");

                            // If the removal emptied ListPlace, the place layer is switched off
                            // and the toolbar button goes back to the white flag icon.
                            if(Hensu.Class登録地.ListPlace.size() < 1){
                                Hensu.flag_登録地を地図上に表示 = false;
                                mainActivity.Button登録地.setImageResource(R.mipmap.ic_flag_white);
                            }
                        }

                        // Goes through the dialog's current adapter, whose ArrayAdapter.remove
                        // drops the first equal item from its list and refreshes the ListView; the
                        // item is looked up with getItem before removal.
                        torokuchiIchiranDialog.torokuchiAdapter.remove(
                                torokuchiIchiranDialog.torokuchiAdapter.getItem(itemPosition));
                        return;
                    }
                });
                // キャンセルボタンの止まり木
                dialog.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the alert; the database and the list are left
                        // untouched.
                        return;
                    }
                });

                // アラート表示
                dialog.show();
            }
        });


        return convertView;
    }
}
