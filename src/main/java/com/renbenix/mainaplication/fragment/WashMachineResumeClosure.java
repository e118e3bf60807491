/*
 * Holds the pause/resume listener, the machine and the join point as its state. When TraceAspect
 * runs it, it calls resumeBody with them and returns null.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IWashMachine;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WashMachineResumeClosure extends AroundClosure {
    public WashMachineResumeClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        WashMachinePauseResumeListener.resumeBody((WashMachinePauseResumeListener)state[0],(IWashMachine)state[1],(JoinPoint)state[2]);
        return null;
    }
}
