package com.renbenix.mainaplication.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainapp.hong.R;

/**
 * Set-top box remote: power, channels, volume, arrows with OK, menu, back and exit, each button
 * tagged with its TV_* command, and the TV's number pad (TV_CHANNEL_0..9) in a popup. A tap sends
 * the learned code (or opens learning), a long press relearns it.
 */
public class HFControlTopBox extends HFControlModelFragment {

    private View popview;
    private PopupWindow pop;
    /**
     * When the pad last closed: the tap on the number button that closed it must not reopen it.
     */
    private long lastDismisTime = 0;

    public HFControlTopBox(ElericApliace m) {
        super(m);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.hf_controler_topbox, null);
        listenTagged((ViewGroup) v);
        popview = inflater.inflate(R.layout.tv_number_view, null);
        listenTagged((ViewGroup) popview);
        pop = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lastDismisTime = System.currentTimeMillis();
            }
        });
        popview.findViewById(R.id.buttonOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });
        v.findViewById(R.id.buttonNumber).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastDismisTime > 500) {
                    pop.showAtLocation(getView(), Gravity.CENTER, 0, 0);
                }
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // the pad sits outside the screen's view tree, so its buttons are refreshed separately
        setView((ViewGroup) popview);
    }

    /**
     * Tagged buttons report their clicks here directly, also when the screen is shown inside
     * another fragment.
     */
    private void listenTagged(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof ViewGroup) {
                listenTagged((ViewGroup) view);
            } else if (view.getTag() != null && !TextUtils.isEmpty(view.getTag().toString())) {
                view.setOnClickListener(this);
            }
        }
    }
}
