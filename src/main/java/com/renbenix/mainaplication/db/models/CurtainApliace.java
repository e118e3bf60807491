/*
 * Represents a curtain device controlled through an ICurtain held as owerDevice. Status queries
 * and task commands are not called on the ICurtain directly: each call is wrapped in an AspectJ
 * join point and a closure and handed to TraceAspect, whose weaveJoinPoint runs the closure, which
 * calls one of the static body methods that makes the actual isOpened, stop or open call. The
 * static join point descriptions are built once when the class loads, and throwables from this
 * chain leave unwrapped through rethrow.
 */
package com.renbenix.mainaplication.db.models;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dexafree.materialList.model.Card;
import com.callator.sup.common.base.MyApplication;
import com.renbenix.mainaplication.ApliaceContentActivity;
import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.inf.ICurtain;
import com.renbenix.mainaplication.inf.IOnDeviceExcuteListen;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

public class CurtainApliace extends ElericApliace {
	/**
	 * Static join points for the traced ICurtain calls
	 */
	private static JoinPoint.StaticPart isOpenedJoinPoint;
	private static JoinPoint.StaticPart stopJoinPoint;
	private static JoinPoint.StaticPart openJoinPoint;

	ICurtain curtain;
	long lastclickTime;
	private final int progressTime = 6000;

	static {
		initJoinPoints();
	}

	/**
	 * Builds one static description per wrapped ICurtain call; each must name the same method and
	 * parameter types as the body it stands for, e.g. open takes one float.
	 */
	private static void initJoinPoints() {
		Factory factory = new Factory("CurtainApliace.java",
				CurtainApliace.class);
		isOpenedJoinPoint = factory.makeSJP("method-call", factory
				.makeMethodSig("601", // modifiers
						"isOpened", // method name
						"com.renbenix.mainaplication.inf.ICurtain", // declaring class
						"", // param types
						"", // param names
						"", // exceptions
						"boolean"), // return type
				91); // line number

		stopJoinPoint = factory.makeSJP("method-call", factory
				.makeMethodSig("601", // modifiers
						"stop", // method name
						"com.renbenix.mainaplication.inf.ICurtain", // declaring class
						"", // param types
						"", // param names
						"", // exceptions
						"void"), // return type
				117); // line number

		openJoinPoint = factory.makeSJP("method-call", factory
				.makeMethodSig("601", // modifiers
						"open", // method name
						"com.renbenix.mainaplication.inf.ICurtain", // declaring class
						"float", // param types
						"arg0", // param names
						"", // exceptions
						"void"), // return type
				123); // line number
	}

	/**
	 * Each constructor chains to the previous one, so the three-argument form runs init(), then
	 * init(temp), then init(temp, curtain) in that order.
	 */
	public CurtainApliace() {
		super(ElericApliasType.CURTAIN.name());
		init();
	}

	public CurtainApliace(DeviceObjs temp) {
		this();
		init(temp);
	}

	public CurtainApliace(DeviceObjs temp, ElericApliasType curtain) {
		this(temp);
		init(temp, curtain);
	}

	@Override
	public void onClick(Activity context) {
		// A disconnected curtain ignores the click; otherwise the content screen opens with this
		// appliance's id under "elericID".
		if (isConnect()) {

			Intent intent = new Intent();
			intent.setClass(context, ApliaceContentActivity.class);
			intent.putExtra("elericID", getId());
			context.startActivity(intent);
		}
	}

	@Override
	public String getDescrbtion() {
		String descriptionString = "";
		// A configured mac is described by its third-party device name followed by the localized
		// IR device label; any other mac gives the fixed fallback text.
		if (ThirdPartDeviceManager.getInstance().isDeviceConfiged(getMac())) {
			descriptionString += ThirdPartDeviceManager.getInstance().getDeviceInfo(
					getMac()).getName() + " " +
					MyApplication.context.getString(R.string.ir_device);
		} else {
			descriptionString += "unknow device";

		}
		return descriptionString;
	}

	@Override
	public boolean isConnect() {

		return super.isConnect();
	}

	@Override
	public boolean getStatus() {
		try {
			// A disconnected curtain reports true without touching owerDevice.
			if (isConnect() == false)
				return true;

			// The cast result is also kept in the curtain field; a device that is not an ICurtain
			// throws ClassCastException, which rethrow passes out.
			curtain = (ICurtain) owerDevice;
			ICurtain target = curtain;
			// The closure state order {this, target, point} must match what
			// CurtainIsOpenedClosure unpacks.
			JoinPoint point = Factory.makeJP(isOpenedJoinPoint, this, target);
			TraceAspect aspect = TraceAspect.aspectOf();
			return Conversions.booleanValue(aspect.weaveJoinPoint(new CurtainIsOpenedClosure(new Object[]{
					this, target, point}).linkClosureAndJoinPoint(4112)));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	static final boolean isOpenedBody(CurtainApliace apliace, ICurtain target, JoinPoint point) {
		return target.isOpened();
	}

	@Override
	public ArrayList<Card> getCustomCard(Activity context,
			FragmentManager supportFragmentManager) {

		ArrayList<Card> arrayList = super.getCustomCard(context,
				supportFragmentManager);

		return arrayList;
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item, Activity context) {

		return super.onOptionsItemSelected(item, context);
	}
	@Override
	public void doTask(Task task, IOnDeviceExcuteListen iOnDeviceExcuteListen) {
		try {
			String str = task.getTaskInfo();
			// Exactly "FKEY_SWITCH_STOP" stops the curtain; any other text is tried as JSON of the
			// form {"key":...,"value":n}.
			if(str.equals("FKEY_SWITCH_STOP"))
			{
				ICurtain target = (ICurtain) owerDevice;
				// The state order {this, target, point} must match what CurtainStopClosure
				// unpacks.
				JoinPoint point = Factory.makeJP(stopJoinPoint, this, target);
				TraceAspect aspect = TraceAspect.aspectOf();
				aspect.weaveJoinPoint(new CurtainStopClosure(new Object[]{
						this, target, point}).linkClosureAndJoinPoint(4112));
			}else
			{
			try {
				JSONObject obj = new JSONObject(str);
				// The key's value is discarded, but a missing key throws JSONException, which
				// hands the task to the parent's handling, just as text that is not JSON does.
				obj.getString("key");
				// The int becomes the float open argument, e.g. {"key":"k","value":60} ends in
				// open(60.0f).
				int value = obj.getInt("value");
				ICurtain target = (ICurtain) owerDevice;
				float f = value;
				// The state order {this, target, boxed float, point} must match
				// CurtainOpenClosure, which unboxes index 2.
				JoinPoint point = Factory.makeJP(openJoinPoint, this, target, Conversions.floatObject(f));
				TraceAspect aspect = TraceAspect.aspectOf();
				aspect.weaveJoinPoint(new CurtainOpenClosure(new Object[]{
						this, target, Conversions.floatObject(f), point}).linkClosureAndJoinPoint(4112));
			} catch (JSONException e) {
				e.printStackTrace();
				super.doTask(task, iOnDeviceExcuteListen);
			}
			}
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/**
	 * Runs when CurtainStopClosure.run passes along the state it was given.
	 */
	static final void stopBody(CurtainApliace apliace, ICurtain target, JoinPoint point) {
		target.stop();
	}

	/**
	 * Runs when CurtainOpenClosure.run passes the unboxed float along with its other state.
	 */
	static final void openBody(CurtainApliace apliace, ICurtain target, float value, JoinPoint point) {
		target.open(value);
	}

	/**
	 * Rethrows any throwable without wrapping it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site, so checked throwables escape
		// without a throws clause. The declared return type lets callers write throw rethrow(...),
		// which ends the method's flow for the compiler.
		throw (T) thrown;
	}
}
