/*
 * Card model for the infrared data settings card. It names its layout and carries two click
 * listeners, for reload and share, which CustomIRSetCardView reads when it builds and attaches to
 * its two image buttons.
 */
package com.renbenix.mainaplication.view.cards;

import android.content.Context;
import android.view.View;

import com.dexafree.materialList.cards.BasicCard;
import com.renbenix.mainapp.hong.R;

/**
 * Basic Card representation
 */
public class CustomIRSetCard extends BasicCard {


    /**
     * Either listener may stay null, and the view then sets a null listener on that button. A
     * listener changed after a build takes effect only at the next build.
     */
    private View.OnClickListener onReloadClickListener;
    private View.OnClickListener onshareClickListener;

    public CustomIRSetCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.material_ir_card_layout;
    }

    public View.OnClickListener getOnReloadClickListener() {
        return onReloadClickListener;
    }

    public void setOnReloadClickListener(View.OnClickListener onReloadClickListener) {
        this.onReloadClickListener = onReloadClickListener;
    }

    public View.OnClickListener getOnshareClickListener() {
        return onshareClickListener;
    }

    public void setOnshareClickListener(View.OnClickListener onshareClickListener) {
        this.onshareClickListener = onshareClickListener;
    }
}
