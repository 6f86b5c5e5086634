/*
 * Draws each LogNowDialogData as one list row, putting its title and value into two TextViews of
 * the layout whose id is passed to the constructor. getView inflates that layout only when no row
 * view is offered for reuse and otherwise refills the recycled view.
 */
package jp.welrelin.map.log;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.welrelin.map.R;

public class LogNowDialogAdapter extends ArrayAdapter<LogNowDialogData> {

    private LayoutInflater layoutInflater;
    int textViewResourceId;

    public LogNowDialogAdapter(Context context, int textViewResourceId, List<LogNowDialogData> LogNowDialogData) {
        super(context, textViewResourceId, LogNowDialogData);
        this.textViewResourceId = textViewResourceId;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogNowDialogData LogNowDialogData = getItem(position);

        if (null == convertView) {
            // Inflated with no parent; the layout must contain both the title and value ids, or
            // findViewById returns null below.
            convertView = layoutInflater.inflate(textViewResourceId, null);
        }

        TextView textViewTitle = (TextView) convertView.findViewById(R.id.log_now_dialog_adapter_title);
        textViewTitle.setText(LogNowDialogData.getTitle());
        TextView textViewValue = (TextView) convertView.findViewById(R.id.log_now_dialog_adapter_value);
        textViewValue.setText(LogNowDialogData.getValue());

        return convertView;
    }
}
