/*
 * Builds a dialog that lists five title/value rows of the stored past log (Hensu.過去ログデータ) in a
 * ListView, with three full-width buttons below it and the log's ファイル名 as the title. All views and
 * the row list are created once in the constructor, so the values shown are those present when the
 * dialog is built. onClick changes shared Hensu flags and MainActivity controls for each button,
 * then dismisses. Button表示終了 clears the past-log selection and its preferences. Button標高グラフ
 * toggles and rebuilds the altitude graph image. Button閉じる centres the map on the middle point of
 * Hensu.過去ログの位置 and saves preferences.
 */
package jp.welrelin.map.log;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;
import java.util.List;

import jp.welrelin.map.Geo.ListViewDataTextTwo;
import jp.welrelin.map.コモン.Gazo;
import jp.welrelin.map.ビュー.MainView;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;
import jp.welrelin.map.レンダラ.MainRenderer;

/*
 * 過去の歩行記録の情報を表示するテーブルレイアウトのDialog.
 */
public class LogPastDialog_Table_Layout extends Dialog implements View.OnClickListener {

    public MainActivity mainActivity=null;
    public MainView mainView = null;

    Button Button表示終了=null;
    Button Button標高グラフ=null;
    Button Button閉じる=null;

    private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;      //-2
    private final int FP = LinearLayout.LayoutParams.FILL_PARENT;       //-1
    // リストビュー
    ListView ListView_Data = null;
    LogListViewAdapter AdapterTextTwo = null;
    List<ListViewDataTextTwo> objects_ログ情報 = null;

    public LogPastDialog_Table_Layout(final Context context) {
        super(context);

        // The context must be a MainActivity; any other Context makes this cast throw
        // ClassCastException, and mainView is read from it at once.
        mainActivity=(MainActivity)context;
        mainView=mainActivity.mainView;

        //リストを表示するビュー
        ListView_Data = new ListView(context);
        //自前のレイアウト
        TableLayout tableLayout=new TableLayout(context);
        //
        //列を横方向に拡大できるようにするか
        tableLayout.setColumnStretchable(0,true);           //列を横方向に拡大できるようにする
        // Stretching columns 0 and 1 lets the ListView, which spans two columns, take the spare
        // width of the table.
        tableLayout.setColumnStretchable(1,true);           //列を横方向に拡大できるようにする
        //表示
        setContentView(tableLayout);

        //1列だけ・・・TableRow.LayoutParams・・・spanプロパティ（列）
        final TableRow.LayoutParams lp1 = new TableRow.LayoutParams();
        lp1.span=1;
        final TableRow.LayoutParams lp2 = new TableRow.LayoutParams();
        // The list row spans two columns and every button row spans three, so the table has three
        // columns and each button fills a whole row.
        lp2.span=2;
        final TableRow.LayoutParams lp3 = new TableRow.LayoutParams();
        lp3.span=3;

        //#####################################################################
        // リストビューの行の追加
        //#####################################################################
        TableRow tableRowList= new TableRow(context);
        tableRowList.addView(ListView_Data, lp2);
        // Rows are added to the table in the order they are built, so the list sits above the
        // three buttons.
        tableLayout.addView(tableRowList,new TableLayout.LayoutParams(FP, WC));

        //リストを設定
        // リストビュー
        objects_ログ情報 = new ArrayList<>();

        //ポイント
        ListViewDataTextTwo obj編集=new ListViewDataTextTwo();
        obj編集.setTitle("ポイント");
        // The value is the string as stored in Hensu.過去ログデータ; no formatting is applied here.
        String str = Hensu.過去ログデータ.ポイント数;
        obj編集.setValue(str);
        objects_ログ情報.add(obj編集);

        //歩行距離
        ListViewDataTextTwo obj編集1=new ListViewDataTextTwo();
        obj編集1.setTitle("歩行距離");
        str = Hensu.過去ログデータ.歩行距離;
        obj編集1.setValue(str);
        objects_ログ情報.add(obj編集1);

        //所要時間
        ListViewDataTextTwo obj編集2=new ListViewDataTextTwo();
        obj編集2.setTitle("所要時間");
        str = Hensu.過去ログデータ.所要時間;
        obj編集2.setValue(str);
        objects_ログ情報.add(obj編集2);

        //出発
        ListViewDataTextTwo obj編集3=new ListViewDataTextTwo();
        obj編集3.setTitle("出発");
        str = Hensu.過去ログデータ.出発;
        obj編集3.setValue(str);
        objects_ログ情報.add(obj編集3);

        //到着
        ListViewDataTextTwo obj編集4=new ListViewDataTextTwo();
        obj編集4.setTitle("到着");
        str = Hensu.過去ログデータ.到着;
        obj編集4.setValue(str);
        objects_ログ情報.add(obj編集4);

        //リストビューにリスト・・・(column_1,column_2)
        AdapterTextTwo = new LogListViewAdapter(mainActivity, 0, objects_ログ情報);
        ListView_Data.setAdapter(AdapterTextTwo);


        //#####################################################################
        // 表示終了の行の追加
        //#####################################################################
        TableRow tableRow_Button表示終了= new TableRow(context);
        Button表示終了 = new Button(context);
        Button表示終了.setText("表　示　終　了");
        Button表示終了.setOnClickListener(this);
        tableRow_Button表示終了.addView(Button表示終了,lp3);
        //テーブルの行をセット
        tableLayout.addView(tableRow_Button表示終了,new TableLayout.LayoutParams(FP, WC));


        //#####################################################################
        // 標高グラフの行の追加
        //#####################################################################
        TableRow tableRowグラフ= new TableRow(context);
        Button標高グラフ = new Button(context);
        Button標高グラフ.setText("標高グラフの表示");
        Button標高グラフ.setOnClickListener(this);
        tableRowグラフ.addView(Button標高グラフ,lp3);
        //テーブルの行をセット
        tableLayout.addView(tableRowグラフ,new TableLayout.LayoutParams(FP, WC));

        //標高グラフ作成中は、Button標高グラフ⇒赤色にする。
        if(Hensu.flag_標高グラフの表示)
            Button標高グラフ.setTextColor(Color.RED);

        //#####################################################################
        // 閉じるボタンの行の追加
        //#####################################################################
        TableRow tableRowButton= new TableRow(context);
        Button閉じる = new Button(context);
        Button閉じる.setText("閉 　　じ　 　る");
        Button閉じる.setOnClickListener(this);
        tableRowButton.addView(Button閉じる,lp3);
        //テーブルの行をセット
        tableLayout.addView(tableRowButton,new TableLayout.LayoutParams(FP, WC));

        // タイトル
        setTitle(Hensu.過去ログデータ.ファイル名);
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by reference to the fields set in the constructor, so exactly one
        // branch runs for a click on one of them.
        if (v == Button表示終了) {
            // 過去の歩行記録の表示終了
            Hensu.flag_過去の歩行記録の表示 = false;
            // The flag is cleared in Hensu first, then the same value is handed to setプリファレンス個別
            // under the same key name, keeping memory and preferences in step.
            mainActivity.mainActivity_sub.setプリファレンス個別("flag_過去の歩行記録の表示", Hensu.flag_過去の歩行記録の表示);

            // 過去の歩行記録のファイル名
            Hensu.過去の歩行記録のファイル = "";
            mainActivity.mainActivity_sub.setプリファレンス個別("過去の歩行記録のファイル", Hensu.過去の歩行記録のファイル);
            // 過去の歩行記録のname_id
            Hensu.過去の歩行記録_name_id = "";

            // logDialog may not exist yet; when it is null only the top button below is changed.
            if(mainActivity.logDialog !=null){
                // 下の「ログ表示開始」「ログ表示終了表示」「ログ記録削除」ボタン定義の再セット
                mainActivity.logDialog.Buttonログ表示開始.setVisibility(View.VISIBLE);
                mainActivity.logDialog.Buttonログ表示終了.setVisibility(View.GONE);
                // ログ記録削除 有効
                mainActivity.logDialog.Buttonログ記録削除.setEnabled(true);
            }

            // 上の「ログ表示終了」ボタンの非表示
            mainActivity.Buttonログ表示終了.setVisibility(View.GONE);

            // ログ記録削除 有効
            if(mainActivity.logDialog !=null) mainActivity.logDialog.Buttonログ記録削除.setEnabled(true);

            // クローズ
            dismiss();

            // 画面に表示
            mainActivity.mainView.requestRender();
        }
        // 標高グラフの表示
        else if (v == Button標高グラフ) {
            // 標高グラフの表示スイッチ
            Hensu.flag_標高グラフの表示 = !Hensu.flag_標高グラフの表示;

            //標高グラフを表示中は、Button標高グラフ⇒赤色にする。
            if (Hensu.flag_標高グラフの表示 == true)
                Button標高グラフ.setTextColor(Color.RED);
            else
                Button標高グラフ.setTextColor(Color.BLACK);


            // 標高グラフの作成 (過去ログ)
            MainRenderer mainRenderer = MainView.mainRenderer;
            // The image is rebuilt on every press, whichever way the flag went, and is stored in
            // the renderer reached through the static MainView.mainRenderer.
            mainRenderer.AltituedePNG = Gazo.画像作成_標高グラフ_過去ログ();

            // 標高グラフの登録完了スイッチ
            Hensu.flag_標高グラフの登録 = false;

            // 地図を画面に表示
            mainView.requestRender();

            // クローズ
            dismiss();
        }
        // 閉じるボタン
        else if (v == Button閉じる) {

            //追従モードの時、解除する。
            if (Hensu.flag_追従 == true) {
                // Follow mode is switched off before the map is moved, and its two buttons are
                // swapped to match.
                Hensu.flag_追従 = false;

                //[ 追従終了 ] ボタンを非表示にする。
                mainActivity.Button追従終了.setVisibility(View.GONE);
                //[ 追従 ] ボタンを表示する。
                mainActivity.Button追従.setVisibility(View.VISIBLE);
            }

            // 過去の歩行記録の途中のログデータ を画面の中央点
            int index = Hensu.過去ログの位置.length / 2;
            double lat = Hensu.過去ログの位置[index].緯度;
            double lon = Hensu.過去ログの位置[index].経度;
            int py = (int) (Hensu.ディスプレーの高さ / 2f);
            // Half the display size in pixels gives the screen centre; for example, 1080 by 1920
            // gives px 540 and py 960.
            int px = (int) (Hensu.ディスプレーの幅 / 2f);

            // 過去の歩行記録の途中のログデータ を画面の中央点に移動。地図を再描画
            MainView.mainRenderer.地図の再表示(lat, lon, px, py);

            // プリファレンスを保存する。
            mainActivity.mainActivity_sub.プリファレンスの保存();

            // クローズ
            dismiss();
        }
    }
}
