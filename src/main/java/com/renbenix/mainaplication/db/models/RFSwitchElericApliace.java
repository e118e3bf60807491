/*
 * Models an RF switch that turns a remote device on or off by sending learned RF command strings.
 * updateCommand loads the commands named open, close and change into three slots; it runs when the
 * id is set and after each learned command is saved. onClick flips a locally kept on/off flag,
 * stores it in preferences under "isopen" plus the id, and sends the matching command. Each sendRF
 * and learnRF call made from onClick and learnRFData goes through the trace aspect as a join point
 * plus a closure whose run calls one of the static *Body methods. getCustomCard adds a card whose
 * three buttons start learning a command by name.
 */
package com.renbenix.mainaplication.db.models;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;

import com.dexafree.materialList.model.Card;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.inf.IRFDevice;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.dog.ResultCallBack;
import com.renbenix.mainaplication.view.cards.CustomViewCard;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RFSwitchElericApliace extends ElericApliace {
    /**
     * One StaticPart per traced call site, built once in initJoinPoints; the four sendRF ones
     * share one signature and differ only in the final argument.
     */
    private static JoinPoint.StaticPart sendClosePoint;
    private static JoinPoint.StaticPart sendChangeStatusOffPoint;
    private static JoinPoint.StaticPart sendOpenPoint;
    private static JoinPoint.StaticPart sendChangeStatusOnPoint;
    private static JoinPoint.StaticPart learnRFPoint;
    private boolean onChange;
    /**
     * Filled by updateCommand; each slot stays null until a command with the matching name exists,
     * and onClick then falls back to changestatus or shows a toast.
     */
    private DeviceCommandObj open;
    private DeviceCommandObj close;
    private DeviceCommandObj changestatus;
    /**
     * Last state this app sent, not read from the device; restored from preferences in setId and
     * flipped on each click while connected.
     */
    private boolean isopen = false;

    static {
        // Must run before any onClick or learnRFData call builds a JoinPoint from these fields.
        initJoinPoints();
    }

    // join points for the traced sendRF() and learnRF() calls
    private static void initJoinPoints() {
        Factory factory = new Factory("RFSwitchElericApliace.java", RFSwitchElericApliace.class);
        sendClosePoint = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "sendRF", "com.renbenix.mainaplication.inf.IRFDevice", "java.lang.String",
                "arg0", "", "void"), 82);
        sendChangeStatusOffPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "sendRF", "com.renbenix.mainaplication.inf.IRFDevice", "java.lang.String",
                "arg0", "", "void"), 84);
        sendOpenPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "sendRF", "com.renbenix.mainaplication.inf.IRFDevice", "java.lang.String",
                "arg0", "", "void"), 92);
        sendChangeStatusOnPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "sendRF", "com.renbenix.mainaplication.inf.IRFDevice", "java.lang.String",
                "arg0", "", "void"), 94);
        learnRFPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "learnRF", "com.renbenix.mainaplication.inf.IRFDevice",
                "com.renbenix.mainaplication.util.dog.ResultCallBack:android.app.Activity", "arg0:arg1", "", "void"),
                151);
    }

    public RFSwitchElericApliace() {
        super(ElericApliasType.RF.name());
        init();
        // Assigning deviceType after init() leaves it as the RF name even if init() changed it.
        deviceType = ElericApliasType.RF.name();
    }

    private IRFDevice IRFDevice;

    public RFSwitchElericApliace(DeviceObjs deviceObjs1) {
        // this() runs first, so the RF type and base init are in place before init(deviceObjs1)
        // binds the device.
        this();
        init(deviceObjs1);
        
        IRFDevice = (IRFDevice) deviceObjs1;
    }

    
    @Override
    public void setId(String id) {
        // super.setId runs first so that getId() in the preference key below returns the new id.
        super.setId(id);
        updateCommand();
        // Example: id "12" reads the preference "isopen12".
        isopen = MyApplication.mBaseContext.getPrefBoolean("isopen" + getId());
    }

    private void updateCommand() {
   
        // Matches commands by name; a later duplicate replaces an earlier one, and unknown names
        // are ignored. Commands learned later are picked up as each learn result is saved.
        List<DeviceCommandObj> mcommands = this.getCommandList();
        LogManager.e(mcommands.size() + " mcommands ");

        for (DeviceCommandObj commandObj : mcommands) {
            // A command whose name is null would make this String switch throw
            // NullPointerException.
            switch (commandObj.getCommandName()) {
                case "FKEY_SWITCH_OPEN":
                    open = commandObj;
                    break;
                case "FKEY_SWITCH_CHANGE":
                    changestatus = commandObj;
                    break;
                case "FKEY_SWITCH_CLOSE":
                    close = commandObj;
                    break;
            }
        }
    }

    @Override
    public void onClick( Activity context) {
        try {
            // When not connected the click does nothing: no toggle, no preference write, no send.
            if (isConnect()) {
                // The flag and its preference flip before anything is sent, so they flip even when
                // no command exists and only the toast appears.
                if (isopen) {
                    isopen = false;
                    MyApplication.mBaseContext.setPrefBoolean("isopen" + getId(), false);
                    // A dedicated close command wins over the change toggle. Example: isopen true,
                    // close null, changestatus set: the changestatus data is sent and isopen
                    // becomes false.
                    if (close != null) {
                        IRFDevice rfDevice = (IRFDevice) this.owerDevice;
                        String commanddata = close.getCommanddata();
                        JoinPoint point = Factory.makeJP(sendClosePoint, this, rfDevice, commanddata);
                        TraceAspect aspect = TraceAspect.aspectOf();
                        // Order must match RFSendCloseClosure.run: appliance, device, data, join
                        // point; the other branches follow the same order for their closures.
                        Object[] state = {this, rfDevice, commanddata, point};
                        aspect.weaveJoinPoint(new RFSendCloseClosure(state).linkClosureAndJoinPoint(4112));
                    } else if (changestatus != null) {
                        IRFDevice rfDevice = (IRFDevice) this.owerDevice;
                        String commanddata = changestatus.getCommanddata();
                        JoinPoint point = Factory.makeJP(sendChangeStatusOffPoint, this, rfDevice, commanddata);
                        TraceAspect aspect = TraceAspect.aspectOf();
                        Object[] state = {this, rfDevice, commanddata, point};
                        aspect.weaveJoinPoint(new RFSendChangeStatusOffClosure(state).linkClosureAndJoinPoint(4112));
                    } else
                        DialogInfo.ShowToast("no avalibe data");
                } else {
                    isopen = true;
                    MyApplication.mBaseContext.setPrefBoolean("isopen" + getId(), true);
                    // Same choice as the off branch: the open command first, then the change
                    // toggle.
                    if (open != null) {
                        IRFDevice rfDevice = (IRFDevice) this.owerDevice;
                        String commanddata = open.getCommanddata();
                        JoinPoint point = Factory.makeJP(sendOpenPoint, this, rfDevice, commanddata);
                        TraceAspect aspect = TraceAspect.aspectOf();
                        Object[] state = {this, rfDevice, commanddata, point};
                        aspect.weaveJoinPoint(new RFSendOpenClosure(state).linkClosureAndJoinPoint(4112));
                    } else if (changestatus != null) {
                        IRFDevice rfDevice = (IRFDevice) this.owerDevice;
                        String commanddata = changestatus.getCommanddata();
                        JoinPoint point = Factory.makeJP(sendChangeStatusOnPoint, this, rfDevice, commanddata);
                        TraceAspect aspect = TraceAspect.aspectOf();
                        Object[] state = {this, rfDevice, commanddata, point};
                        aspect.weaveJoinPoint(new RFSendChangeStatusOnClosure(state).linkClosureAndJoinPoint(4112));
                    } else
                        DialogInfo.ShowToast("no avalibe data");
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * The four send bodies are identical; each is the target of its own closure, so every call
     * site keeps a separate join point. Only device and data are used.
     */
    static final void sendCloseBody(RFSwitchElericApliace apliace, IRFDevice device, String data, JoinPoint point) {
        device.sendRF(data);
    }

    static final void sendChangeStatusOffBody(RFSwitchElericApliace apliace, IRFDevice device, String data, JoinPoint point) {
        device.sendRF(data);
    }

    static final void sendOpenBody(RFSwitchElericApliace apliace, IRFDevice device, String data, JoinPoint point) {
        device.sendRF(data);
    }

    static final void sendChangeStatusOnBody(RFSwitchElericApliace apliace, IRFDevice device, String data, JoinPoint point) {
        device.sendRF(data);
    }

    @Override
    public String getDescrbtion() {
        String name = "";
        // When no device info exists for the MAC, name stays empty and the result starts with a
        // space. Example: name "Hub" gives "Hub " followed by the rf_device string.
        if (ThirdPartDeviceManager.getInstance().getDeviceInfo(getMac()) != null)
            name = ThirdPartDeviceManager.getInstance().getDeviceInfo(getMac()).getName();
        return name + " " + MyApplication.context.getString(R.string.rf_device);
    }

    @Override
    public boolean getStatus() {
        // Returns the cached flag; the device is not queried.
        return isopen;
    }

    @Override
    public ArrayList<Card> getCustomCard( final Activity context, FragmentManager fragmentManger) {
        // The RF card is appended after the cards the base class returns.
        ArrayList<Card> cards = super.getCustomCard(context, fragmentManger);

        CustomViewCard customViewCard = new CustomViewCard(context);
        customViewCard.setTitle("设置射频开关控制数据");

        View view = LayoutInflater.from(context).inflate(R.layout.fragment_switch_controller, null);
        // Each of the three buttons starts learning with its view tag as the command name; only a
        // tag that updateCommand knows fills a slot, and a null tag becomes the text "null".
        view.findViewById(R.id.change_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                learnRFData(context, String.valueOf(v.getTag()));
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                learnRFData(context, String.valueOf(v.getTag()));
            }
        });
        view.findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                learnRFData(context, String.valueOf(v.getTag()));
            }
        });
        customViewCard.setView(view);
        cards.add(customViewCard);
        return cards;
    }

    /**
     * Shows a loading dialog, then asks the connected device to learn. The dialog is dismissed
     * in onResult. If no device is connected for this MAC, nothing is sent and the dialog is
     * dismissed at once.
     */
    public void learnRFData( Activity context, final String info) {
        try {
            DialogInfo.showLoadingDialog(context, context.getString(R.string.long_press_rf_notice));
            // The device is looked up by MAC among connected devices, not taken from owerDevice.
            DeviceObjs deviceObjs = ThirdPartDeviceManager.getInstance().getConnectDevice(getMac());
            if (deviceObjs != null) {
                IRFDevice IRFDevice = (IRFDevice) deviceObjs;
                ResultCallBack resultCallBack = new ResultCallBack() {
                    @Override
                    public void onResult(String result) {
                        LogManager.e("result " + result);
                        String rfData = result;

                        // The learned data is saved with setDeviceMac receiving getId() and with
                        // the button's name, then the slots are reloaded so the next click can
                        // send it.
                        DeviceCommandObj commandObj = new DeviceCommandObj();
                        commandObj.setCommanddata(rfData);
                        LogManager.e(getId());
                        commandObj.setDeviceMac(getId());
                        commandObj.setCommandName(info);
                        commandObj.save();
                        updateCommand();
                        // The hub's band list opened after the loading dialog, so the loading
                        // dialog is closed by name.
                        DialogInfo.dismissLoadingDialog();
                    }
                };
                JoinPoint point = Factory.makeJP(learnRFPoint, this, IRFDevice, resultCallBack, context);
                TraceAspect aspect = TraceAspect.aspectOf();
                // Order must match RFLearnRFClosure.run: appliance, device, callback, activity,
                // join point.
                Object[] state = {this, IRFDevice, resultCallBack, context, point};
                aspect.weaveJoinPoint(new RFLearnRFClosure(state).linkClosureAndJoinPoint(4112));
            } else
                DialogInfo.dismissLoadingDialog();
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Target of RFLearnRFClosure. Only the device, callback and activity are used.
     */
    static final void learnRFBody(RFSwitchElericApliace apliace, IRFDevice device, ResultCallBack back,
            Activity activity, JoinPoint point) {
        device.learnRF(back, activity);
    }

    /**
     * Rethrows any Throwable without wrapping it; the return type only allows "throw
     * rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
