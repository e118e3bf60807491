/*
 * Card model for a plain text card: a title, an optional subtitle and a click listener, which
 * CustomTextCardView reads when it builds. Changes show after the next build.
 */
package com.renbenix.mainaplication.view.cards;

import android.content.Context;
import android.view.View;

import com.dexafree.materialList.cards.BasicCard;
import com.renbenix.mainapp.hong.R;

/**
 * Basic Card representation
 */
public class CustomTextCard extends BasicCard {


    private String mTitle;

    /**
     * May be null, and the view then sets a null listener on its row.
     */
    private View.OnClickListener onClick;
    /**
     * A null or empty subtitle hides the subtitle view.
     */
    private String mSubTitle;


    public CustomTextCard(Context context) {
        super(context);
    }


    @Override
    public int getLayout() {

        return R.layout.material_text_card_layout;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public View.OnClickListener getOnClick() {
        return onClick;
    }

    public void setOnClick(View.OnClickListener onClick) {
        this.onClick = onClick;
    }

    public String getmSubTitle() {
        return mSubTitle;
    }

    public void setmSubTitle(String mSubTitle) {
        this.mSubTitle = mSubTitle;
    }
}
