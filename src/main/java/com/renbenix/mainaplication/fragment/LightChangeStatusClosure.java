/*
 * Holds a listener, a light device and a join point as AspectJ closure state; run() ignores its
 * own argument, casts the state back in that fixed order and calls changeStatusBody, returning
 * null.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IHightLightDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LightChangeStatusClosure extends AroundClosure {

    public LightChangeStatusClosure(Object[] args) {
        super(args);
    }
    public Object run(Object[] args) {
        Object[] state = this.state;
        LightCloseClickListener.changeStatusBody((LightCloseClickListener) state[0], (IHightLightDevice) state[1], (JoinPoint) state[2]);
        return null;
    }
}
