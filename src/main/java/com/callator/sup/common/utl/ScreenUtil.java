package com.callator.sup.common.utl;

import android.content.res.Resources;

/**
 * Screen size and dp to pixel conversion, from the system display metrics.
 */
public class ScreenUtil {

	public static int dip2px(float dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}
}
