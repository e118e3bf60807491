// Stands in for com.dexafree.materialList.cards.BasicListCard of the MaterialList library (not served
// by Maven Central): a card holding a list, whose rows come from the adapter set here.
package com.dexafree.materialList.cards;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

public abstract class BasicListCard extends SimpleCard {

    private BaseAdapter mAdapter;
    private boolean mDividerVisible = true;
    private boolean mDescriptionVisible = true;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public BasicListCard(Context context) {
        super(context);
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
    }

    public boolean isDividerVisible() {
        return mDividerVisible;
    }

    public void setDividerVisible(boolean dividerVisible) {
        mDividerVisible = dividerVisible;
    }

    public boolean getDescriptionVisible() {
        return mDescriptionVisible;
    }

    public void setDescriptionVisible(boolean descriptionVisible) {
        mDescriptionVisible = descriptionVisible;
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
