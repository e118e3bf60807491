/*
 * Handles a row selection in the air-conditioner list. In recording mode it writes the value into
 * the row, records the row's command value under a "name:value" label such as "mode:cool", and
 * refreshes the fragment. Otherwise it builds a join point for the device's setAttr call and
 * passes TraceAspect a closure that holds the listener, device, arguments and join point.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.fragment.dummy.ControlItemAdapter;
import com.renbenix.mainaplication.inf.IAirConditionDevice2;
import com.renbenix.mainaplication.util.TwoStringParamClass;
import com.renbenix.mainaplication.util.ValueBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ACSelectListener
  implements ControlItemAdapter.IonSelect
{
  /**
   * Built once in the static initializer; it describes a method-call of
   * IAirConditionDevice2.setAttr with two String parameters returning void.
   */
  private static JoinPoint.StaticPart setAttrPoint;
  final ACFragment fragment;

  static
  {
    initJoinPoints();
  }

  private static void initJoinPoints()
  {
    Factory factory = new Factory("ACFragment.java", ACSelectListener.class);
    setAttrPoint = factory.makeSJP("method-call",
        factory.makeMethodSig("601", "setAttr", "com.renbenix.mainaplication.inf.IAirConditionDevice2",
        "java.lang.String:java.lang.String", "arg0:arg1", "", "void"), 91);
  }

  ACSelectListener(ACFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onSelect(String name, String value, int postion)
  {
    try
    {
      if (this.fragment.mOnSelectAction != null)
      {
        ValueBean valueBean = this.fragment.controlsAttr.get(postion);
        valueBean.setCurrentStatus(value);
        this.fragment.actions.add(new TwoStringParamClass(this.fragment.controlsAttr.get(postion).getCommandValue(), name + ":" + value));
        this.fragment.updateView(null);
      }
      else
      {
        // setAttr is routed through TraceAspect
        IAirConditionDevice2 device = this.fragment.acDevice;
        JoinPoint point = Factory.makeJP(setAttrPoint, this, device, name, value);
        TraceAspect aspect = TraceAspect.aspectOf();
        Object[] state = {this, device, name, value, point};
        aspect.weaveJoinPoint(new ACSetAttrClosure(state).linkClosureAndJoinPoint(4112));
      }
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }

  /**
   * Makes the device call itself; its body does not use the listener or join point parameters.
   */
  static final void setAttrBody(ACSelectListener listener, IAirConditionDevice2 device, String key, String value,
      JoinPoint point)
  {
    device.setAttr(key, value);
  }

  /**
   * The unchecked cast to T is erased, so the original throwable, checked or not, propagates
   * unchanged; the return type only lets callers write throw.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
