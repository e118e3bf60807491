/*
 * Holds the pause/resume listener, the machine and the join point as its state. When TraceAspect
 * runs it, it calls pauseBody with them and returns null.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IWashMachine;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WashMachinePauseClosure extends AroundClosure {
    public WashMachinePauseClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        WashMachinePauseResumeListener.pauseBody((WashMachinePauseResumeListener)state[0],(IWashMachine)state[1],(JoinPoint)state[2]);
        return null;
    }
}
