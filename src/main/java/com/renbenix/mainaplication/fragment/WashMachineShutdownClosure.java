/*
 * Holds the fragment, the machine and the join point as its state. When TraceAspect runs it, it
 * calls shutdownBody with them and returns null because shutdown has no result.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IWashMachine;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WashMachineShutdownClosure extends AroundClosure {
    public WashMachineShutdownClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        WashMachineFragment.shutdownBody((WashMachineFragment)state[0],(IWashMachine)state[1],(JoinPoint)state[2]);
        return null;
    }
}
