/*
 * Wraps SwitchElericApliace.isOpenedCardBody as an AspectJ around-closure: advice that proceeds
 * runs the body with the appliance, the switch device and the join point held at state indexes 0,
 * 1 and 2.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.ISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SwitchIsOpenedCardClosure extends AroundClosure
{
    public SwitchIsOpenedCardClosure(final Object[] array) {
        super(array);
    }
    
    @Override
    public Object run(final Object[] array) {
        // The array passed to run is ignored, so the body always gets the values captured at
        // construction.
        final Object[] state = this.state;
        // run must return Object, so the boolean from isOpenedCardBody is boxed.
        return Conversions.booleanObject(SwitchElericApliace.isOpenedCardBody((SwitchElericApliace)state[0], (ISwitchDevice)state[1], (JoinPoint)state[2]));
    }
}
