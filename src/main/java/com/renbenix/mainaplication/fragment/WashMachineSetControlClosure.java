/*
 * Holds five state entries for TraceAspect: the select listener, the machine, the key, the value
 * and the join point. run casts them back by index, calls setControlBody and returns null.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IWashMachine;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WashMachineSetControlClosure extends AroundClosure {
    public WashMachineSetControlClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        WashMachineSelectListener.setControlBody((WashMachineSelectListener)state[0],(IWashMachine)state[1],(String)state[2],(String)state[3],(JoinPoint)state[4]);
        return null;
    }
}
