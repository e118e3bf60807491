// Stands in for com.dexafree.materialList.cards.OnButtonPressListener of the MaterialList library (not
// served by Maven Central): told when a card's button is pressed.
package com.dexafree.materialList.cards;

import android.view.View;

import com.dexafree.materialList.model.Card;

public interface OnButtonPressListener {
    void onButtonPressedListener(View view, Card card);
}
