package com.motorola.setup;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a progress badge made of a text and an image whose level is the current step.
 *
 * The step and the text are passed in as attributes when defining this view.
 */
public class ProgressBadge extends LinearLayout {

    private static final String TAG = ProgressBadge.class.getSimpleName();

    private int mStep;
    private String mText;

    public ProgressBadge(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressBadge);
        // The step defaults to 0 and the text to null.
        // The TypedArray is recycled once both are read.
        mStep = a.getInt(R.styleable.ProgressBadge_step, 0);
        mText = a.getString(R.styleable.ProgressBadge_text);
        a.recycle();

        init();
    }

    /**
     * A badge built in code has step 0 and no text.
     */
    public ProgressBadge(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.progress_badge, this, true);
        TextView textView = (TextView) findViewById(R.id.progress_text);
        textView.setText(mText);
        ImageView imageView = (ImageView) findViewById(R.id.progress_image);
        // The step is used as the drawable level. For example, step 3 selects the level-list entry
        // that covers level 3.
        imageView.setImageLevel(mStep);
    }
}
