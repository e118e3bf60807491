// Stands in for com.dexafree.materialList.model.Card of the MaterialList library (not served by Maven
// Central): the data side of one card; the list view inflates getLayout() and hands the card to it.
package com.dexafree.materialList.model;

import android.content.Context;
import android.content.res.Resources;

public abstract class Card {

    private final Context mContext;
    private boolean mDismissible;

    public Card(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    public String getString(int resId) {
        return mContext.getString(resId);
    }

    public boolean isDismissible() {
        return mDismissible;
    }

    public void setDismissible(boolean dismissible) {
        mDismissible = dismissible;
    }

    /**
     * Layout inflated for this card; its root is the card's BaseCardItemView.
     */
    public abstract int getLayout();
}
