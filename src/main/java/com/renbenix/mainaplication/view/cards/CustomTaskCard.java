package com.renbenix.mainaplication.view.cards;

import android.content.Context;
import android.view.View;

import com.dexafree.materialList.cards.BasicCard;
import com.renbenix.mainaplication.db.models.Task;
import com.renbenix.mainapp.hong.R;

/**
 * Card of one timed task. The clicked view carries the card's tag, so the listener can tell which
 * task was tapped.
 */
public class CustomTaskCard extends BasicCard {

    private String mDescription2;
    private int mBackGroudDrawable = -1;
    private View.OnClickListener mOnClickListener;
    private Object mTag;

    public CustomTaskCard(Context context, Task task) {
        super(context);
        mTag = task;
    }

    @Override
    public int getLayout() {
        return R.layout.material_task_card_layout;
    }

    public String getDescription2() {
        return mDescription2;
    }

    public void setDescription2(String description2) {
        this.mDescription2 = description2;
    }

    public int getBackGroudDrawable() {
        return mBackGroudDrawable;
    }

    /**
     * A drawable resource id; -1 (no appliance) leaves the card's own background.
     */
    public void setBackGroudDrawable(int backGroudDrawable) {
        this.mBackGroudDrawable = backGroudDrawable;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        this.mTag = tag;
    }
}
