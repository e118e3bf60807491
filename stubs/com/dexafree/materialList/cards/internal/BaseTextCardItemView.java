// Stands in for com.dexafree.materialList.cards.internal.BaseTextCardItemView of the MaterialList
// library (not served by Maven Central): fills a card layout's titleTextView, descriptionTextView and
// imageView (each optional) from a SimpleCard.
package com.dexafree.materialList.cards.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.dexafree.materialList.cards.SimpleCard;

public class BaseTextCardItemView<T extends SimpleCard> extends BaseCardItemView<T> {

    public BaseTextCardItemView(Context context) {
        super(context);
    }

    public BaseTextCardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTextCardItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(T card) {
        super.build(card);
        TextView title = (TextView) findViewById(idOf("titleTextView"));
        if (title != null) {
            title.setText(card.getTitle());
        }
        TextView description = (TextView) findViewById(idOf("descriptionTextView"));
        if (description != null) {
            description.setText(card.getDescription());
        }
        ImageView image = (ImageView) findViewById(idOf("imageView"));
        if (image != null) {
            image.setImageDrawable(card.getDrawable());
            image.setVisibility(card.getDrawable() == null ? GONE : VISIBLE);
        }
    }
}
