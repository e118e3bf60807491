/*
 * Shows a CustomSwitchCard as a title, an optional description and a toggle, and refreshes them on
 * DevicesStatus events. build looks up the views and draws once. While the view is attached, the
 * view and its card are both registered on two buses, so a status event refreshes the card and
 * then redraws the view. The toggle is drawn from the card's state, and taps go to the card's
 * listener on the whole row.
 */
package com.renbenix.mainaplication.view.cards;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dexafree.materialList.cards.internal.BaseCardItemView;
import com.dexafree.materialList.events.BusProvider;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.DevicesStatus;
import com.renbenix.mainapp.hong.R;
import com.squareup.otto.Subscribe;
import com.zcw.togglebutton.ToggleButton;

public class CustomSwitchCardView extends BaseCardItemView<CustomSwitchCard> {

    /**
     * Set in build. onNotifyDataSetChanged dereferences it, so build must have run before a
     * refresh.
     */
    public CustomSwitchCard card;
    private TextView title;
    private  ToggleButton mswitch;
    private TextView mDescrption;

    public CustomSwitchCardView(Context context) {
        super(context);
    }

    public CustomSwitchCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwitchCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(CustomSwitchCard card) {
        super.build(card);
        this.card = card;

        title = (TextView) findViewById(R.id.titleTextView);
        mswitch = (ToggleButton) findViewById(R.id.switchView);
        mDescrption = (TextView)findViewById(R.id.descriptionTextView);
        // The toggle is made non-clickable, and the row gets the card's listener. The toggle's
        // shown state is set only by the refresh.
        mswitch.setClickable(false);
        findViewById(R.id.layout).setOnClickListener(card.getOnClickListener());
        onNotifyDataSetChanged(null);
    }


    @Subscribe
    public void onNotifyDataSetChanged(DevicesStatus event) {
        // The card refreshes its state and fallback title first, so the title follows the same
        // status as the toggle whether or not the card has had an event of its own yet.
        card.onNotifyDataSetChanged(event);
        // Null and "" both hide the description. Both branches set the visibility because the view
        // may be reused.
        if (TextUtils.isEmpty(card.getDescreption())){
            mDescrption.setVisibility(GONE);
        }else {
            mDescrption.setVisibility(VISIBLE);
            mDescrption.setText(card.getDescreption());
        }
        title.setText(card.getTitle());
        // With a status source, the toggle reads the source directly. The card has just copied the
        // same source into isChecked, so both paths start from the same status.
        if (card.getOnStatusUpdated()!=null){
            boolean status = card.getOnStatusUpdated().getCurrentStatus();
            if (status){
                mswitch.setToggleOn();
            }else {
                mswitch.setToggleOff();
            }
        }else {
            if (card.isChecked()){
                mswitch.setToggleOn();
            }else {
                mswitch.setToggleOff();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The card and the view both subscribe. Since the view's handler also refreshes the card,
        // one event can refresh the card more than once, and each refresh only recomputes from the
        // same inputs.
        BusProvider.register(card);
        BusProvider.register(this);
        CustomBusProvider.register(card);
        CustomBusProvider.register(this);
    }
    @Override
    protected void onDetachedFromWindow() {
        // Unregistered in the reverse order when the view leaves the window, so a detached view
        // and its card stop getting events from either bus.
        super.onDetachedFromWindow();
        BusProvider.unregister(this);
        BusProvider.unregister(card);
        CustomBusProvider.unregister(this);
        CustomBusProvider.unregister(card);
    }
}
