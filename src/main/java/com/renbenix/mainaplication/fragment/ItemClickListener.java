/*
 * Per-cell click handler that toggles one outlet of the multi-switch device. onClick first asks
 * the device for the outlet's status by passing a GetStatusClosure to TraceAspect. Depending on
 * the boolean that comes back, it then sends either a close or an open request through a
 * CloseClosure or an OpenClosure. Each closure's run method calls back into the matching static
 * *Call method here, and that method makes the real device call. The three join-point static parts
 * are built once in the static block when the class loads.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;

import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class ItemClickListener implements View.OnClickListener {
  private static JoinPoint.StaticPart getStatusJoinPoint = null;
  private static JoinPoint.StaticPart closeJoinPoint = null;
  private static JoinPoint.StaticPart openJoinPoint = null;
  final MulitySwitchControllerFragment fragment;
  /**
   * Zero-based outlet index, fixed when the cell was bound, and passed as the argument of every
   * device call.
   */
  final int finalPositon;

  ItemClickListener(MulitySwitchControllerFragment fragment, int finalPositon) {
    this.fragment = fragment;
    this.finalPositon = finalPositon;
  }

  @Override
  public void onClick(View v) {
    try {
      IMulitiISwitchDevice device = fragment.mulitiISwitchDevice;
      // The boxed position goes both into the join point's arguments and into slot 2 of the
      // closure state; the slot order must match the casts in GetStatusClosure.run.
      JoinPoint point = Factory.makeJP(getStatusJoinPoint, this, device, Conversions.intObject(finalPositon));
      TraceAspect aspectOf = TraceAspect.aspectOf();
      // The outlet's current state is taken from the value weaveJoinPoint returns, unboxed to a
      // boolean.
      boolean isOpen = Conversions.booleanValue(aspectOf.weaveJoinPoint(new GetStatusClosure(new Object[]{this, device, Conversions.intObject(finalPositon), point}).linkClosureAndJoinPoint(4112)));
      // An open outlet is closed and a closed one is opened; for example, if position 2 reports
      // true, the click sends close(2).
      if (isOpen) {
        // Each branch reads the fragment's device field again rather than reusing the reference
        // from the status query.
        IMulitiISwitchDevice device1 = fragment.mulitiISwitchDevice;
        JoinPoint point1 = Factory.makeJP(closeJoinPoint, this, device1, Conversions.intObject(finalPositon));
        TraceAspect aspectOf1 = TraceAspect.aspectOf();
        aspectOf1.weaveJoinPoint(new CloseClosure(new Object[]{this, device1, Conversions.intObject(finalPositon), point1}).linkClosureAndJoinPoint(4112));
      } else {
        IMulitiISwitchDevice device2 = fragment.mulitiISwitchDevice;
        JoinPoint point2 = Factory.makeJP(openJoinPoint, this, device2, Conversions.intObject(finalPositon));
        TraceAspect aspectOf2 = TraceAspect.aspectOf();
        aspectOf2.weaveJoinPoint(new OpenClosure(new Object[]{this, device2, Conversions.intObject(finalPositon), point2}).linkClosureAndJoinPoint(4112));
      }
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  /**
   * getStatusCall, closeCall and openCall are the real device calls, reached from the closures'
   * run methods with the unpacked state.
   */
  static final boolean getStatusCall(ItemClickListener listener, IMulitiISwitchDevice mulitiISwitchDevice, int finalPositon, JoinPoint point) {
    return mulitiISwitchDevice.getStatus(finalPositon);
  }

  static final void closeCall(ItemClickListener listener, IMulitiISwitchDevice mulitiISwitchDevice, int finalPositon, JoinPoint point) {
    mulitiISwitchDevice.close(finalPositon);
  }

  static final void openCall(ItemClickListener listener, IMulitiISwitchDevice mulitiISwitchDevice, int finalPositon, JoinPoint point) {
    mulitiISwitchDevice.open(finalPositon);
  }

  /**
   * Rethrows any Throwable without declaring it; the return type only lets onClick write throw
   * sneakyThrow(...).
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  static {
    // The Factory records the source file name and this class. Each static part describes a
    // method-call join point on the named IMulitiISwitchDevice method, which takes one int
    // parameter.
    Factory factory = new Factory("MulitySwitchControllerFragment.java", ItemClickListener.class);
    getStatusJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("601", "getStatus", "com.renbenix.mainaplication.inf.IMulitiISwitchDevice", "int", "arg0", "", "boolean"), 318);
    closeJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("601", "close", "com.renbenix.mainaplication.inf.IMulitiISwitchDevice", "int", "arg0", "", "void"), 319);
    openJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("601", "open", "com.renbenix.mainaplication.inf.IMulitiISwitchDevice", "int", "arg0", "", "void"), 321);
  }
}
