/*
 * Builds a card that hosts any child view. It shows the title text, shows the description only
 * when that has text, and puts the card's own view inside the container.
 */
package com.renbenix.mainaplication.view.cards;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dexafree.materialList.cards.internal.BaseCardItemView;
import com.renbenix.mainapp.hong.R;

public class CustomViewCardView extends BaseCardItemView<CustomViewCard> {

    public CustomViewCardView(Context context) {
        super(context);
    }

    public CustomViewCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomViewCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(CustomViewCard card) {
        super.build(card);
        TextView title = (TextView) findViewById(R.id.titleTextView);
        TextView desc = (TextView) findViewById(R.id.descriptionTextView);
        LinearLayout layout = (LinearLayout) findViewById(R.id.viewcontainer);
        title.setText(card.getTitle());
        // Null and "" both hide the description. Both branches set the visibility because the view
        // may be reused.
        if (TextUtils.isEmpty(card.getDesc())) {
            desc.setVisibility(GONE);
        } else {
            desc.setVisibility(VISIBLE);
            desc.setText(card.getDesc());
        }
        // The container is emptied first so that a rebuild does not add a second child. The card's
        // view must have no other parent, because addView throws for a child that is already
        // attached elsewhere.
        layout.removeAllViews();
        // With no view, the container stays empty.
        if (card.getView() != null) {
            layout.addView(card.getView());
        }
    }


}
