/*
 * Wraps a call to RFSwitchElericApliace.sendOpenBody so that AspectJ around advice can proceed
 * into it, replaying the arguments held in the closure's state.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.IRFDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RFSendOpenClosure extends AroundClosure{ 

	public RFSendOpenClosure(Object[] args) {
		super(args);
	}

	@Override
	public java.lang.Object run(java.lang.Object[] args) {
		Object[] state = this.state;
		// state must hold the appliance, the IRFDevice, the String and the JoinPoint in this
		// order, or a cast fails with ClassCastException.
		RFSwitchElericApliace.sendOpenBody((RFSwitchElericApliace) state[0], (IRFDevice) state[1],
				(String) state[2], (JoinPoint) state[3]);
		return null;
	}
}
