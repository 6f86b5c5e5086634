/*
 * Turns each LogPastDialogData into one row of the log summary list by writing its title and value
 * into the two TextViews of the given row layout. A row passed back as convertView is refilled
 * rather than inflated again.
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

public class LogPastDialogAdapter extends ArrayAdapter<LogPastDialogData> {

    private LayoutInflater layoutInflater;
    /**
     * Row layout id, kept so getView can inflate it itself.
     */
    int textViewResourceId;

    public LogPastDialogAdapter(Context context, int textViewResourceId, List<LogPastDialogData> objects) {
        super(context, textViewResourceId, objects);
        this.textViewResourceId = textViewResourceId;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    //posは行の順番を表す
    @Override
    public View getView(int pos, View convertView, ViewGroup parent){

        //表示するデータを得る
        LogPastDialogData logPastDialogData=getItem(pos);
        //リサイクル
        if(convertView==null){
            // Inflated with no parent, so the row root's layout parameters from XML are not
            // applied.
            convertView=layoutInflater.inflate(textViewResourceId,null);
        }
        //各ビューの設定
        TextView Title=(TextView)convertView.findViewById(R.id.log_past_data_dialog_title);
        Title.setText(logPastDialogData.getTitle());
        TextView Value=(TextView)convertView.findViewById(R.id.log_past_data_dialog_value);
        Value.setText(logPastDialogData.getValue());

        return convertView;
    }
}
