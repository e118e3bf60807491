/*
 * Stand-in for the Ezviz (videogo) OpenAPI SDK's LocalInfo (vendor-only, not served by Maven Central).
 * Written from this project's callers only.
 */
package com.videogo.util;

import android.content.res.Resources;

/**
 * Screen size the player lays itself out in, and whether sound is on.
 */
public class LocalInfo {
    private static final LocalInfo instance = new LocalInfo();

    private int screenWidth;
    private int screenHeight;
    private boolean soundOpen;

    public static LocalInfo getInstance() {
        return instance;
    }

    public synchronized void setScreenWidthHeight(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public synchronized int getScreenWidth() {
        return screenWidth;
    }

    public synchronized int getScreenHeight() {
        return screenHeight;
    }

    /** The system navigation bar's height, 0 when the system has none. */
    public int getNavigationBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public synchronized void setSoundOpen(boolean open) {
        soundOpen = open;
    }
}
