/*
 * Builds the infrared settings card's view from a CustomIRSetCard. build looks up the title and
 * the two image buttons in the card layout, sets a fixed title and attaches the card's reload and
 * share listeners.
 */
package com.renbenix.mainaplication.view.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.dexafree.materialList.cards.internal.BaseCardItemView;
import com.renbenix.mainapp.hong.R;

/**
 * BasicCard UI representation
 */
public class CustomIRSetCardView extends BaseCardItemView<CustomIRSetCard>{

    private TextView title;
    private ImageView btnReload;
    private ImageView btnshare;
    public CustomIRSetCardView(Context context) {
        super(context);
    }

    public CustomIRSetCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomIRSetCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(final CustomIRSetCard card) {
        super.build(card);

        // The views are looked up again on each build, so a reused view refers to the children of
        // its current layout.
        title = (TextView)this.findViewById(R.id.titleTextView);
        title.setVisibility(VISIBLE);
        // The title is fixed text and is not read from the card.
        title.setText("红外数据设置");
        btnReload = (ImageView)findViewById(R.id.redownload);
        btnshare = (ImageView)findViewById(R.id.share);
        // The listeners are read at build time, so a listener set on the card later shows only
        // after the next build.
        btnReload.setOnClickListener(card.getOnReloadClickListener());
        btnshare.setOnClickListener(card.getOnshareClickListener());
    }
}
