/*
 * Click handler for the floating action button that toggles the whole multi-switch device. onClick
 * packs itself, the fragment's current device and a join point into a ChangeStatusClosure and
 * passes the closure to TraceAspect. The closure's run method later calls changeStatusCall, which
 * invokes changeStatus on the device. The join point's static part is built once, when the class
 * loads.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;

import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ChangeStatusListener implements View.OnClickListener {
  private static JoinPoint.StaticPart changeStatusJoinPoint = null;
  final MulitySwitchControllerFragment fragment;

  ChangeStatusListener(MulitySwitchControllerFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View arg0) {
    try {
      // The device is read at click time, so it is whatever the fragment's field holds then, not
      // when the listener was created.
      IMulitiISwitchDevice device = fragment.mulitiISwitchDevice;
      JoinPoint point = Factory.makeJP(changeStatusJoinPoint, this, device);
      TraceAspect aspectOf = TraceAspect.aspectOf();
      // The state order [listener, device, join point] must match the casts in
      // ChangeStatusClosure.run.
      aspectOf.weaveJoinPoint(new ChangeStatusClosure(new Object[]{this, device, point}).linkClosureAndJoinPoint(4112));
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  static final void changeStatusCall(ChangeStatusListener listener, IMulitiISwitchDevice mulitiISwitchDevice, JoinPoint point) {
    mulitiISwitchDevice.changeStatus();
  }

  /**
   * Rethrows any Throwable, checked or not, without declaring it; the RuntimeException return type
   * only lets callers write throw sneakyThrow(...).
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  static {
    Factory factory = new Factory("MulitySwitchControllerFragment.java", ChangeStatusListener.class);
    changeStatusJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("601", "changeStatus", "com.renbenix.mainaplication.inf.IMulitiISwitchDevice", "", "", "", "void"), 109);
  }
}
