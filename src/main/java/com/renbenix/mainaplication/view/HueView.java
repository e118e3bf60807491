/*
 * Draws one bitmap resource, shrunk to fit if needed and centred, through a colour filter built
 * from three matrices. setColor rewrites the per-channel scale and setLight rewrites the
 * saturation. Each rebuilds mAllMatrix from scratch, so the stages apply in a fixed order: channel
 * scale, then saturation, then lightness. The bitmap is recycled on detach and reloaded on attach.
 * onMeasure and loadBitmap compute the same src and realdst, whichever runs once both the size and
 * the bitmap are known.
 */
package com.renbenix.mainaplication.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainapp.hong.R;

public class HueView extends View {

    private Paint paint = new Paint();
    /**
     * Product of the three stage matrices. postConcat appends each later matrix, so it applies
     * after the ones before it.
     */
    private ColorMatrix mAllMatrix;
    private ColorMatrix mLightnessMatrix;
    private ColorMatrix mSaturationMatrix;
    private ColorMatrix mHueMatrix;
    private Bitmap mBitmapIn;
    /**
     * Resource to load, kept so onAttachedToWindow can reload it after a recycle.
     */
    private int mImageId = R.drawable.pic_bulb_white;
    private Rect src;
    private Rect dst;
    /**
     * realdst is the centred target inside dst; src covers the whole bitmap.
     */
    private Rect realdst;

    public HueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public HueView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HueView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);


        paint.setAntiAlias(true);
        mAllMatrix = new ColorMatrix();
        mLightnessMatrix = new ColorMatrix();
        mSaturationMatrix = new ColorMatrix();
        mHueMatrix = new ColorMatrix();

        mAllMatrix.reset();
        mAllMatrix.postConcat(mHueMatrix);
        mAllMatrix.postConcat(mSaturationMatrix);
        mAllMatrix.postConcat(mLightnessMatrix);

        paint.setColorFilter(new ColorMatrixColorFilter(mAllMatrix));
    }

    public void setmImage(int imageID) {
        if (null != mBitmapIn && !mBitmapIn.isRecycled()) {
            // Recycled before the replacement loads, which frees its pixels at once.
            mBitmapIn.recycle();
        }
        mImageId = imageID;
        mBitmapIn = loadBitmap(imageID);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A fresh filter is built from mAllMatrix on each draw so changes from setLight and
        // setColor show up.
        paint.setColorFilter(new ColorMatrixColorFilter(mAllMatrix));

        canvas.drawBitmap(mBitmapIn, src, realdst, paint);
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloaded on attach when missing or recycled, because onDetachedFromWindow recycles the bitmap.
        if (null == mBitmapIn || mBitmapIn.isRecycled()) {
            mBitmapIn = loadBitmap(mImageId);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (null != mBitmapIn && !mBitmapIn.isRecycled()) {
            mBitmapIn.recycle();
        }
    }

    public void setLight(float light) {


        // Scales light by 8/100. A light of 0 gives grayscale, 12.5 gives 1 (colours unchanged),
        // and 50 gives 4.
        float sat = (light / 100f) * 8;
        LogManager.e("" + sat);
        mSaturationMatrix.reset();
        mSaturationMatrix.setSaturation(sat);
        mAllMatrix.reset();
        mAllMatrix.postConcat(mHueMatrix);
        mAllMatrix.postConcat(mSaturationMatrix);
        mAllMatrix.postConcat(mLightnessMatrix);

        invalidate();
    }

    public void setColor(float x, float y, float my) {


        mHueMatrix.reset();
        // Scales red, green and blue by x, y and my and leaves alpha alone. For example, (1, 0.5,
        // 0.5) halves green and blue.
        mHueMatrix.setScale(x, y, my, 1);

        mAllMatrix.reset();
        mAllMatrix.postConcat(mHueMatrix);
        mAllMatrix.postConcat(mSaturationMatrix);
        mAllMatrix.postConcat(mLightnessMatrix);

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the spec sizes rather than the measured size, so dst covers the space the parent
        // offered.
        int widthSpec = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpec = MeasureSpec.getSize(heightMeasureSpec);

        dst = new Rect(0, 0, widthSpec, heightSpec);
        if (null != mBitmapIn) {
            float scale = 1f;
            // Only shrinks: a bitmap that fits, or a zero-width dst, keeps scale 1. A 400x200
            // bitmap in 200x200 gets scale = min(0.5, 1.0) = 0.5, so it draws at 200x100 with
            // realdst (0, 50, 200, 150).
            if (mBitmapIn.getWidth() > dst.width() || mBitmapIn.getHeight() > dst
                    .height()) {
                if (dst.width() > 0) {
                    scale = Math.min(dst.width() / (0f + mBitmapIn.getWidth()),
                            (dst.height() / (0f + mBitmapIn.getHeight())));
                }
            }
            src = new Rect(0, 0, mBitmapIn.getWidth(), mBitmapIn.getHeight());
            realdst = new Rect((dst.width() - (int) (src.width() * scale)) / 2,
                    (dst.height() - (int) (src.height() * scale)) / 2,
                    (dst.width() + (int) (src.width() * scale)) / 2, (dst.height() +
                    (int) (src.height() * scale)) / 2);

        }


    }

    private Bitmap loadBitmap(int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId, opt);
        float scale = 1f;
        // dst is null until the first onMeasure, so in that case the rectangles are left for
        // onMeasure to compute.
        if (null != bitmap && null != dst) {
            if (bitmap.getWidth() > dst.width() || bitmap.getHeight() > dst
                    .height()) {
                if (dst.width() > 0) {
                    scale = Math.min(dst.width() / (0f + bitmap.getWidth()),
                            (dst.height() / (0f + bitmap.getHeight())));

                }
            }

            src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            realdst = new Rect((dst.width() - (int) (src.width() * scale)) / 2,
                    (dst.height() - (int) (src.height() * scale)) / 2,
                    (dst.width() + (int) (src.width() * scale)) / 2, (dst.height() +
                    (int) (src.height() * scale)) / 2);
        }


        return bitmap;
    }
}
