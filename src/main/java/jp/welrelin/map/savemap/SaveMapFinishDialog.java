/*
 * Shows a fixed message that the download has finished, with one OK button that closes the dialog
 * and then finishes the owning SaveMapActivity.
 */
package jp.welrelin.map.savemap;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class SaveMapFinishDialog extends Dialog implements View.OnClickListener {

    SaveMapActivity saveMapActivity = null;

    TextView TextViewMessage = null;
    Button ButtonOK = null;

    /**
     * The context must be a SaveMapActivity because it is cast without a check.
     * setCancelable(false) leaves OK as the only way to close the dialog.
     */
    public SaveMapFinishDialog(Context context) {
        super(context);

        saveMapActivity = (SaveMapActivity) context;
        setTitle("保存");
        setCancelable(false);

        TableLayout tableLayout = new TableLayout(context);
        // Stretching column 0 lets the single column fill the dialog width, so each row can center
        // its view.
        tableLayout.setColumnStretchable(0, true);
        setContentView(tableLayout);

        TableRow mainRow_msg = new TableRow(context);

        TextViewMessage = new TextView(context);
        TextViewMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        TextViewMessage.setGravity(Gravity.CENTER);
        TextViewMessage.setText("ダウンロードが完了しました。");
        mainRow_msg.addView(TextViewMessage);
        mainRow_msg.setHorizontalGravity(Gravity.CENTER);
        tableLayout.addView(mainRow_msg);

        TableRow mainRow_ok = new TableRow(context);
        ButtonOK = new Button(context);
        ButtonOK.setText("OK");
        ButtonOK.setOnClickListener(this);
        mainRow_ok.addView(ButtonOK);
        mainRow_ok.setHorizontalGravity(Gravity.CENTER);
        tableLayout.addView(mainRow_ok);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first releases this dialog's window before the activity that hosts it
        // finishes.
        if (v == ButtonOK) {
            this.dismiss();
            saveMapActivity.finish();
        }
    }
}
