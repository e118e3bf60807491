/*
 * SeekBar that, after its normal drawing, draws the progress drawable a second time on top,
 * shifted by the left and top padding.
 */
package com.renbenix.mainaplication.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class ColorfulSeekBar extends SeekBar {
    public ColorfulSeekBar(Context context) {
        super(context);
    }

    public ColorfulSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorfulSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ColorfulSeekBar(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * The extra pass runs after super.onDraw, so it lands above everything the base class painted.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);

    }

    private void drawProgress(Canvas canvas) {

        Drawable progressDrawable = getProgressDrawable();
        // save and restoreToCount keep the padding translation from leaking into drawing done on
        // this canvas afterwards.
        final int saveCount = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        progressDrawable.draw(canvas);
        canvas.restoreToCount(saveCount);

    }


}
