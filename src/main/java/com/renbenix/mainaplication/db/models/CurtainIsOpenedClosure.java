/*
 * Runs the wrapped isOpened call for TraceAspect: run ignores its arguments, unpacks state as
 * {appliance, curtain, join point} and boxes the boolean result.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.ICurtain;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CurtainIsOpenedClosure extends AroundClosure {


	public CurtainIsOpenedClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		return Conversions.booleanObject(CurtainApliace.isOpenedBody((CurtainApliace) state[0], (ICurtain) state[1], (JoinPoint) state[2]));
	}
}
