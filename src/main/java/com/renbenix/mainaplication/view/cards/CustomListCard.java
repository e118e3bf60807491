/*
 * List card that uses its own layout and shows its description only when that description has
 * text.
 */
package com.renbenix.mainaplication.view.cards;

import android.content.Context;
import android.text.TextUtils;

import com.dexafree.materialList.cards.BasicListCard;
import com.renbenix.mainapp.hong.R;

/**
 * Basic Card representation
 */
public class CustomListCard extends BasicListCard {


    public CustomListCard(Context context) {
        super(context);
    }


    @Override
    public int getLayout() {
        return R.layout.custom_material_basic_list_card_layout;
    }



    @Override
    public boolean getDescriptionVisible() {
        // TextUtils.isEmpty is true for both null and "", so either one hides the description.
        return !TextUtils.isEmpty(getDescription());
    }
}
