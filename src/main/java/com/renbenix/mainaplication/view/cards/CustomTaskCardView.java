/*
 * Fills a task card's item view from a CustomTaskCard. After the base build, it finds each view by
 * id and copies the card's values into it, finishing with the tag and the click listener.
 */
package com.renbenix.mainaplication.view.cards;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dexafree.materialList.cards.internal.BaseCardItemView;
import com.renbenix.mainapp.hong.R;

public class CustomTaskCardView extends BaseCardItemView<CustomTaskCard> {

    public CustomTaskCardView(Context context) {
        super(context);
    }

    public CustomTaskCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTaskCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The click area gets the card's tag before its listener, so the listener receives a view
     * tagged with the task.
     */
    @Override
    public void build(CustomTaskCard card) {
        super.build(card);
        TextView title = (TextView) findViewById(R.id.titleTextView);
        TextView description = (TextView) findViewById(R.id.descriptionTextView);
        TextView description2 = (TextView) findViewById(R.id.description2TextView);
        ImageView image = (ImageView) findViewById(R.id.imageView);
        View click = findViewById(R.id.clickare);
        title.setText(card.getTitle());
        description.setText(card.getDescription());
        // TextUtils.isEmpty treats null and "" alike, so both hide the second line with GONE,
        // which also frees its space. The else branch sets VISIBLE again, so a view hidden on an
        // earlier build shows the new text.
        if (TextUtils.isEmpty(card.getDescription2())) {
            description2.setVisibility(GONE);
        } else {
            description2.setVisibility(VISIBLE);
            description2.setText(card.getDescription2());
        }
        image.setImageDrawable(card.getDrawable());
        // Only ids above 0 are applied: the default -1, or 0, leaves the click area's background
        // as it is.
        if (card.getBackGroudDrawable() > 0) {
            click.setBackgroundResource(card.getBackGroudDrawable());
        }
        // The tag is the Task passed to the CustomTaskCard constructor unless setTag replaced it.
        click.setTag(card.getTag());
        click.setOnClickListener(card.getOnClickListener());
    }
}
