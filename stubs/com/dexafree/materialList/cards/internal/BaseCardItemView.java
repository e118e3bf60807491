// Stands in for com.dexafree.materialList.cards.internal.BaseCardItemView of the MaterialList library
// (not served by Maven Central): the root view of a card's layout, filled from its card by build().
package com.dexafree.materialList.cards.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dexafree.materialList.model.Card;

public class BaseCardItemView<T extends Card> extends LinearLayout {

    public BaseCardItemView(Context context) {
        super(context);
    }

    public BaseCardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCardItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Called by MaterialListView after inflating, and again whenever the list's data changes.
     */
    public void build(T card) {
    }

    /**
     * The card layouts belong to the app, so their ids are found by name in the app's package.
     */
    protected int idOf(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }
}
