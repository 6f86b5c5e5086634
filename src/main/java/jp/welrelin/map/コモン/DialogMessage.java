/*
 * Shows a modal message built in code: a TableLayout with a centred message row above a row
 * holding a single OK button. Because the dialog is not cancelable, the OK button, whose click
 * onClick turns into dismiss, is how it closes.
 */
package jp.welrelin.map.コモン;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

//警告表示用ダイアログクラス
public class DialogMessage extends Dialog implements View.OnClickListener {
    TextView TextViewMessage = null;
    Button ButtonOK = null;

    public DialogMessage(Context context, String タイトル, String メッセージ) {
        super(context);
        setTitle(タイトル);
        setCancelable(false);
        TableLayout tableLayout = new TableLayout(context);
        // Stretching column 0 lets each single-cell row span the full width, giving the centred
        // gravity room to work.
        tableLayout.setColumnStretchable(0, true);
        setContentView(tableLayout);

        {
            TableRow tableRow0 = new TableRow(context);
            {
                TextViewMessage = new TextView(context);
                TextViewMessage.setGravity(Gravity.CENTER);
                TextViewMessage.setText(メッセージ);
                tableRow0.addView(TextViewMessage);
            }
            tableRow0.setHorizontalGravity(Gravity.CENTER);
            tableLayout.addView(tableRow0);
        }
        {
            TableRow tableRow0 = new TableRow(context);
            {
                ButtonOK = new Button(context);
                ButtonOK.setText("OK");
                ButtonOK.setOnClickListener(this);
                tableRow0.addView(ButtonOK);
            }
            tableRow0.setHorizontalGravity(Gravity.CENTER);
            tableLayout.addView(tableRow0);
        }
    }

    /**
     * The value goes to TextView.setTextSize, which reads it in sp; the text view is created in
     * the constructor, so this can be called any time after construction.
     */
    public void setFont(int 文字サイズ) {
        TextViewMessage.setTextSize(文字サイズ);
    }

    public void onClick(View v) {
        if (v == ButtonOK) {
            this.dismiss();
        }
    }
}
