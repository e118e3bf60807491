package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.ISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SwitchElericApliace$1$AjcClosure1 extends AroundClosure
{
    /**
     * Holds the listener, device and join point for the traced changeStatus call.
     */
    public SwitchElericApliace$1$AjcClosure1(final Object[] array) {
        super(array);
    }
    
    @Override
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        SwitchElericApliace$1.changeStatusBody((SwitchElericApliace$1)state[0], (ISwitchDevice)state[1], (JoinPoint)state[2]);
        // changeStatus is void, so the closure has no value to pass back.
        return null;
    }
}
