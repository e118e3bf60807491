/*
 * Controls a connected light. Two seek bars preview brightness and tint by redrawing a toolbar
 * image through a color-matrix filter, and send the chosen value to the device when the finger
 * lifts. onAttach loads the source image, builds the drawing canvas and gives the output bitmap to
 * the host's toolbar image view. onCreateView binds the views and wires the listeners. onResume
 * pulls device state into the UI and listens for status events until onPause. The on/off check
 * runs through a TraceAspect join point, as does the close button's toggle.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.inf.IHightLightDevice;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.DevicesStatus;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainapp.hong.R;
import com.squareup.otto.Subscribe;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class LightControllerFragment extends ApliaceFragment {
    /**
     * Built once by the static initializer and reused for each join point made in onStatusChange.
     */
    private static JoinPoint.StaticPart isOpenedPoint = null;
    /**
     * Tint gradient endpoints that calculateColor blends between; with two entries the blend
     * fraction runs from 0 to 1.
     */
    private static final int[] COLORS = {
            0xfffffffa,
    	    0xfffee014};
    /**
     * Resolved from the appliance's MAC in the constructor. It is read by the bar listeners,
     * onAttach and onStatusChange, and by LightCloseClickListener on each click.
     */
    IHightLightDevice lightDevice;
    /**
     * Black-to-white endpoints that calculateLight blends into a gray level used as the brightness
     * scale.
     */
    private static final int[] DARKS = {
            0xff000000,
    	    0xffffffff,};
    private final ElericApliace apliace;
    @Bind(R.id.setLightNotice)
    TextView setLightNotice;
    @Bind(R.id.seekBarLight)
    SeekBar seekBarLight;
    @Bind(R.id.setColorNotice)
    TextView setColorNotice;
    @Bind(R.id.seekBarColor)
    SeekBar seekBarColor;
    @Bind(R.id.close)
    Button close;
    /**
     * mAllMatrix is rebuilt from the other three on every setLight or setColor. mLightnessMatrix
     * is only created here, so it stays the identity.
     */
    private ColorMatrix mAllMatrix;
    private ColorMatrix mLightnessMatrix;
    private ColorMatrix mSaturationMatrix;
    private ColorMatrix mHueMatrix;
    private Paint paint;
    private ImageView imageView;
    /**
     * bitmapBefore is the source drawn through paint onto canvas, whose target is bitmap. The
     * image view shows bitmap, so each redraw changes what is displayed.
     */
    private Bitmap bitmapBefore;
    private Bitmap bitmap;
    private Canvas canvas;
    /**
     * src and realdst are filled by loadBitmap from dst.
     */
    private Rect realdst;
    private Rect dst;
    private Rect src;

    static {
        initJoinPoints();
    }

    // Join point for the traced isOpened() call
    private static void initJoinPoints() {
        Factory factory = new Factory("LightControllerFragment.java", LightControllerFragment.class);
        isOpenedPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "isOpened", "com.renbenix.mainaplication.inf.IHightLightDevice", "", "", "",
                "boolean"), 172);
    }

    public LightControllerFragment(ElericApliace apliace) {
        super(apliace);
        this.apliace = apliace;
        // The cast requires the device connected under this MAC to implement IHightLightDevice,
        // otherwise construction throws ClassCastException.
        lightDevice = (IHightLightDevice) ThirdPartDeviceManager.getInstance().getConnectDevice(apliace.getMac());
        mAllMatrix = new ColorMatrix();
        mLightnessMatrix = new ColorMatrix();
        mSaturationMatrix = new ColorMatrix();
        mHueMatrix = new ColorMatrix();
    	// Concatenating three identity matrices leaves mAllMatrix as the identity until the first
    	// setLight or setColor.
    	mAllMatrix.reset();
    	mAllMatrix.postConcat(mHueMatrix);
    	mAllMatrix.postConcat(mSaturationMatrix);
    	mAllMatrix.postConcat(mLightnessMatrix);
    	paint = new Paint();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_light_controller2, container, false);
        setHasOptionsMenu(true);
        ButterKnife.bind(this, v);
        seekBarLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            	// Preview only: progress 0..100 maps to 0..0.999, the filter is rebuilt, the
            	// source is redrawn into the shown bitmap and the view is invalidated. The device
            	// is not told until onStopTrackingTouch. This relies on canvas, bitmapBefore and
            	// imageView from onAttach, which the fragment lifecycle runs before onCreateView.
            	setLight(i/100.1f);
				canvas.drawBitmap(bitmapBefore, 0, 0, paint);
				imageView.invalidate(); 
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            	// Sends one value per drag, as the decimal text of the same float the preview
            	// used; progress 50 gives about 0.4995.
            	lightDevice.setBrigtLess(seekBar.getProgress()/100.1f+"");
            }
        });
        seekBarColor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            	// Same preview path as the brightness bar, but setColor rewrites the tint scale
            	// instead.
            	setColor(i/100.1f);
				canvas.drawBitmap(bitmapBefore, 0, 0, paint);
				imageView.invalidate(); 
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            	lightDevice.setColor(seekBar.getProgress()/100.1f+"");
            }
        });
        close.setOnClickListener(new LightCloseClickListener(this));
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Syncs the label and bar positions at once; the event argument is never read, so null is
        // accepted. Registering afterwards lets later DevicesStatus posts repeat the sync until
        // onPause unregisters.
        onStatusChange(null);
        CustomBusProvider.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        CustomBusProvider.unregister(this);
    }

    /**
     * Makes the real isOpened() call for the traced path and returns the device's answer
     * unchanged.
     */
    static final boolean isOpenedBody(LightControllerFragment fragment, IHightLightDevice device, JoinPoint joinPoint) {
        return device.isOpened();
    }

    @Subscribe
    public void onStatusChange(DevicesStatus devicesStatus) {
        try {
            // isOpened() is routed through TraceAspect
            IHightLightDevice device = this.lightDevice;
            // isOpened() runs inside LightIsOpenedClosure, which is handed to
            // TraceAspect. The Boolean it yields is unboxed to pick the label.
            JoinPoint joinPoint = Factory.makeJP(isOpenedPoint, this, device);
            TraceAspect trace = TraceAspect.aspectOf();
            if (Conversions.booleanValue(trace.weaveJoinPoint(new LightIsOpenedClosure(
                    new Object[]{this, device, joinPoint}).linkClosureAndJoinPoint(4112)))) {
                // True shows the first label with the close drawable; false shows the second label
                // with the open drawable.
                close.setText("关灯");
                close.setBackgroundResource(R.drawable.ic_curtain_close);
            } else {
                close.setText("开灯");
                close.setBackgroundResource(R.drawable.ic_curtain_open);
            }
            // Inverse of the bars' i/100.1 mapping: a stored 0.4995 rounds back to progress 50.
            // setProgress fires onProgressChanged, so the preview redraws, but onStopTrackingTouch
            // does not fire, so nothing is sent back to the device.
            seekBarColor.setProgress((int) Math.round(lightDevice.getColor() * 100.1));
            seekBarLight.setProgress((int) Math.round(lightDevice.getBrigness() * 100.1));
        } catch (Throwable th) {
            // Checked exceptions from the woven call propagate as they are, not wrapped.
            throw rethrow(th);
        }
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		bitmapBefore = loadBitmap(R.drawable.pic_lightui_app_bar);
		// The output bitmap matches the source size, so the redraw at (0,0) covers it exactly.
		bitmap = Bitmap.createBitmap(bitmapBefore.getWidth(), bitmapBefore.getHeight(), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		// Applies the device's current brightness and tint before the first draw, so the toolbar
		// opens showing the device's state.
		setLight(lightDevice.getBrigness());
		setColor(lightDevice.getColor());
	     canvas.drawBitmap(bitmapBefore, 0, 0, paint);
	     // The host activity must be a UmengActivity, or this cast throws ClassCastException.
	     imageView = ((UmengActivity)activity).getToolBarImage();
	     imageView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(bitmap);
	}
    
    @Override
    public void onDetach() {
    	super.onDetach();
        // The view lets go of the bitmap before recycling, since drawing a recycled bitmap throws.
        // The checks skip bitmaps that are null or already recycled.
        imageView.setImageBitmap(null);
        if(bitmapBefore!=null&&!bitmapBefore.isRecycled())
        	bitmapBefore.recycle();
        if(bitmap!=null&&!bitmap.isRecycled())
        	bitmap.recycle();
    }
    
    @Override
	public void onCreateOptionsMenu(Menu menu,  MenuInflater inflater) {
    	super.onCreateOptionsMenu(menu, inflater);
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs the ViewBinder's unbind, which nulls the five bound views.
        ButterKnife.unbind(this);
    }

    private int calculateColor(float unit) {
        // Subtracting 0.010 shifts unit onto the gradient; i picks the lower stop and p keeps the
        // fraction. With two stops, unit must stay below 1.01 so that i+1 is in range; the bars
        // give at most 0.999.
        float p = (unit - 0.010F) * (COLORS.length - 1);
        int i = (int) p;
        p -= i;

        int c0 = COLORS[i];
        int c1 = COLORS[i + 1];
        int a = ave(Color.alpha(c0), Color.alpha(c1), p);
        int r = ave(Color.red(c0), Color.red(c1), p);
        int g = ave(Color.green(c0), Color.green(c1), p);
        int b = ave(Color.blue(c0), Color.blue(c1), p);
        LogManager.e("r"+r+"| g"+g+"| b"+b);
        return Color.argb(a, r, g, b);
    }
    
    private int calculateLight(float unit) {
        // Example: unit 0.5 gives p 0.49 and i 0, so r, g and b are each ave(0, 255, 0.49) = 125
        // and alpha stays 255. Math.max clamps inputs under 0.010 to black.
        float p = Math.max(0f, (unit - 0.010F) * (DARKS.length - 1));
        int i = (int) p;
        p -= i;

        int c0 = DARKS[i];
        int c1 = DARKS[i + 1];
        int a = ave(Color.alpha(c0), Color.alpha(c1), p);
        int r = ave(Color.red(c0), Color.red(c1), p);
        int g = ave(Color.green(c0), Color.green(c1), p);
        int b = ave(Color.blue(c0), Color.blue(c1), p);
        LogManager.e("r"+r+"| g"+g+"| b"+b);
        return Color.argb(a, r, g, b);
    }
    
    private int ave(int s, int d, float p) {
        // Linear blend rounded to the nearest int: p 0 gives s, and p 1 gives d.
        return s + Math.round(p * (d - s));
    }

    public void setLight(float light) {
		LogManager.e(light+"");
    	int color=calculateLight(light);
        mSaturationMatrix.reset();
        // Scales red, green and blue by channel/256 with alpha at 1, so the gray 125 scales each
        // channel by about 0.49. All three matrices are pure scales, so mAllMatrix multiplies each
        // channel by the tint and brightness factors whatever the concat order.
        mSaturationMatrix.setScale(((0xff & (color >> 16))) / 256f, ((0xff & (color >> 8))) / 256f, ((0xff & (color))) / 256f, 1f);
        mAllMatrix.reset();
    	mAllMatrix.postConcat(mHueMatrix);
    	mAllMatrix.postConcat(mSaturationMatrix);
    	mAllMatrix.postConcat(mLightnessMatrix);
    	// Only the paint changes here; the caller must redraw bitmapBefore onto canvas for the
    	// result to show.
    	paint.setColorFilter(new ColorMatrixColorFilter(mAllMatrix));
    }
    
    public void setColor(float colorpercent) {
  		LogManager.e(colorpercent+"");
      	int color=calculateColor(colorpercent);	
          mHueMatrix.reset();
          // Same channel/256 scaling as setLight, but written into mHueMatrix from the tint
          // gradient.
          mHueMatrix.setScale(((0xff & (color >> 16))) / 256f, ((0xff & (color >> 8))) / 256f, ((0xff & (color))) / 256f, 1f);
          mAllMatrix.reset();
      	mAllMatrix.postConcat(mHueMatrix);
      	mAllMatrix.postConcat(mSaturationMatrix);
      	mAllMatrix.postConcat(mLightnessMatrix);
      	paint.setColorFilter(new ColorMatrixColorFilter(mAllMatrix));
      }
    
	private Bitmap loadBitmap(int resource){
    	BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resource, options);
        
        // Without a decoded image or a target rect there is nothing to fit, so the image is
        // returned as decoded.
        if(bitmap==null||dst==null)
        	return bitmap;
        float mmin=1f;
        // Shrinks only when the image exceeds dst, keeping its aspect ratio. For example, 200x100
        // into 100x100 gives mmin 0.5, src 100x50 and a centered realdst of (0, 25, 100, 75).
        if((bitmap.getWidth()>dst.width()||bitmap.getHeight()>dst.height())&&dst.width()>0){
        	mmin=Math.min(dst.width()/(bitmap.getWidth()+0f), dst.height()/(bitmap.getHeight()+0f));
        }
        src= new Rect(0, 0, (int)(bitmap.getWidth()*mmin), (int)(bitmap.getHeight()*mmin));
	    realdst = new Rect((dst.width()-src.width())/2, (dst.height()-src.height())/2, (dst.width()+src.width())/2, (dst.height()+src.height())/2);
        // The returned bitmap is never scaled; only src and realdst reflect the fit.
        return bitmap;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to the erased T lets a checked throwable pass without a throws
        // clause; callers write throw rethrow(th) so the statement is seen to end.
        throw (T) thrown;
    }
}
