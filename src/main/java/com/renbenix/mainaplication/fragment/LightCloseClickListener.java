/*
 * Handles clicks on the light fragment's close button by toggling the device through TraceAspect
 * rather than directly. The static initializer builds one shared static join point part at class
 * load. Each click builds a join point from it and packs the listener, device and join point into
 * a LightChangeStatusClosure. That closure is handed to the aspect, and its run() ends in
 * changeStatusBody.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;

import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.inf.IHightLightDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Null until the static block at the end of the class runs initJoinPoints.
 */
class LightCloseClickListener implements View.OnClickListener{private static  JoinPoint.StaticPart changeStatusPoint = null;

// Join point for the traced changeStatus() call
private static void initJoinPoints () {
    Factory factory = new Factory("LightControllerFragment.java", LightCloseClickListener.class);
    changeStatusPoint = factory.makeSJP("method-call", factory.makeMethodSig("601", "changeStatus", "com.renbenix.mainaplication.inf.IHightLightDevice", "", "", "", "void"), 150);
}


final LightControllerFragment fragment;
LightCloseClickListener(LightControllerFragment fragment){
    this.fragment = fragment;
}
/**
 * Performs the real toggle for the traced path; LightChangeStatusClosure.run calls it with the
 * state the listener packed.
 */
final static  void changeStatusBody(LightCloseClickListener listener, IHightLightDevice deviceclass, JoinPoint joinPoint){
    deviceclass.changeStatus();
}

public void onClick(View view) {
    try{
        // Read at click time, so whatever device the fragment holds now is the one toggled.
        IHightLightDevice deviceclass = this.fragment.lightDevice;
        JoinPoint joinPoint = Factory.makeJP(changeStatusPoint, this, deviceclass);
        TraceAspect trace = TraceAspect.aspectOf();
        // The state array order (listener, device, join point) must match the casts in
        // LightChangeStatusClosure.run. The woven result is dropped because changeStatus returns
        // void.
        trace.weaveJoinPoint(new LightChangeStatusClosure(new Object[]{this, deviceclass, joinPoint}).linkClosureAndJoinPoint(4112));
    } catch (Throwable th) {
        throw rethrow(th);
    }

}

// Rethrows any throwable without declaring it
private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The unchecked cast to the erased T lets a checked throwable escape without a throws clause;
    // onClick writes throw rethrow(th) so the compiler sees the block end.
    throw (T) thrown;
}

static {
    initJoinPoints();
}
}
