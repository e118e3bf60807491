// Stands in for com.dexafree.materialList.cards.BasicCard of the MaterialList library (not served by
// Maven Central): the base of the app's own cards, each of which names its layout.
package com.dexafree.materialList.cards;

import android.content.Context;

public abstract class BasicCard extends SimpleCard {

    public BasicCard(Context context) {
        super(context);
    }
}
