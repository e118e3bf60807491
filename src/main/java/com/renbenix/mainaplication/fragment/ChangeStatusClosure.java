/*
 * Carries the floating button's toggle call as an AspectJ around-closure. Its run method unpacks
 * the state array and forwards it to ChangeStatusListener.changeStatusCall, returning null because
 * the call is void.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChangeStatusClosure extends AroundClosure {
  public ChangeStatusClosure(Object[] state) {
    super(state);
  }
  public Object run(Object[] args) {
    Object[] closureState = state;
    ChangeStatusListener.changeStatusCall((ChangeStatusListener) closureState[0], (IMulitiISwitchDevice) closureState[1], (JoinPoint) closureState[2]);
    return null;
  }
}
