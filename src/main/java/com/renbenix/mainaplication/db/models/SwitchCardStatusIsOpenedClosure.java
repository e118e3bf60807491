/*
 * Holds the state that TraceAspect's around advice uses to run isOpened() for
 * SwitchCardStatusSource.getCurrentStatus. The state array holds the source, the device and the
 * join point, in that order, matching the array that getCurrentStatus builds.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.ISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SwitchCardStatusIsOpenedClosure extends AroundClosure
{
    public SwitchCardStatusIsOpenedClosure(final Object[] array) {
        super(array);
    }
    
    @Override
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        // run must return Object, so the boolean from isOpenedBody is boxed.
        return Conversions.booleanObject(SwitchCardStatusSource.isOpenedBody((SwitchCardStatusSource)state[0], (ISwitchDevice)state[1], (JoinPoint)state[2]));
    }
}
