/*
 * Turns each CocoData into a list row. getView reuses or inflates the row layout given to the
 * constructor, copies the title and value into the textTitle and textValue views, and sets the
 * value's text size to 20dip for the MGRS, 緯度 and 経度 rows and 16dip for all others.
 */
package jp.welrelin.map.Coco;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.welrelin.map.R;
import jp.welrelin.map.メイン.Hensu;

public class CocoAdapter extends ArrayAdapter<CocoData> {

	private LayoutInflater layoutInflater;
	int textViewResourceId = 0;

	public CocoAdapter(Context context, int textViewResourceId, List<CocoData> objects) {
		super(context, textViewResourceId, objects);
		this.textViewResourceId = textViewResourceId;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CocoData 文字列 = getItem(position);

		if (convertView == null) {
			// Inflated only when no recycled row is supplied, so every row must set its text size,
			// because a reused row keeps the size from its last item.
			convertView = layoutInflater.inflate(textViewResourceId, null);
		}

		((TextView) convertView.findViewById(R.id.textTitle)).setText(文字列.getTitle());
		TextView t = ((TextView) convertView.findViewById(R.id.textValue));
		t.setText(文字列.getValue());
		if (Hensu.Density密度 > 3) {
			// Titles are compared exactly, so any other title, including one that differs only in
			// spacing, gets 16dip.
			if (文字列.getTitle().equals("MGRS") || 文字列.getTitle().equals("緯度") || 文字列.getTitle().equals("経度")) {
				t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			} else {
				t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			}
		} else {
			if (文字列.getTitle().equals("MGRS") || 文字列.getTitle().equals("緯度") || 文字列.getTitle().equals("経度")) {
				t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			} else {
				t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			}
		}
		return convertView;
	}
}
