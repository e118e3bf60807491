/*
 * Around-closure for opening one outlet. Its run method reads [listener, device, boxed position,
 * join point] from its state, unboxes the position and calls ItemClickListener.openCall; it
 * returns null because open is void.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class OpenClosure extends AroundClosure {
  public OpenClosure(Object[] state) {
    super(state);
  }
  public Object run(Object[] args) {
    Object[] closureState = state;
    ItemClickListener.openCall((ItemClickListener) closureState[0], (IMulitiISwitchDevice) closureState[1], Conversions.intValue(closureState[2]), (JoinPoint) closureState[3]);
    return null;
  }
}
