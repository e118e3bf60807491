// Stands in for com.gc.materialdesign.views.ProgressBarCircularIndeterminate of the MaterialDesign
// library (not served by Maven Central): a spinning indeterminate progress circle, used from layouts.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressBarCircularIndeterminate extends ProgressBar {

    public ProgressBarCircularIndeterminate(Context context) {
        super(context);
    }

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
