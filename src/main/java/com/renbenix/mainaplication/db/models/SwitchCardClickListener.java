/*
 * Click handler for the switch control card: while the appliance is connected, a click toggles its
 * device through a traced call. onClick builds a JoinPoint from the static description made at
 * class load, packs listener, device and join point into a SwitchCardChangeStatusClosure and
 * passes it to TraceAspect. The device is touched only in changeStatusBody, and clicks while
 * disconnected do nothing.
 */
package com.renbenix.mainaplication.db.models;

import android.view.View;

import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.inf.ISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SwitchCardClickListener implements View.OnClickListener
{
    private static JoinPoint.StaticPart changeStatusPoint = null;
    /**
     * The connection state and device are read from the appliance on each click rather than stored
     * here, so a later change of owned device is picked up.
     */
    final SwitchElericApliace apliace;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SwitchElericApliace.java", SwitchCardClickListener.class);
        // Runs once per class load, before onClick can read changeStatusPoint.
        changeStatusPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "changeStatus", "com.renbenix.mainaplication.inf.ISwitchDevice", "", "", "",
                "void"), 88);
    }
    
    SwitchCardClickListener(final SwitchElericApliace apliace) {
        this.apliace = apliace;
    }
    
    @Override
    public void onClick(final View v) {
        try {
            if (this.apliace.isConnect()) {
                // A device that does not implement ISwitchDevice fails this cast, and the
                // ClassCastException leaves through rethrow.
                final ISwitchDevice owerDevice = (ISwitchDevice)this.apliace.owerDevice;
                final JoinPoint joinPoint = Factory.makeJP(SwitchCardClickListener.changeStatusPoint, this, owerDevice);
                final TraceAspect aspect = TraceAspect.aspectOf();
                // The state order (listener, device, join point) must match the casts in
                // SwitchCardChangeStatusClosure.run.
                aspect.weaveJoinPoint(new SwitchCardChangeStatusClosure(new Object[] { this, owerDevice, joinPoint }).linkClosureAndJoinPoint(4112));
            }
        } catch (final Throwable t) {
            // Any throwable, including a checked one from the advice, leaves onClick unchanged and
            // unwrapped.
            throw rethrow(t);
        }
    }
    
    /**
     * Called only through SwitchCardChangeStatusClosure.
     */
    static final void changeStatusBody(final SwitchCardClickListener listener, final ISwitchDevice device, final JoinPoint point) {
        device.changeStatus();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
