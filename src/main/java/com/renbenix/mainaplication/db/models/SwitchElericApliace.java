/*
 * Switch appliance model that toggles and reads its owned switch device and builds the on/off
 * control placed first among the appliance's cards. Each device call (changeStatus, isOpened,
 * getEnergy) follows one pattern. It makes a JoinPoint from a static description created at class
 * load, packs appliance, device and join point into a closure, hands it to TraceAspect and unboxes
 * what comes back. The static *Body methods hold the actual device calls. Callers check isConnect
 * before using owerDevice, except buildControlCard, which relies on getCustomCard having checked.
 */
package com.renbenix.mainaplication.db.models;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dexafree.materialList.model.Card;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.inf.ISwticthEnergy;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.view.cards.CustomSwitchCard;
import com.renbenix.mainapp.hong.R;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class SwitchElericApliace extends ElericApliace {
    // static join point descriptions for the device calls traced by TraceAspect
    private static JoinPoint.StaticPart changeStatusPoint = null;
    private static JoinPoint.StaticPart isOpenedStatusPoint = null;
    /**
     * This is kept apart from isOpenedStatusPoint so the aspect sees the card build and getStatus
     * as distinct join points for the same isOpened call.
     */
    private static JoinPoint.StaticPart isOpenedCardPoint = null;
    private static JoinPoint.StaticPart getEnergyPoint = null;

    static {
        initJoinPoints();
    }

    /**
     * This runs once from the static initializer, so all four descriptions exist before any
     * instance method passes one to Factory.makeJP.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("SwitchElericApliace.java", SwitchElericApliace.class);
        changeStatusPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "changeStatus", "com.renbenix.mainaplication.inf.ISwitchDevice", "", "", "",
                "void"), 49);
        isOpenedStatusPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "isOpened", "com.renbenix.mainaplication.inf.ISwitchDevice", "", "", "",
                "boolean"), 66);
        isOpenedCardPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "isOpened", "com.renbenix.mainaplication.inf.ISwitchDevice", "", "", "",
                "boolean"), 83);
        getEnergyPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "getEnergy", "com.renbenix.mainaplication.inf.ISwticthEnergy", "", "", "",
                "int"), 104);
    }

    public SwitchElericApliace() {
        // The type string is the SWITCH constant's enum name, so instances built this way are
        // typed as switches.
        this(ElericApliasType.SWITCH.name());
    }

    public SwitchElericApliace(String type) {
        super(type);
        init();
    }

    public SwitchElericApliace(DeviceObjs deviceObjs) {
        this();
        // This delegates to the no-argument constructor first, so the type is always SWITCH and
        // init() runs before init(deviceObjs).
        init(deviceObjs);
    }

    @Override
    public void onClick(Activity context) {
        try {
            // Clicks on a disconnected appliance are ignored, with no error.
            if (isConnect()) {
                // The cast assumes the owned device implements ISwitchDevice; otherwise the
                // ClassCastException leaves through rethrow.
                ISwitchDevice device = (ISwitchDevice) owerDevice;
                // The join point records this appliance as the caller and the device as the target
                // of changeStatus.
                JoinPoint point = Factory.makeJP(changeStatusPoint, this, device);
                TraceAspect aspect = TraceAspect.aspectOf();
                // The array order (appliance, device, join point) must match the casts in
                // SwitchChangeStatusClosure.run.
                aspect.weaveJoinPoint(new SwitchChangeStatusClosure(new Object[]{this, device, point})
                        .linkClosureAndJoinPoint(4112));
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Called only through SwitchChangeStatusClosure when the advice proceeds. This is where
     * the device is actually toggled.
     */
    static final void changeStatusBody(SwitchElericApliace apliace, ISwitchDevice device, JoinPoint point) {
        device.changeStatus();
    }

    public String getDescrbtion() {
        // This reads from the application-wide context, so MyApplication.context must already be
        // set, and it returns, for example, the name followed by a space and the localized switch
        // label.
        return getName() + " " + MyApplication.context.getString(R.string.switch_device);
    }

    @Override
    public boolean isConnect() {
        return super.isConnect();
    }

    /**
     * Returns false while disconnected; otherwise it returns whatever the traced isOpened call
     * yields after the aspect has run.
     */
    public boolean getStatus() {
        try {
            boolean result = false;
            if (isConnect()) {
                ISwitchDevice device = (ISwitchDevice) owerDevice;
                JoinPoint point = Factory.makeJP(isOpenedStatusPoint, this, device);
                TraceAspect aspect = TraceAspect.aspectOf();
                result = Conversions.booleanValue(aspect.weaveJoinPoint(
                        new SwitchIsOpenedStatusClosure(new Object[]{this, device, point})
                                .linkClosureAndJoinPoint(4112)));
            }
            return result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    static final boolean isOpenedStatusBody(SwitchElericApliace apliace, ISwitchDevice device, JoinPoint point) {
        // This is the device query that getStatus traces, and its result reaches getStatus only as
        // the value the aspect returns.
        return device.isOpened();
    }

    @Override
    public ArrayList<Card> getCustomCard(Activity context, FragmentManager fragmentManager) {
        // The superclass list is extended in place and returned.
        ArrayList<Card> cards = super.getCustomCard(context, fragmentManager);
        if (isConnect()) {
            // Index 0 puts the control card first, and it is added only while connected, so a
            // disconnected appliance shows just the superclass cards.
            cards.add(0, buildControlCard(context));
        }

        return cards;
    }

    /**
     * Precondition: the appliance is connected, because owerDevice is cast here without a check.
     */
    CustomSwitchCard buildControlCard(Context context) {
        try {
            CustomSwitchCard svc = new CustomSwitchCard(context);

            ISwitchDevice device = (ISwitchDevice) owerDevice;
            JoinPoint point = Factory.makeJP(isOpenedCardPoint, this, device);
            TraceAspect aspect = TraceAspect.aspectOf();
            // The card's initial checked state comes from the traced isOpened call, made through
            // its own join point description.
            svc.setChecked(Conversions.booleanValue(aspect.weaveJoinPoint(
                    new SwitchIsOpenedCardClosure(new Object[]{this, device, point})
                            .linkClosureAndJoinPoint(4112))));

            svc.setOnClickListener(new SwitchCardClickListener(this));

            // The status source lets the card re-query the device state later instead of relying
            // on this initial value.
            svc.setSwitchChangeListn(new SwitchCardStatusSource(this));

            // The power line is added only for devices that also implement ISwticthEnergy; other
            // switches keep the card's default description.
            if (owerDevice instanceof ISwticthEnergy) {
                ISwticthEnergy energyDevice = (ISwticthEnergy) owerDevice;
                JoinPoint energyPoint = Factory.makeJP(getEnergyPoint, this, energyDevice);
                TraceAspect energyAspect = TraceAspect.aspectOf();
                int power = Conversions.intValue(energyAspect.weaveJoinPoint(
                        new SwitchGetEnergyClosure(new Object[]{this, energyDevice, energyPoint})
                                .linkClosureAndJoinPoint(4112)));
                // String.replace swaps every "#" in the template, so a power of 35 turns each "#"
                // into "35".
                svc.setDescreption(context.getString(R.string.current_power).replace("#", "" + power));
            }

            return svc;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Called only through SwitchIsOpenedCardClosure.
     */
    static final boolean isOpenedCardBody(SwitchElericApliace apliace, ISwitchDevice device, JoinPoint point) {
        return device.isOpened();
    }

    /**
     * Called only through SwitchGetEnergyClosure.
     */
    static final int getEnergyBody(SwitchElericApliace apliace, ISwticthEnergy energyDevice, JoinPoint point) {
        return energyDevice.getEnergy();
    }

    // rethrows any throwable unchecked, as the woven advice may throw checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so a checked Throwable escapes unchanged. The RuntimeException
        // return type lets callers write "throw rethrow(t)" so the branch ends.
        throw (T) thrown;
    }

    /**
     * An inner class, so isConnect and owerDevice refer to the enclosing appliance.
     */
    class MyAdapter extends BaseAdapter {
        private static JoinPoint.StaticPart isOpenedPoint = null;

        final LayoutInflater inflater;
        final Context context;
        /**
         * Captured once in the constructor and left null if the appliance was disconnected then;
         * the row keeps showing closed until a new adapter is built.
         */
        ISwitchDevice revogi;

        static {
            initJoinPoints();
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("SwitchElericApliace.java", MyAdapter.class);
            isOpenedPoint = factory.makeSJP("method-call",
                    factory.makeMethodSig("601", "isOpened", "com.renbenix.mainaplication.inf.ISwitchDevice", "", "", "",
                    "boolean"), 149);
        }

        public MyAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            if (isConnect()) {
                revogi = (ISwitchDevice) owerDevice;
            }

        }

        @Override
        public int getCount() {
            // The adapter always shows a single switch row.
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                // A recycled row view is reused and only a missing one is inflated; both paths
                // reset the title and toggle below, so no stale state carries over.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.switch_layout_item, parent, false);
                }

                TextView title = (TextView) convertView.findViewById(R.id.title);
                ToggleButton aswitch = (ToggleButton) convertView.findViewById(R.id.switchView);

                //init switch view
                if (revogi != null) {
                    ISwitchDevice device = revogi;
                    JoinPoint point = Factory.makeJP(isOpenedPoint, this, device);
                    TraceAspect aspect = TraceAspect.aspectOf();
                    // The result goes through TraceAspect like the other isOpened calls, so the
                    // row shows what the aspect returns.
                    if (Conversions.booleanValue(aspect.weaveJoinPoint(
                            new SwitchAdapterIsOpenedClosure(new Object[]{this, device, point})
                                    .linkClosureAndJoinPoint(4112)))) {
                        aswitch.setToggleOn();
                        title.setText(context.getString(R.string.already_open));
                    } else {
                        aswitch.setToggleOff();
                        title.setText(context.getString(R.string.already_close));
                    }
                } else {
                    // A missing device is shown as closed rather than as an error.
                    aswitch.setToggleOff();
                    title.setText(context.getString(R.string.already_close));
                }

                // A focusable child inside a list row keeps the row from receiving item clicks, so
                // the toggle is made non-focusable.
                aswitch.setFocusable(false);

                return convertView;
            } catch (Throwable t) {
                // The outer class's rethrow is used, so checked throwables from the advice leave
                // getView unwrapped.
                throw rethrow(t);
            }
        }

        /**
         * Called only through SwitchAdapterIsOpenedClosure.
         */
        static final boolean isOpenedBody(MyAdapter adapter, ISwitchDevice device, JoinPoint point) {
            return device.isOpened();
        }
    }
}
