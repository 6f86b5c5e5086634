/*
 * Adapts a list of title/value pairs to ListView rows, inflating list_view_layout only when no
 * recycled view is supplied, then filling both TextViews from the item at each position.
 */
package jp.welrelin.map.log;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.welrelin.map.Geo.ListViewDataTextTwo;
import jp.welrelin.map.R;
import jp.welrelin.map.メイン.Hensu;

public class LogListViewAdapter extends ArrayAdapter<ListViewDataTextTwo> {

    private LayoutInflater layoutInflater_;

//  コンストラクタ
    public LogListViewAdapter(Context context, int textViewResourceId, List<ListViewDataTextTwo> objects) {
        super(context, textViewResourceId, objects);
        layoutInflater_ = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

//  getView()をオーバーライド
//  1 つの ListView 項目を描画
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

//      position 番目のデータを取得
        ListViewDataTextTwo item = getItem(position);

//      ListView 項目として layout を設定
//      再利用 (convertView) を使う事で高速化を図る
        if (convertView == null){
            // Inflated with a null parent, so the list does not apply the root layout parameters
            // from the layout file.
            convertView = layoutInflater_.inflate(R.layout.list_view_layout, null);
        }

//      TextView (Title) を設定 (再利用のため常に設定する)
        TextView textTitle = (TextView)convertView.findViewById(R.id.textTitle);
        textTitle.setText(item.getTitle());
        textTitle.setPadding(10,10,10,10);
        // The title column is a quarter of Hensu.ディスプレーの幅; for 1080 px that is 270 px, which lines
        // the values up across rows.
        textTitle.setWidth((int)(Hensu.ディスプレーの幅 / 4.0f));


//      TextView (Value) を設定 (再利用のため常に設定する)
        TextView textValue = (TextView)convertView.findViewById(R.id.textValue);
        textValue.setText(item.getValue());
        textValue.setPadding(10,10,10,10);

        return convertView;
    }
}
