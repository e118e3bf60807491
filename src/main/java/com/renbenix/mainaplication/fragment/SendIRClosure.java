/*
 * AspectJ around-closure whose run ignores its arguments and rebuilds the call from the state
 * array packed by SendHandler.sendIR, in this order: handler, devices, openData, join point. It
 * then boxes the boolean from sendIRBody.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IRDevices;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SendIRClosure extends AroundClosure {

	public SendIRClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		SendHandler handler = (SendHandler) state[0];
		IRDevices devices = (IRDevices) state[1];
		String openData = (String) state[2];
		JoinPoint point = (JoinPoint) state[3];
		return Conversions.booleanObject(SendHandler.sendIRBody(handler, devices, openData, point));
	}
}
