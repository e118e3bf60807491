/*
 * Holds the confirm listener, the machine and the join point as its state. When TraceAspect runs
 * it, it calls openBody with them and returns null because open has no result.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IWashMachine;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WashMachineOpenClosure extends AroundClosure {
    public WashMachineOpenClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        WashMachineOpenConfirmListener.openBody((WashMachineOpenConfirmListener)state[0],(IWashMachine)state[1],(JoinPoint)state[2]);
        return null;
    }
}
