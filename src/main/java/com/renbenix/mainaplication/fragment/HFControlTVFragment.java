/*
 * Applies the shared remote behaviour to the TV layout and adds a number pad in a popup window.
 * The pad's buttons sit outside the fragment's view tree, so onResume also runs setView on the
 * popup view, which gives its tagged buttons the same enabled state and long-press learning. The
 * number button opens the pad, and every other click goes to the parent class's command handling.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainapp.hong.R;

public class HFControlTVFragment extends HFControlModelFragment {


    private PopupWindow pop;
    private ImageButton viewNumber;
    private View popview;
    private final ElericApliace apliace;

    public HFControlTVFragment(ElericApliace m) {
        super(m);
        apliace = m;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    /**
     * Holds the time, in milliseconds, when the pad last closed; it is compared against in
     * onClick.
     */
    private long lastDismisTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.hf_controler_tv, null);
        ViewGroup vs = (ViewGroup) v;

        viewNumber = (ImageButton) v.findViewById(R.id.buttonNumber);

        viewNumber.setOnClickListener(this);

        popview = LayoutInflater.from(getActivity()).inflate(R.layout.tv_number_view, null);
        pop = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setOutsideTouchable(true);
        // The background drawable is set together with setOutsideTouchable so that a tap outside
        // the popup dismisses it.
        pop.setBackgroundDrawable(new BitmapDrawable());

        Button ok = (Button) popview.findViewById(R.id.buttonOK);

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });


        // remember when the number pad closed so the same tap does not reopen it
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lastDismisTime = System.currentTimeMillis();
            }
        });

        return v;

    }

    @Override
    public void onResume() {
        super.onResume();

        setView((ViewGroup) getView());
        // The popup view is not under getView(), so it needs a pass of its own.
        setView((ViewGroup) popview);
    }


    @Override
    public void onDestroyView() {
        // Dismissing before the view is torn down keeps the popup window from outliving the layout
        // it was shown over.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View view) {

        if(view.getId()==viewNumber.getId()){
            // Example: if the pad closes at time t and the click arrives at t+100 ms, 100 is not
            // over 500 and nothing opens; a click a second later opens the pad.
            if(System.currentTimeMillis()-lastDismisTime>500) {
                pop.showAtLocation(getView(), Gravity.CENTER, 0, 0);
            }
        }else {
            super.onClick(view);
        }
    }

}
