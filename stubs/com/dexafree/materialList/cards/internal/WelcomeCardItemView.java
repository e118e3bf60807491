// Stands in for the welcome card view of the MaterialList library (not served by Maven Central): built
// in code (no layout resource) and filled from a WelcomeCard.
package com.dexafree.materialList.cards.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dexafree.materialList.cards.OnButtonPressListener;
import com.dexafree.materialList.cards.WelcomeCard;

public class WelcomeCardItemView extends BaseCardItemView<WelcomeCard> {

    private final TextView mTitle;
    private final TextView mSubtitle;
    private final TextView mDescription;
    private final View mDivider;
    private final Button mButton;
    private final Button mButton2;

    public WelcomeCardItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = dp(16);
        setPadding(pad, pad, pad, dp(8));
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        mSubtitle = new TextView(context);
        mSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mDescription = new TextView(context);
        mDivider = new View(context);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(1));
        dividerParams.topMargin = dp(16);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        mButton2 = new Button(context, null, android.R.attr.borderlessButtonStyle);
        mButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        buttons.addView(mButton2);
        buttons.addView(mButton);
        addView(mTitle);
        addView(mSubtitle);
        addView(mDescription);
        addView(mDivider, dividerParams);
        addView(buttons);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Override
    public void build(final WelcomeCard card) {
        super.build(card);
        mTitle.setText(card.getTitle());
        mTitle.setTextColor(card.getTitleColor());
        mSubtitle.setText(card.getSubtitle());
        mSubtitle.setTextColor(card.getSubtitleColor());
        mDescription.setText(card.getDescription());
        mDescription.setVisibility(TextUtils.isEmpty(card.getDescription()) ? GONE : VISIBLE);
        mDivider.setBackgroundColor(card.getDividerColor());
        bindButton(mButton, card.getButtonText(), card.getButtonTextColor(), card.getOnButtonPressedListener(), card);
        bindButton(mButton2, card.getButtonText2(), card.getButtonTextColor2(), card.getCancleListener(), card);
        mButton2.setVisibility(card.isButton2visible() ? VISIBLE : GONE);
    }

    private static void bindButton(Button button, String text, int color, final OnButtonPressListener listener,
                                   final WelcomeCard card) {
        button.setText(text);
        button.setTextColor(color);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonPressedListener(v, card);
                }
            }
        });
    }
}
