// Stands in for com.dexafree.materialList.cards.WelcomeCard of the MaterialList library (not served by
// Maven Central): a notice card with title, subtitle, description, a divider and one or two buttons.
// It has no layout of its own: MaterialListView builds its view in code (WelcomeCardItemView).
package com.dexafree.materialList.cards;

import android.content.Context;
import android.graphics.Color;

public class WelcomeCard extends SimpleCard {

    private String mSubtitle;
    private int mTitleColor = Color.BLACK;
    private int mSubtitleColor = Color.DKGRAY;
    private int mDividerColor = Color.LTGRAY;
    private String mButtonText;
    private int mButtonTextColor = Color.BLACK;
    private OnButtonPressListener mOnButtonPressedListener;
    private boolean mButton2visible;
    private String mButtonText2;
    private int mButtonTextColor2 = Color.BLACK;
    private OnButtonPressListener mCancleListener;

    public WelcomeCard(Context context) {
        super(context);
    }

    /**
     * No layout resource: the view is built in code.
     */
    @Override
    public int getLayout() {
        // The library's WelcomeCard names its own layout resource. This 0 is never inflated,
        // because MaterialListView makes a WelcomeCardItemView for any WelcomeCard instead.
        return 0;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public void setSubtitle(String subtitle) {
        mSubtitle = subtitle;
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    public void setTitleColorRes(int colorRes) {
        mTitleColor = getResources().getColor(colorRes);
    }

    public int getSubtitleColor() {
        return mSubtitleColor;
    }

    public void setSubtitleColorRes(int colorRes) {
        mSubtitleColor = getResources().getColor(colorRes);
    }

    public int getDividerColor() {
        return mDividerColor;
    }

    public void setDividerColorRes(int colorRes) {
        mDividerColor = getResources().getColor(colorRes);
    }

    public String getButtonText() {
        return mButtonText;
    }

    public void setButtonText(String buttonText) {
        mButtonText = buttonText;
    }

    public int getButtonTextColor() {
        return mButtonTextColor;
    }

    public void setButtonTextColor(int color) {
        mButtonTextColor = color;
    }

    public OnButtonPressListener getOnButtonPressedListener() {
        return mOnButtonPressedListener;
    }

    public void setOnButtonPressedListener(OnButtonPressListener listener) {
        mOnButtonPressedListener = listener;
    }

    public boolean isButton2visible() {
        return mButton2visible;
    }

    public void setButton2visible(boolean visible) {
        mButton2visible = visible;
    }

    public String getButtonText2() {
        return mButtonText2;
    }

    public void setButtonText2(String buttonText2) {
        mButtonText2 = buttonText2;
    }

    public int getButtonTextColor2() {
        return mButtonTextColor2;
    }

    public void setButtonTextColor2(int color) {
        mButtonTextColor2 = color;
    }

    public OnButtonPressListener getCancleListener() {
        return mCancleListener;
    }

    /**
     * Listener of the second button.
     */
    public void setCancleListener(OnButtonPressListener listener) {
        mCancleListener = listener;
    }
}
