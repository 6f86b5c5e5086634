/*
 * Shows a titled, non-cancelable message whose prompt is centred, with the word "タップ" coloured red
 * through HTML. The OK button is the only way to dismiss it; `setFont` changes the prompt's text
 * size.
 */
package jp.welrelin.map.Kyori;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class KyoriMessageDialog extends Dialog implements View.OnClickListener {
	TextView TextViewMessage = null;
	Button ButtonOK = null;

	public KyoriMessageDialog(Context context, String title){
		super(context);

		setTitle(title);
        // Because the dialog cannot be cancelled, back presses and outside taps do not close it,
        // so it can only be closed with OK.
        setCancelable(false);

		TableLayout tableLayout = new TableLayout(context);
		// Stretching column 0 lets each row span the dialog width, so the centre gravity of the
		// text and button takes effect.
		tableLayout.setColumnStretchable(0,true);
        setContentView(tableLayout);

		TableRow row1 = new TableRow(context);
		TextViewMessage = new TextView(context);
		TextViewMessage.setGravity(Gravity.CENTER);
	    TextViewMessage.setText(Html.fromHtml("<html><font color=red>タップ</font>してください。</html>"));
		row1.addView(TextViewMessage);
		row1.setHorizontalGravity(Gravity.CENTER);
		tableLayout.addView(row1);

		TableRow row2 = new TableRow(context);
		ButtonOK = new Button(context);
		ButtonOK.setText("OK");
		ButtonOK.setOnClickListener(this);
		row2.addView(ButtonOK);
		row2.setHorizontalGravity(Gravity.CENTER);
		tableLayout.addView(row2);
	}

	/**
	 * `TextView.setTextSize(float)` reads the size in sp units.
	 */
	public void setFont(int size){
		TextViewMessage.setTextSize(size);
	}

	@Override
	public void onClick(View view) {
		if(view == ButtonOK){
			dismiss();
		}
	}

}
