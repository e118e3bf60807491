/*
 * Lets around advice proceed into ACSelectListener.setAttrBody. ACSelectListener.onSelect fills
 * the state with the listener, device, attribute name, value and join point at indexes 0 to 4, and
 * run unpacks them in that order.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IAirConditionDevice2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ACSetAttrClosure extends AroundClosure {
  public ACSetAttrClosure(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    // The run argument is ignored, so the device always gets the name and value captured in
    // onSelect.
    Object[] state = this.state;
    ACSelectListener.setAttrBody((ACSelectListener) state[0],
        (IAirConditionDevice2) state[1],
        (String) state[2],
        (String) state[3],
        (JoinPoint) state[4]);
    // setAttr returns nothing, so the advice gets null.
    return null;
  }
}
