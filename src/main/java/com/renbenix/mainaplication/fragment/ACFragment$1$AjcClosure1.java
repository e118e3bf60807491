package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IAirConditionDevice2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ACFragment$1$AjcClosure1 extends AroundClosure {
  public ACFragment$1$AjcClosure1(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    ACFragment$1.setAttrBody((ACFragment$1) state[0],
        (IAirConditionDevice2) state[1],
        (String) state[2],
        (String) state[3],
        (JoinPoint) state[4]);
    // setAttr returns nothing, so the advice gets null.
    return null;
  }
}
