/*
 * Carries a learnRF() call from RFSwitchElericApliace.learnRFData() through the trace aspect; run
 * unpacks state as appliance, device, callback, activity and join point, calls learnRFBody, and
 * returns null because learnRF returns nothing.
 */
package com.renbenix.mainaplication.db.models;

import android.app.Activity;

import com.renbenix.mainaplication.inf.IRFDevice;
import com.renbenix.mainaplication.util.dog.ResultCallBack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RFLearnRFClosure extends AroundClosure{ 

	public RFLearnRFClosure(Object[] args) {
		super(args);
	}

	@Override
	public java.lang.Object run(java.lang.Object[] args) {
		Object[] state = this.state;
		RFSwitchElericApliace.learnRFBody((RFSwitchElericApliace) state[0], (IRFDevice) state[1],
				(ResultCallBack) state[2], (Activity) state[3], (JoinPoint) state[4]);
		return null;
	}
}
