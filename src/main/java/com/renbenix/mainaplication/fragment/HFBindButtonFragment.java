/*
 * Runs the screen that binds a learned infrared command to a button label. onCreateView fills the
 * form from the command record and starts IR learning on the device through the TraceAspect
 * advice. The learning callback stores the received data and enables the confirm button. A Handler
 * shared by the lifecycle methods plays a signal animation and repeats a reminder toast until data
 * arrives; onResume starts both loops and onPause stops them. Confirm saves the trimmed label,
 * delete removes the record, and onDestroy ends learning through the same aspect route.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.db.models.DeviceCommandObj;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.inf.IRDevices;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.dog.ResultCallBack;
import com.renbenix.mainapp.hong.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class HFBindButtonFragment extends  UmengFragment{

	
	private Button mConfirmBtn;

	private Button mCancleBtn;

	private Button mDeleteBtn;

	private EditText mEditText;

	private final   IRDevices device;
	/**
	 * The record being edited; its command data is filled in by the learning callback and is then
	 * saved or deleted by the buttons.
	 */
	private final DeviceCommandObj mCommandObj;

	private ImageView mImageNotice;

	private DeviceObjs deviceObjs;
	
	public HFBindButtonFragment(DeviceObjs mDeviceObjs,DeviceCommandObj defaultCommandObj) {
		// The same object is kept under two types; the cast throws ClassCastException if the given
		// DeviceObjs does not implement IRDevices.
		device = (IRDevices) mDeviceObjs;
		this.deviceObjs=mDeviceObjs;
		mCommandObj = defaultCommandObj;
	}

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.hf_config_custombtn, null);
        mConfirmBtn=(Button) v.findViewById(R.id.bind_dev_confirm);
        mCancleBtn=(Button) v.findViewById(R.id.bind_dev_cancle);
        mDeleteBtn=(Button) v.findViewById(R.id.bind_dev_delete);
        mDeleteBtn.setEnabled(false);
        // Delete is offered only when the command has a non-blank id; a null or whitespace-only id
        // keeps it disabled.
        if (mCommandObj.getId()!=null && mCommandObj.getId().trim().length()>0) {
			mDeleteBtn.setEnabled(true);
		}
        
        mEditText=(EditText) v.findViewById(R.id.editText1);
        ImageView devicelogo=(ImageView) v.findViewById(R.id.devicelogo);
        devicelogo.setImageResource(deviceObjs.getDeviceType().getBigResouceId());
        TextView textnotice=(TextView) v.findViewById(R.id.notice);
        // Replaces the placeholder in the layout text with the enum constant name of the device
        // type.
        textnotice.setText(textnotice.getText().toString().replace("#device#", deviceObjs.getDeviceType().name()));
        
        mImageNotice=(ImageView) v.findViewById(R.id.dog_info);
        
        mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Confirm becomes usable only when the text is non-blank and learned data already
				// exists; without data, the learning callback enables it later. Message 2 is
				// posted, so the button is enabled on a later handler turn.
				if (s.toString().trim().length()>0 && mCommandObj.getCommanddata()!=null) {
					mHandler.sendEmptyMessage(2);
				}
			}
		});
        // Disabled before setText: the watcher fired by setText can only post message 2, which is
        // handled after this line and so wins.
        mConfirmBtn.setEnabled(false);
        // A saved label takes precedence. Otherwise the command name is shown and made unfocusable
        // so it cannot be typed over. If both are absent, the field stays empty.
        if (mCommandObj.getCommandwenzi()!=null) {
        	mEditText.setText(mCommandObj.getCommandwenzi());
		}else if (!TextUtils.isEmpty(mCommandObj.getCommandName())) {
        	mEditText.setText(mCommandObj.getCommandName());
        	mEditText.setFocusable(false);
        }
        
        mCancleBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Input that trims to empty, for example "   ", only shows the notice toast;
				// nothing is saved and the screen stays open.
				if(!TextUtils.isEmpty(mEditText.getText().toString().trim())){
					mCommandObj.setCommandwenzi(mEditText.getText().toString().trim());
					mCommandObj.save();
					getActivity().finish();
				}else {
					DialogInfo.ShowToast(getString(R.string.bind_button_notice));
				}
				
			}
		});
        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deletes immediately with no confirmation step, then closes the screen.
				mCommandObj.delete();
				getActivity().finish();
			}
		});
        
        IRDevices device = this.device;
        ResultCallBack callBack = new ResultCallBack() {
			@Override
			public void onResult(String result) {
				LogManager.e(result);
				// Null results and results of 10 or fewer characters are ignored. A longer result
				// is stored, enables confirm, and cancels the pending reminder, which onResume
				// will not restart because the data is no longer empty.
				if (result != null && result.length() > 10) {
					mCommandObj.setCommanddata(result);
					mHandler.sendEmptyMessage(2);
					mHandler.removeMessages(1);
				}
			}
		};
        String commandName = mCommandObj.getCommandName();
        FragmentActivity activity = getActivity();
        // device.learnIR(...) routed through the TraceAspect around advice
        try {
        	// Calls device.learnIR(callBack, commandName, activity) through
        	// TraceAspect.weaveJoinPoint. The state array order must match the casts in
        	// HFLearnIRClosure. The boolean result is discarded.
        	JoinPoint point = Factory.makeJP(learnIRPoint, this, device, new Object[]{callBack, commandName, activity});
        	TraceAspect aspect = TraceAspect.aspectOf();
        	Object[] state = {this, device, callBack, commandName, activity, point};
        	Conversions.booleanValue(aspect.weaveJoinPoint(new HFLearnIRClosure(state)
        			.linkClosureAndJoinPoint(4112)));
        } catch (Throwable thrown) {
        	// Lets any Throwable from the advice or from learnIR propagate unchanged, including
        	// checked ones.
        	throw rethrow(thrown);
        }
		return v;
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// The animation restarts on every resume. The reminder is scheduled only while no learned
		// data exists yet.
		mHandler.sendEmptyMessage(3);
		if(TextUtils.isEmpty(mCommandObj.getCommanddata())){
			mHandler.sendEmptyMessageDelayed(1, 15000);
		}
		
	}
	
	private int noticeposition;
	
	/**
	 * Animation frames, shown in this order and then wrapping around.
	 */
	private final int[] imagenotices=new int[]{R.drawable.pic_ir_learn_signal,R.drawable.pic_ir_learn_signal1,R.drawable.pic_ir_learn_signal2,R.drawable.pic_ir_learn_signal3,R.drawable.pic_ir_learn_signal4};
	
	/**
	 * Message codes: 1 is the self-repeating no-data reminder, 2 enables confirm, and 3 advances
	 * the animation frame.
	 */
	private final Handler mHandler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(getActivity(), getString(R.string.bind_button_nodate_notice), Toast.LENGTH_LONG).show(); 
				 
				// Reschedules itself, so the toast repeats every 15 s until removeMessages(1) is
				// called in onPause or in the callback.
				sendEmptyMessageDelayed(1, 15000);
				 
				
				break;
			case 2:
				mConfirmBtn.setEnabled(true);
				break;
			case 3:
				// Cycles through the frames. For example, noticeposition 7 gives 7 % 5 = 2, which
				// shows the third frame, and the counter then becomes 8.
				mImageNotice.setImageResource(imagenotices[(noticeposition++)%imagenotices.length]);
				sendEmptyMessageDelayed(3, 400);
				break;
			default:
				break;
			}
		}
	};
	 
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops both loops while the fragment is paused; a pending message 2 is left in place.
		mHandler.removeMessages(3);
		mHandler.removeMessages(1);
	}
	

	/**
	 * Static join-point descriptions for the two device calls, built once in the static
	 * initializer and passed to Factory.makeJP on each call.
	 */
	private static JoinPoint.StaticPart learnIRPoint = null;
	private static JoinPoint.StaticPart exitLearnIRPoint = null;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("HFBindButtonFragment.java", HFBindButtonFragment.class);
		learnIRPoint = factory.makeSJP("method-call",
				factory.makeMethodSig("601", "learnIR", "com.renbenix.mainaplication.inf.IRDevices",
				"com.renbenix.mainaplication.util.dog.ResultCallBack:java.lang.String:android.app.Activity",
				"arg0:arg1:arg2", "", "boolean"), 154);
		exitLearnIRPoint = factory.makeSJP("method-call",
				factory.makeMethodSig("601", "exitLearnIR", "com.renbenix.mainaplication.inf.IRDevices", "", "", "",
				"void"), 189);
	}

	/**
	 * Performs the real learnIR call when the aspect proceeds; HFLearnIRClosure reaches it by
	 * passing the values from its state array in order.
	 */
	static final boolean learnIRBody(HFBindButtonFragment fragment, IRDevices devices, ResultCallBack back,
			String s, Activity activity, JoinPoint point) {
		return devices.learnIR(back, s, activity);
	}
	
	/**
	 * Performs the real exitLearnIR call when the aspect proceeds from onDestroy.
	 */
	static final void exitLearnIRBody(HFBindButtonFragment fragment, IRDevices devices, JoinPoint point) {
		devices.exitLearnIR();
	}
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		IRDevices device = this.device;
		// device.exitLearnIR() routed through the TraceAspect around advice
		try {
			// Calls device.exitLearnIR() through TraceAspect so learning ends when the fragment is
			// destroyed. The state order must match HFExitLearnIRClosure.
			JoinPoint point = Factory.makeJP(exitLearnIRPoint, this, device);
			TraceAspect aspect = TraceAspect.aspectOf();
			Object[] state = {this, device, point};
			aspect.weaveJoinPoint(new HFExitLearnIRClosure(state).linkClosureAndJoinPoint(4112));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}
	
	
	/**
	 * Lets a checked Throwable escape a method that does not declare it. The cast to T is erased,
	 * so the original exception is thrown. The return type only lets callers write "throw
	 * rethrow(...)".
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
	
	
}
