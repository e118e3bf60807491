// Stands in for com.dexafree.materialList.cards.SimpleCard of the MaterialList library (not served by
// Maven Central): a card with a title, a description and an image.
package com.dexafree.materialList.cards;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dexafree.materialList.model.Card;

public abstract class SimpleCard extends Card {

    private String mTitle;
    private String mDescription;
    private Drawable mDrawable;

    public SimpleCard(Context context) {
        super(context);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
    }
}
