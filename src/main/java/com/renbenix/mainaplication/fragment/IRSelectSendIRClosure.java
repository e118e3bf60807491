/*
 * Lets the trace aspect go on with a captured IR send. run ignores its arguments, unpacks the
 * state array filled in IRSelectListener.onSelectAction, calls sendIRBody and boxes its boolean
 * result.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IRDevices;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class IRSelectSendIRClosure extends AroundClosure {

    public IRSelectSendIRClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // Indexes 0 to 3 must match the array's order, or the casts below fail.
        Object[] closureState = this.state;
        IRSelectListener listener = (IRSelectListener) closureState[0];
        IRDevices devices = (IRDevices) closureState[1];
        String data = (String) closureState[2];

        JoinPoint joinPoint = (JoinPoint) closureState[3];
        return Conversions.booleanObject(IRSelectListener.sendIRBody(listener, devices, data, joinPoint));

    }
}
