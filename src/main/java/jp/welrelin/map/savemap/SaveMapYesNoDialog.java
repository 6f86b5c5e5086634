/*
 * Asks whether to stop, with OK and Cancel side by side. It cannot be cancelled by the back key,
 * so the user must press one of the two buttons.
 */
package jp.welrelin.map.savemap;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

public class SaveMapYesNoDialog extends Dialog implements View.OnClickListener{

    SaveMapActivity saveMapActivity = null;

    Button ButtonOK = null;
    Button ButtonCancel = null;

    public SaveMapYesNoDialog(Context context) {
        super(context);

        // Needs a SaveMapActivity context, since it is cast without a check and its flag_finish is
        // written on every answer.
        saveMapActivity = (SaveMapActivity) context;

        setTitle("中止します。");
        setCancelable(false);

        TableLayout tableLayout = new TableLayout(context);
        // Both columns stretch, so the two buttons share the row's width.
        tableLayout.setColumnStretchable(0, true);
        tableLayout.setColumnStretchable(1, true);
        setContentView(tableLayout);

        TableRow tableRow = new TableRow(context);
        {
            ButtonOK = new Button(context);
            ButtonOK.setText("OK");
            ButtonOK.setOnClickListener(this);

            ButtonCancel = new Button(context);
            ButtonCancel.setText("Cancel");
            ButtonCancel.setOnClickListener(this);

            tableRow.addView(ButtonOK);
            tableRow.addView(ButtonCancel);
            tableRow.setHorizontalGravity(Gravity.CENTER);
        }
        tableLayout.addView(tableRow);
    }

    @Override
    public void onClick(View v) {
        // OK sets flag_finish to true and Cancel sets it to false. Either way only this dialog
        // closes, and acting on the flag is left to the code that reads it.
        if (v == ButtonOK) {
            saveMapActivity.flag_finish = true;
            this.dismiss();
        } else if (v == ButtonCancel) {
            saveMapActivity.flag_finish = false;
            this.dismiss();
        }
    }
}
