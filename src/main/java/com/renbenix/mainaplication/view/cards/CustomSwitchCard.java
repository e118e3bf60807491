/*
 * Card model for an on/off card. It keeps the checked state, an optional title and description,
 * and a fallback title chosen from an open text or a closed text. When an IOnStatusUpdated is set,
 * each refresh pulls the state from it, which overrides setChecked. A refresh comes from
 * setChecked, from DevicesStatus bus events while CustomSwitchCardView has the card registered,
 * and from that view's own refresh.
 */
package com.renbenix.mainaplication.view.cards;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dexafree.materialList.cards.BasicCard;
import com.renbenix.mainaplication.inf.IOnStatusUpdated;
import com.renbenix.mainaplication.notify.events.DevicesStatus;
import com.renbenix.mainapp.hong.R;
import com.squareup.otto.Subscribe;

/**
 * Basic Card representation
 */
public class CustomSwitchCard extends BasicCard {


    private View.OnClickListener onClickListener;
    private IOnStatusUpdated onStatusUpdated;
    private boolean isChecked =false;
    private String title;
    private String descreption;
    /**
     * Fallback title, used while title is empty. It starts as the closed resource text and is
     * chosen again on each refresh.
     */
    private String tempTitle;
    private final Context context;
    /**
     * Texts for the fallback title. The three-argument constructor replaces the resource defaults.
     */
    private String opend;
    private String closed;

    public CustomSwitchCard(Context context) {
        super(context);
        this.context = context;
        tempTitle = context.getString(R.string.already_close);
        opend = context.getString(R.string.already_open);
        closed = context.getString(R.string.already_close);
    }

    /**
     * The one-argument constructor runs first, so tempTitle keeps the closed resource text until
     * the first refresh, even when a custom close text is passed.
     */
    public CustomSwitchCard(Context context,String open,String close) {
        this(context);
        opend =open;
        closed = close;
    }

    @Override
    public int getLayout() {
        return R.layout.material_switch_card_layout;
    }

    public void setSwitchChangeListn(IOnStatusUpdated onStatusUpdated){
        this.onStatusUpdated = onStatusUpdated;
    }

    public IOnStatusUpdated getOnStatusUpdated() {
        return onStatusUpdated;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The refresh runs at once, so with a status source set the stored value is replaced right
     * away. For example, setChecked(true) with a source that reports false leaves isChecked false.
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        onNotifyDataSetChanged(null);
    }

    /**
     * Reached from bus events, from setChecked and from each refresh of the card's view. The event
     * is never read, so null is accepted.
     */
    @Subscribe
    public void onNotifyDataSetChanged(DevicesStatus event) {

        // When a status source exists, its value wins over the stored flag.
        if (getOnStatusUpdated()!=null){
            isChecked = getOnStatusUpdated().getCurrentStatus();
        }
        // The fallback is updated only while no title is set. Once a title is set, tempTitle keeps
        // its last value.
        if (TextUtils.isEmpty(title)){
            if (isChecked){
                tempTitle = opend;
            }else {
                tempTitle = closed;
            }
        }
    }

    public String getDescreption() {
        return descreption;
    }

    public void setDescreption(String descreption) {
        this.descreption = descreption;
    }

    public String getTitle(){
        // A null or empty title falls back to tempTitle.
        return TextUtils.isEmpty(title)?tempTitle:title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
}
