/*
 * A grid view that, once set to expanded, reports the full height of all its rows instead of
 * fitting into the space its parent offers.
 */
package jp.welrelin.map.TorokuchiMemo_Doc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class ExpandableHeightGridView_Doc extends GridView {

    boolean expanded = false;

    public ExpandableHeightGridView_Doc(Context context) {
        super(context);
    }

    public ExpandableHeightGridView_Doc(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightGridView_Doc(Context context, AttributeSet attrs,
                                        int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The flag is read on each measure pass; setExpanded itself does not request a new layout.
        if (isExpanded())
        {
            // MEASURED_SIZE_MASK is the largest size a MeasureSpec can carry, so with AT_MOST the
            // grid measures every row. Its measured height is then stored in the layout params so
            // later layout passes keep it.
            int expandSpec = View.MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK, View.MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = getMeasuredHeight();
        }
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }

}
