/*
 * Around-closure for the status query made when an item is clicked. Its run method unpacks the
 * same four-slot state as the other item closures and forwards it to
 * ItemClickListener.getStatusCall.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GetStatusClosure extends AroundClosure {
  public GetStatusClosure(Object[] state) {
    super(state);
  }
  public Object run(Object[] args) {
    Object[] closureState = state;
    // The boolean is boxed because run must return Object, and onClick unboxes it again.
    return Conversions.booleanObject(ItemClickListener.getStatusCall((ItemClickListener) closureState[0], (IMulitiISwitchDevice) closureState[1], Conversions.intValue(closureState[2]), (JoinPoint) closureState[3]));
  }
}
