/*
 * Shows download progress for SaveMapActivity as a table of labelled values: file count, progress
 * percent, elapsed time and needed time, starting at 0, 0%, 0秒 and 0秒. A 中止 button sits below
 * them. The value views are package-private fields, so classes in this package can rewrite their
 * text as the download proceeds. Pressing 中止 opens a SaveMapYesNoDialog, which records the user's
 * answer in the activity's flag_finish; this dialog closes itself when that flag reads true at
 * click time.
 */
package jp.welrelin.map.savemap;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import jp.welrelin.map.メイン.Hensu;

public class SaveMapProgressDialog extends Dialog implements View.OnClickListener {

    SaveMapActivity saveMapActivity = null;

    TextView tvファイル数_title = null;
    TextView tvファイル数_value = null;
    TextView tv進捗状況_title = null;
    TextView tv進捗状況_value = null;
    TextView tv経過時間_title = null;
    TextView tv経過時間_value = null;
    TextView tv所要時間_title = null;
    TextView tv所要時間_value = null;

    Button Button中止 = null;

    private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
    private final int FP = ViewGroup.LayoutParams.MATCH_PARENT;


    /**
     * The context must be a SaveMapActivity, cast without a check.
     */
    public SaveMapProgressDialog(Context context) {
        super(context);
        saveMapActivity = (SaveMapActivity) context;

        setTitle("地図をダウンロード中");

        TableLayout tableLayout = new TableLayout(context);
        // Column 1 stretches, so the value column takes whatever width the title column leaves.
        tableLayout.setColumnStretchable(1, true);
        setContentView(tableLayout);

        // Span settings for 1 to 4 columns. Each TableRow.LayoutParams instance is shared by every
        // view added with it.
        TableRow.LayoutParams tp_span1 = new TableRow.LayoutParams();
        tp_span1.span = 1;
        TableRow.LayoutParams tp_span2 = new TableRow.LayoutParams();
        tp_span2.span = 2;
        TableRow.LayoutParams tp_span3 = new TableRow.LayoutParams();
        tp_span3.span = 3;
        TableRow.LayoutParams tp_span4 = new TableRow.LayoutParams();
        tp_span4.span = 4;

        // Only the left padding of each value is scaled by density, so density 2.0 gives 20 px;
        // the other paddings, and all title paddings, are raw pixels.
        final int padding10 = (int) (10 * Hensu.Density密度);
        //ファイル数
        TableRow tableRow_file = new TableRow(context);
        tvファイル数_title = new TextView(context);
        tvファイル数_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tvファイル数_title.setPadding(10, 10, 10, 10);
        tvファイル数_title.setText("ファイル数");
        tvファイル数_value = new TextView(context);
        tvファイル数_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        // Alpha 100 of 255 puts a translucent light gray behind each value.
        tvファイル数_value.setBackgroundColor(Color.argb(100, 200, 200, 200));
        tvファイル数_value.setGravity(Gravity.LEFT);
        tvファイル数_value.setPadding(padding10, 10, 10, 10);
        tvファイル数_value.setText("0");
        tableRow_file.addView(tvファイル数_title);
        // With span 1 the value stays in column 1, the stretchable column, next to its title in
        // column 0.
        tableRow_file.addView(tvファイル数_value, tp_span1);
        tableLayout.addView(tableRow_file, new TableLayout.LayoutParams(FP, WC));

        //進捗状況
        TableRow tableRow_progress = new TableRow(context);
        tv進捗状況_title = new TextView(context);
        tv進捗状況_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tv進捗状況_title.setPadding(10, 10, 10, 10);
        tv進捗状況_title.setText("進捗状況");
        tv進捗状況_value = new TextView(context);
        tv進捗状況_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tv進捗状況_value.setBackgroundColor(Color.argb(100, 200, 200, 200));
        tv進捗状況_value.setGravity(Gravity.LEFT);
        tv進捗状況_value.setPadding(padding10, 10, 10, 10);
        tv進捗状況_value.setText("0%");
        tableRow_progress.addView(tv進捗状況_title);
        tableRow_progress.addView(tv進捗状況_value, tp_span1);
        tableLayout.addView(tableRow_progress, new TableLayout.LayoutParams(FP, WC));

        //経過時間
        TableRow tableRow_elapsed = new TableRow(context);
        tv経過時間_title = new TextView(context);
        tv経過時間_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tv経過時間_title.setPadding(10, 10, 10, 10);
        tv経過時間_title.setText("経過時間");
        tv経過時間_value = new TextView(context);
        tv経過時間_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tv経過時間_value.setBackgroundColor(Color.argb(100, 200, 200, 200));
        tv経過時間_value.setGravity(Gravity.LEFT);
        tv経過時間_value.setPadding(padding10, 10, 10, 10);
        tv経過時間_value.setText("0秒");
        tableRow_elapsed.addView(tv経過時間_title);
        tableRow_elapsed.addView(tv経過時間_value, tp_span1);
        tableLayout.addView(tableRow_elapsed, new TableLayout.LayoutParams(FP, WC));

        //所要時間
        TableRow tableRow_time = new TableRow(context);
        tv所要時間_title = new TextView(context);
        tv所要時間_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tv所要時間_title.setPadding(10, 10, 10, 10);
        tv所要時間_title.setText("所要時間");
        tv所要時間_value = new TextView(context);
        tv所要時間_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tv所要時間_value.setBackgroundColor(Color.argb(100, 200, 200, 200));
        tv所要時間_value.setGravity(Gravity.LEFT);
        tv所要時間_value.setPadding(padding10, 10, 10, 10);
        tv所要時間_value.setText("0秒");
        tableRow_time.addView(tv所要時間_title);
        tableRow_time.addView(tv所要時間_value, tp_span1);
        tableLayout.addView(tableRow_time, new TableLayout.LayoutParams(FP, WC));

        //中止ボタン
        TableRow tableRow_cancel = new TableRow(context);
        Button中止 = new Button(context);
        Button中止.setText("中止");
        Button中止.setOnClickListener(this);
        // Spanning two columns lets the button reach across both the title and the value column.
        tableRow_cancel.addView(Button中止, tp_span2);
        tableLayout.addView(tableRow_cancel, new TableLayout.LayoutParams(FP, WC));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onClick(View v) {
        // show() returns before the user answers, so flag_finish is read as it stands at this
        // moment; the answer given in the new dialog is only seen by a later click.
        if (v == Button中止) {
            SaveMapYesNoDialog dialog_yesno = new SaveMapYesNoDialog(saveMapActivity);
            dialog_yesno.show();
            if (saveMapActivity.flag_finish) {
                dismiss();
            }
        }
    }
}
