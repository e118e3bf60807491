/*
 * Around-closure for the status query that the grid adapter makes while binding each cell. Its run
 * method unpacks [holder, device, boxed position, join point] and forwards them to
 * ViewHolder.getStatusCall.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ViewHolderGetStatusClosure extends AroundClosure {
  public ViewHolderGetStatusClosure(Object[] state) {
    super(state);
  }
  public Object run(Object[] args) {
    Object[] closureState = state;
    // The result is boxed because run returns Object, and bindData unboxes it to choose the cell's
    // colouring.
    return Conversions.booleanObject(MulitySwitchControllerFragment.MyAdapter.ViewHolder.getStatusCall((MulitySwitchControllerFragment.MyAdapter.ViewHolder) closureState[0], (IMulitiISwitchDevice) closureState[1], Conversions.intValue(closureState[2]), (JoinPoint) closureState[3]));
  }
}
