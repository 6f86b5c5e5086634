/*
 * Binds a list of IconData entries to rows inflated from a caller-supplied layout, each row
 * showing the icon image, its file name and a radio button. The image is loaded with Glide from
 * the Icon folder under Hensu.アプリケーションフォルダ, using the entry's name as the file name. The adapter
 * keeps which radio button is on in mSelectedIndex rather than in the entries. setSelectedIndex
 * stores a new index and calls notifyDataSetChanged so the visible rows redraw.
 */
package jp.welrelin.map.TorokuchiIcon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import jp.welrelin.map.R;
import jp.welrelin.map.メイン.Hensu;

//▼▼▼IconAdapter()▼▼▼
public class IconAdapter extends ArrayAdapter<IconData> {
    private Context context;
    private List<IconData> iconDataList;
    private LayoutInflater inflater;
    private int layoutId;

    public IconAdapter(Context context, int layoutId, List<IconData> objects) {
        super(context, layoutId, objects);
        this.context = context;
        this.layoutId = layoutId;
        // The list reference is kept as passed in, so getItem and getView read the same list the
        // dialog built.
        this.iconDataList = objects;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // ListView が スクロールして隠れたり表示されたりした時に 呼ばれる。
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows scrolled out of view come back as convertView and are reused, so every widget below
        // must be reset on each call, or a reused row would keep its old image, text and check
        // state.
        if (null == convertView) {
            convertView = this.inflater.inflate(this.layoutId, parent, false);

        }
        ImageView imageView   = convertView.findViewById(R.id.icon_adapter_image_view);
        TextView  textViewファイル名 = convertView.findViewById(R.id.icon_adapter_text_filename);
        RadioButton radioButton   = convertView.findViewById(R.id.icon_adapter_radio_button);
        // 指定位置のデータを取得
        IconData iconData = this.iconDataList.get(position);

        // imageViewの更新
        File file = new File(Hensu.アプリケーションフォルダ + "/Icon/" + iconData.name);
        // centerCrop scales the loaded file to fill the ImageView, cropping any overflow.
        Glide.with(context).load(file).centerCrop().into(imageView);


        // ファイル名の更新
        textViewファイル名.setText(iconData.name);
        // radioButtonの更新
        radioButton.setChecked(position == mSelectedIndex);


        return convertView;
    }

    //▲▲▲getView()▲▲▲

    //▼▼▼getItem()▼▼▼
    @Override
    public IconData getItem(int position) {
        return iconDataList.get(position);
    }
    //▲▲▲getItem()▲▲▲

    //▼▼▼setSelectedIndex()▼▼▼
    void setSelectedIndex(int index) {
        // With the default -1 no position matches, so no radio is on until this is called; e.g.
        // after setSelectedIndex(2) the redraw leaves only row 2 checked.
        this.mSelectedIndex = index;
        //ここでデータが変更されたことをAdapterに通知します
        notifyDataSetChanged();
    }
    //▲▲▲setSelectedIndex()▲▲▲

    private int mSelectedIndex = -1;
}
//▲▲▲IconAdapter()▲▲▲
