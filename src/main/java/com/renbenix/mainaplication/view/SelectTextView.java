/*
 * Text view that shows one of two background drawables, picked by using selectType as an index
 * into item_gb. setSelectType and changeSelectType change the index and ask for a redraw, and
 * onDraw then applies the matching background.
 */
package com.renbenix.mainaplication.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renbenix.mainapp.hong.R;

public class SelectTextView extends TextView {
    private int[] item_gb = {R.drawable.btn_default,R.drawable.btn_press};
    private int selectType = 0;

    public SelectTextView(Context context) {
        super(context);
        init();
    }

    public SelectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    private void init() {


    }

    /**
     * Any int is stored as given, and the draw step indexes item_gb with it, so it must lie within
     * that array's range.
     */
    public void setSelectType(int type){
        selectType = type;
        postInvalidate();
    }
    /**
     * 0 becomes 1, and every other value, including 1 or an out-of-range number, becomes 0.
     */
    public void changeSelectType(){
        if (selectType==0){
            selectType = 1;
        }else {
            selectType =0;
        }
        postInvalidate();
    }
    /**
     * No redraw is requested here, so the new drawables show only at the next draw. The array must
     * hold at least as many entries as the largest type used.
     */
    public void setBackGroundResource(int[] items){
        item_gb = items;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.setBackgroundResource(item_gb[selectType]);

    }
}
