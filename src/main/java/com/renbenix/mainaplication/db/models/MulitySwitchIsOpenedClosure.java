/*
 * Carries the isOpened() call that MulitySwitchApliace.getStatus() passes to the trace aspect; run
 * unpacks state as appliance, device and join point, calls isOpenedBody, and boxes its boolean.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MulitySwitchIsOpenedClosure extends AroundClosure{ 

	public MulitySwitchIsOpenedClosure(Object[] args) {
		super(args);
	}

	@Override
	public java.lang.Object run(java.lang.Object[] args) {
		Object[] state = this.state;
		return Conversions.booleanObject(MulitySwitchApliace.isOpenedBody((MulitySwitchApliace) state[0],
				(IMulitiISwitchDevice) state[1], (JoinPoint) state[2]));
	}
}
