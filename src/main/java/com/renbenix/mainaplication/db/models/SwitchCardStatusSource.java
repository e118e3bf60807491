/*
 * Gives the switch card the device's current on/off state through the IOnStatusUpdated callback.
 * getCurrentStatus first checks the appliance's connection state. When it is connected, it builds
 * a JoinPoint for the isOpened call, wraps source, device and join point in a
 * SwitchCardStatusIsOpenedClosure, passes it to TraceAspect and unboxes the returned object as the
 * status. A disconnected appliance reports false without the device being touched.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.inf.IOnStatusUpdated;
import com.renbenix.mainaplication.inf.ISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class SwitchCardStatusSource implements IOnStatusUpdated
{
    private static JoinPoint.StaticPart isOpenedPoint = null;
    /**
     * The connection state and device are read from this appliance on every status request.
     */
    final SwitchElericApliace apliace;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SwitchElericApliace.java", SwitchCardStatusSource.class);
        // Runs once per class load, before getCurrentStatus can read isOpenedPoint.
        isOpenedPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "isOpened", "com.renbenix.mainaplication.inf.ISwitchDevice", "", "", "",
                "boolean"), 97);
    }
    
    SwitchCardStatusSource(final SwitchElericApliace apliace) {
        this.apliace = apliace;
    }
    
    @Override
    public boolean getCurrentStatus() {
        try {
            // This stays false when the appliance is not connected, so the card then shows the
            // switch as off.
            boolean booleanValue = false;
            if (this.apliace.isConnect()) {
                final ISwitchDevice owerDevice = (ISwitchDevice)this.apliace.owerDevice;
                final JoinPoint joinPoint = Factory.makeJP(SwitchCardStatusSource.isOpenedPoint, this, owerDevice);
                final TraceAspect aspect = TraceAspect.aspectOf();
                // The status is whatever object the aspect returns, unboxed by booleanValue, so
                // advice that changes the return value changes what the card shows.
                booleanValue = Conversions.booleanValue(aspect.weaveJoinPoint(new SwitchCardStatusIsOpenedClosure(new Object[] { this, owerDevice, joinPoint }).linkClosureAndJoinPoint(4112)));
            }
            return booleanValue;
        } catch (final Throwable t) {
            // Checked throwables from the advice are rethrown unwrapped, even though
            // getCurrentStatus declares none.
            throw rethrow(t);
        }
    }
    
    /**
     * Called only through SwitchCardStatusIsOpenedClosure.
     */
    static final boolean isOpenedBody(final SwitchCardStatusSource listener, final ISwitchDevice device, final JoinPoint point) {
        return device.isOpened();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
