/*
 * Calls LightControllerFragment.isOpenedBody with the fragment, light device and join point taken
 * from state in that order, and ignores args.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IHightLightDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Runs isOpened() for onStatusChange. The result is boxed because closures return Object.
 */
public class LightIsOpenedClosure extends AroundClosure {

    public LightIsOpenedClosure(Object[] args) {
        // state must be built with exactly these three entries, in this order.
        super(args);
    }
    public Object run(Object[] args) {
        return Conversions.booleanObject(LightControllerFragment.isOpenedBody((LightControllerFragment) state[0], (IHightLightDevice) state[1], (JoinPoint) state[2]));
    }
}
