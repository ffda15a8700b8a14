/*
 * A ListView that sets its own height to fit its rows, up to mMaxRows, using the first visible
 * child's height as the row height. On a draw after the item count changes, it writes the new
 * height into its layout params and reapplies them through setLayoutParams.
 */
package com.motorola.setup;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class ListViewRowLimit extends ListView {

    private android.view.ViewGroup.LayoutParams mLayoutParams;
	private int mOldCount = 0;
    private int mMaxRows = 5;

    public ListViewRowLimit(Context context) {
        super(context);
    }

    public ListViewRowLimit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewRowLimit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Takes effect only the next time the item count changes, since onDraw recomputes the height
     * only then.
     */
    public void setMaxRows(int maxRows) {
        mMaxRows = maxRows;
    }

	@Override
	protected void onDraw(Canvas canvas) {
	     if (this.getCount() != mOldCount) {
	         View listItem = this.getChildAt(0);
	         // With no child there is no row height yet, so mOldCount is left unchanged and a
	         // later draw tries again.
	         if (listItem != null) {
	             mOldCount = this.getCount();
	             mLayoutParams = this.getLayoutParams();
	             if (mOldCount < mMaxRows) {
	                 // Example: 3 rows of 40 px with mMaxRows 5 give 120 px, and 8 rows give 5 ×
	                 // 40 = 200 px.
	                 mLayoutParams.height = mOldCount * (mOldCount > 0 ? listItem.getHeight() : 0);
	             } else {
	                 mLayoutParams.height = mMaxRows * listItem.getHeight();
	             }
	             setLayoutParams(mLayoutParams);
	         }
	     }
	     super.onDraw(canvas);
	}
}
