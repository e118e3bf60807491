/*
 * Supplies a simple page view: either a layout inflated from a given resource id, or an empty
 * RelativeLayout with an optional background resource, with an optional click listener attached to
 * whichever view is created.
 */
package com.renbenix.mainaplication.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ColorFragment extends UmengFragment {
    /**
     * -1 means no background resource is applied.
     */
    private int mColorRes = -1;
    private View.OnClickListener mClickListener;
    private int mLayoutID;

    public ColorFragment() {
    }

    public ColorFragment(int colorRes) {
        super();
        mColorRes = colorRes;
    }
    /**
     * Only the layout id is kept; the second argument is not read.
     */
    public ColorFragment(int LayoutID, int type) {
        super();
        mLayoutID = LayoutID;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View v;
    	// A positive layout id takes priority; the default 0 falls through to the plain
    	// RelativeLayout branch.
    	if(mLayoutID > 0){
    		v=inflater.inflate(mLayoutID, null);
    	}else{
	        v = new RelativeLayout(getActivity());
	        if (mColorRes != -1) {
	        	v.setBackgroundResource(mColorRes);
	        }
    	}
        if(v!=null) {
            if(mClickListener != null) {
                v.setOnClickListener(mClickListener);
            }
        }
        return v;
    }

    /**
     * Must be called before onCreateView, because the listener is only attached when the view is
     * created.
     */
    public void setOnClickListener(View.OnClickListener l){
        mClickListener = l;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
