// Stands in for com.dexafree.materialList.view.MaterialListView of the MaterialList library (not served
// by Maven Central): a scrolling column of cards. Each card gets one view, inflated from the card's
// getLayout() (a WelcomeCard's is built in code) and filled by its build(card); BusProvider's
// dataSetChanged() builds every view again.
package com.dexafree.materialList.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dexafree.materialList.cards.WelcomeCard;
import com.dexafree.materialList.cards.internal.BaseCardItemView;
import com.dexafree.materialList.cards.internal.WelcomeCardItemView;
import com.dexafree.materialList.events.BusProvider;
import com.dexafree.materialList.model.Card;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The library's list recycles views through an adapter and lets dismissible cards be swiped away.
 * This stub keeps one view per card in a plain column and never dismisses a card by swipe.
 */
public class MaterialListView extends ScrollView {

    private final LinearLayout mContainer;
    /** Same order as mContainer's children. */
    private final List<Card> mCards = new ArrayList<Card>();

    public MaterialListView(Context context) {
        this(context, null);
    }

    public MaterialListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(0xFFEEEEEE);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void add(Card card) {
        BaseCardItemView view;
        if (card instanceof WelcomeCard) {
            view = new WelcomeCardItemView(getContext());
        } else {
            view = (BaseCardItemView) LayoutInflater.from(getContext()).inflate(card.getLayout(), mContainer, false);
        }
        if (view.getBackground() == null) {
            view.setBackgroundColor(Color.WHITE);
        }
        view.build(card);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        params.setMargins(margin, margin, margin, 0);
        mCards.add(card);
        mContainer.addView(view, params);
    }

    public void addAll(Collection<Card> cards) {
        for (Card card : cards) {
            add(card);
        }
    }

    public void remove(Card card) {
        int index = mCards.indexOf(card);
        if (index >= 0) {
            mCards.remove(index);
            mContainer.removeViewAt(index);
        }
    }

    public void clear() {
        mCards.clear();
        mContainer.removeAllViews();
    }

    @Subscribe
    public void onDataSetChanged(BusProvider.DataSetChanged event) {
        for (int i = 0; i < mCards.size(); i++) {
            ((BaseCardItemView) mContainer.getChildAt(i)).build(mCards.get(i));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        BusProvider.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        BusProvider.unregister(this);
        super.onDetachedFromWindow();
    }
}
