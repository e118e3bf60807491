/*
 * Runs the wrapped open call for TraceAspect: run ignores its arguments, unpacks state as
 * {appliance, curtain, boxed float, join point}, unboxes the float and returns null.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.ICurtain;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CurtainOpenClosure extends AroundClosure {


	public CurtainOpenClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		CurtainApliace.openBody((CurtainApliace) state[0], (ICurtain) state[1], Conversions.floatValue(state[2]), (JoinPoint) state[3]);
		return null;
	}
}
