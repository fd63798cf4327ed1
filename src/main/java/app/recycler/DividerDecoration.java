package app.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fscequipt.netxinvestor.R;

/**
 * Use as an item list divider
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    public Drawable divider;

    /**
     * Loads the drawable used as the separator.
     *
     * @param context context used to load the drawable
     * @param hasGaps not used
     */
    public DividerDecoration(Context context, boolean hasGaps) {
        divider = context.getResources().getDrawable(R.drawable.live_divider);
    }

    /**
     * Draw separator
     *
     * @param c
     * @param parent
     * @param state
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The divider spans the parent's content width, inside the left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        // This runs for every attached child, the last one included, so a divider also follows the
        // final item.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each divider starts below the child's bottom margin and is as tall as the drawable's
            // intrinsic height.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
