/*
 * Stand-in for the Ezviz (videogo) OpenAPI SDK's Utils (vendor-only, not served by Maven Central).
 * Written from this project's callers only.
 */
package com.videogo.util;

import android.content.res.Configuration;
import android.widget.RelativeLayout;

public class Utils {

    /**
     * Size of the play view: height = width * ratio, starting from the wanted size in portrait and
     * from the screen width in landscape, shrunk to fit the screen area given.
     */
    public static RelativeLayout.LayoutParams getPlayViewLp(float ratio, int orientation, int localWidth, int localHeight,
                                                           int screenWidth, int screenHeight) {
        int width = orientation == Configuration.ORIENTATION_LANDSCAPE ? screenWidth : localWidth;
        if (width <= 0 || width > screenWidth) {
            width = screenWidth;
        }
        int height = (int) (width * ratio);
        if (orientation != Configuration.ORIENTATION_LANDSCAPE && localHeight > 0 && localHeight < height) {
            height = localHeight;
            width = (int) (height / ratio);
        }
        if (height > screenHeight && screenHeight > 0) {
            height = screenHeight;
            width = (int) (height / ratio);
        }
        return new RelativeLayout.LayoutParams(width, height);
    }
}
