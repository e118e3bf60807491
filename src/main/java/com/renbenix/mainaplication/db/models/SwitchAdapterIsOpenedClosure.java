/*
 * Wraps the adapter's isOpened device query as an AspectJ around closure, so TraceAspect can run
 * it and get the answer back as a boxed Boolean.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.ISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SwitchAdapterIsOpenedClosure extends AroundClosure
{
    public SwitchAdapterIsOpenedClosure(final Object[] array) {
        super(array);
    }
    
    @Override
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        // The state is read in the order MyAdapter.getView packs it (adapter, device, join point),
        // and booleanObject boxes the result because run must return an Object.
        return Conversions.booleanObject(SwitchElericApliace.MyAdapter.isOpenedBody((SwitchElericApliace.MyAdapter)state[0], (ISwitchDevice)state[1], (JoinPoint)state[2]));
    }
}
