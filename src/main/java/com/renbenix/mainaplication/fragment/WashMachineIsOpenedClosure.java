/*
 * Holds the fragment, the machine and the join point as its state for TraceAspect. run ignores its
 * argument, calls isOpenedBody with those three and boxes the boolean result.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IWashMachine;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WashMachineIsOpenedClosure extends AroundClosure {
    public WashMachineIsOpenedClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return Conversions.booleanObject(WashMachineFragment.isOpenedBody((WashMachineFragment)state[0],(IWashMachine)state[1],(JoinPoint)state[2])) ;
    }
}
