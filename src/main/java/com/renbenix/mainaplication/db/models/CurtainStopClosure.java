/*
 * Runs the wrapped stop call for TraceAspect by unpacking state as {appliance, curtain, join
 * point}; run ignores its arguments and returns null.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.ICurtain;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CurtainStopClosure extends AroundClosure {


	public CurtainStopClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		CurtainApliace.stopBody((CurtainApliace) state[0], (ICurtain) state[1], (JoinPoint) state[2]);
		return null;
	}
}
