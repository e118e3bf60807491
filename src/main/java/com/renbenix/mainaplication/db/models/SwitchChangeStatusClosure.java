/*
 * Around closure that lets TraceAspect perform SwitchElericApliace's device toggle; its state
 * holds appliance, device and join point, and run returns null because changeStatus is void.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.ISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SwitchChangeStatusClosure extends AroundClosure
{
    public SwitchChangeStatusClosure(final Object[] array) {
        super(array);
    }
    
    @Override
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        SwitchElericApliace.changeStatusBody((SwitchElericApliace)state[0], (ISwitchDevice)state[1], (JoinPoint)state[2]);
        return null;
    }
}
