/*
 * Builds a text card's view from a CustomTextCard. It sets the title, puts the card's click
 * listener on the whole row, and shows the subtitle only when it has text.
 */
package com.renbenix.mainaplication.view.cards;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dexafree.materialList.cards.internal.BaseCardItemView;
import com.renbenix.mainapp.hong.R;

public class CustomTextCardView extends BaseCardItemView<CustomTextCard> {


    public CustomTextCardView(Context context) {
        super(context);
    }

    public CustomTextCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(CustomTextCard card) {
        super.build(card);
        TextView title = (TextView) findViewById(R.id.titleTextView);
        title.setText(card.getTitle());
        // The listener is set even when it is null, so a reused view drops a listener left by an
        // earlier card.
        findViewById(R.id.layout).setOnClickListener(card.getOnClick());
        TextView subTitle = (TextView) findViewById(R.id.descriptionTextView);
        // Both branches set the visibility because the view may be reused for a card whose
        // subtitle differs. Null and "" both hide it.
        if (TextUtils.isEmpty(card.getmSubTitle())){
            subTitle.setVisibility(GONE);
        }else {
            subTitle.setVisibility(VISIBLE);
            subTitle.setText(card.getmSubTitle());
        }
    }


}
