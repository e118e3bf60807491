/*
 * Fills an info card's layout from a CustomInfoCard. The title, location and description go into
 * three text views, and the card's click listener goes on the clickable area. The more icon shows
 * only when that listener exists.
 */
package com.renbenix.mainaplication.view.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dexafree.materialList.cards.internal.BaseCardItemView;
import com.renbenix.mainapp.hong.R;

public class CustomInfoCardView extends BaseCardItemView<CustomInfoCard> {

    public CustomInfoCardView(Context context) {
        super(context);
    }

    public CustomInfoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomInfoCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(CustomInfoCard card) {
        super.build(card);

        TextView title = (TextView) findViewById(R.id.titleTextView);
        TextView subTitle1 = (TextView) findViewById(R.id.subtitleTextView);
        TextView subTitle2= (TextView)findViewById(R.id.descriptionTextView);
        ImageView imageView = (ImageView) findViewById(R.id.card_menu_more);
        View click = findViewById(R.id.clickare);
        title.setText(card.getTitle());
        subTitle1.setText(card.getLocation());
        subTitle2.setText(card.getDescrbtion());
        // The listener is set even when it is null, which replaces any listener that a reused view
        // carried from an earlier card.
        click.setOnClickListener(card.getOnClickListener());
        // The icon marks cards that react to a tap. Both branches set the visibility because the
        // view may be reused for a card with the other case.
        if (card.getOnClickListener()!=null){
            imageView.setVisibility(VISIBLE);
        }else {
            imageView.setVisibility(GONE);
        }
    }


}
