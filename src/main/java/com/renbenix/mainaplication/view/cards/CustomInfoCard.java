/*
 * Holds the location, description and click listener that an appliance or scene card adds to
 * BasicCard's title. Each setter only stores its value and, unlike CustomViewCard.setView, does
 * not ask the list to rebuild.
 */
package com.renbenix.mainaplication.view.cards;

import android.content.Context;
import android.view.View;

import com.dexafree.materialList.cards.BasicCard;
import com.renbenix.mainapp.hong.R;

/**
 * Card naming an appliance or scene: title, location and a description; with a click listener the
 * card shows its "more" icon.
 */
public class CustomInfoCard extends BasicCard {

    private String mLocation;
    private String mDescrbtion;
    private View.OnClickListener mOnClickListener;

    public CustomInfoCard(Context context) {
        super(context);
    }

    /**
     * The layout resource id this card reports for its view; the task card reports a layout of its
     * own.
     */
    @Override
    public int getLayout() {
        return R.layout.material_info_card_layout;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        this.mLocation = location;
    }

    public String getDescrbtion() {
        return mDescrbtion;
    }

    public void setDescrbtion(String descrbtion) {
        this.mDescrbtion = descrbtion;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }
}
