package com.renbenix.mainaplication.view.cards;

import android.content.Context;
import android.view.View;

import com.dexafree.materialList.cards.BasicCard;
import com.dexafree.materialList.events.BusProvider;
import com.renbenix.mainapp.hong.R;

/**
 * Card with a title, an optional description and any view as its content.
 */
public class CustomViewCard extends BasicCard {

    private String mDesc;
    private View mView;

    public CustomViewCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.material_view_card_layout;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public View getView() {
        return mView;
    }

    /**
     * The view may be replaced after the card is shown (an answer arrived), so the list is asked
     * to build its cards again.
     */
    public void setView(View view) {
        this.mView = view;
        BusProvider.dataSetChanged();
    }
}
