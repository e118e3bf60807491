/*
 * Air-quality sensor that also sends and learns infrared codes. The constructor sends the base and
 * model-specific status and warning queries, and each refresh message (103 or 104) re-reads the
 * uSDK attribute map into temperature, humidity, VOC and PM2.5 fields that the getters return. IR
 * learning stores a callback, and a later 106 message hands it the learned data. addDefaultApliace
 * asks for a room, then saves the device together with an air-sensor appliance and an IR appliance
 * bound to it.
 */
package com.renbenix.mainaplication.thirdpart.haier;

import android.app.Activity;

import com.haier.uhome.usdk.api.uSDKDevice;
import com.haier.uhome.usdk.api.uSDKDeviceAttribute;
import com.haier.uhome.usdk.api.uSDKErrorConst;
import com.haier.uhome.usdk.api.uSDKTransparentMessage;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.AirSensorApliace;
import com.renbenix.mainaplication.db.models.IRElericApliace;
import com.renbenix.mainaplication.inf.IAirSenserDevice;
import com.renbenix.mainaplication.inf.IRDevices;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.thirdpart.finder.UplusFinder;
import com.renbenix.mainaplication.util.ApliaceBuilder;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.UplusUtils;
import com.renbenix.mainaplication.util.dog.ResultCallBack;
import com.renbenix.mainaplication.view.ElericImage;

import java.util.HashMap;

public class HaierKQHZ extends HaierDevice implements IAirSenserDevice,IRDevices {
    /**
     * Attribute keys read in buildData and command keys for IR send, learn start and learn stop.
     */
    private static final String keyTEMP = "60w001";
    private static final String keyHUME = "60w002";
    private static final String keyVOC = "60w004";
    private static final String keyPM2D5 = "60w007";
    private static final String keyIRSEND = "60w0ZT";
    private static final String keyIRLEARN="20w00i";
    private static final String keyIRSTOPLEARN="20w00j";
    /**
     * Set by learnIR and invoked by doMsg on code 106; it stays set after learning ends.
     */
    private ResultCallBack callBack;

    public HaierKQHZ(String mac) {
        super(mac);
    }

    public HaierKQHZ(uSDKDevice device,UplusFinder uplusFinder) {
        super(device,uplusFinder,DeviceTypes.HAIER_KQHZ);
        buildCommand();
        checkStatus();
        checkWarning();
    }
    /**
     * Code 106 forwards the message text to the learn callback, and then the base class still
     * handles 103 to 105.
     */
    @Override
    protected void doMsg(int key, uSDKTransparentMessage msg) {

        switch (key){
            case 106:
                if (msg!=null) {
                    final String irdata = msg.getMessageContent();
                    if(callBack!=null){
                        callBack.onResult(irdata);
                    }
                }
                break;
        }
        super.doMsg(key, msg);
    }

    @Override
    public String getWainingContent(String warningkey) {
        return null;
    }

    @Override
    public void buildCommand() {
    }

    /**
     * Runs on every refresh and overwrites only the fields whose keys are present. Temperature is
     * raw/10 - 30 with integer division, so "523" gives 22, and humidity is raw/10, so "455" gives
     * 45. VOC and PM2.5 take the level from the last character minus one, giving 0 to 3, or -2
     * when the level is unknown. The other keys are only logged.
     */
    private  void buildData(){
        HashMap<String,uSDKDeviceAttribute> hash =device.getAttributeMap();
        LogManager.e(""+hash.size());
        if(hash.containsKey(keyTEMP)){
            LogManager.e("keyTEMP 温度 "+hash.get(keyTEMP).getAttrvalue());
            temp = Integer.parseInt(hash.get(keyTEMP).getAttrvalue());
            temp = temp/10-30;
        }
        if(hash.containsKey(keyHUME)){
            LogManager.e("60w002 湿度 "+hash.get(keyHUME).getAttrvalue());
            humidity = Integer.parseInt(hash.get(keyHUME).getAttrvalue());
            humidity = humidity/10;

        }
        if(hash.containsKey("60w00j")){
            LogManager.e("60w00j voc "+hash.get("60w00j").getAttrvalue());

        }
        if(hash.containsKey(keyVOC)){
            final String content = hash.get(keyVOC).getAttrvalue();
            voc = getLevel(content) - 1;
        }
        if(hash.containsKey("60w00r")){
            LogManager.e("60w00r 甲醛 "+hash.get("60w00r").getAttrvalue());
        }
        if(hash.containsKey("60w00s")){
            LogManager.e("60w00s pm2.5 "+hash.get("60w00s").getAttrvalue()+"  "+hash.get("60w00t"));

        }
        if(hash.containsKey("60w00k")){
            LogManager.e("60w00k pm2.5 "+hash.get("60w00k").getAttrvalue());
        }
        if(hash.containsKey(keyPM2D5)){
            final String content = hash.get(keyPM2D5).getAttrvalue();
            pm2d5 =getLevel(content)-1;
        }

    }
    /**
     * Reads only the final character: "...3" gives 3, and anything outside 1 to 4 gives -1.
     */
    private int getLevel(final String content){
        return content.endsWith("1")?1:
                content.endsWith("2")?2:content.endsWith("3")?3:content.endsWith("4")?4:-1;
    }

    /**
     * The four readings stay 0 until the first refresh.
     */
    private int temp;
    @Override
    public int getTemp() {
        return temp;
    }
    private int pm2d5;
        @Override
    public int getPM2d5() {
        return pm2d5;
    }

    private int voc;
    @Override
    public int getVOC() {
        return voc;
    }

    private int humidity;
    @Override
        public int getHumidity() {
        return humidity;
    }

    /**
     * This device reports no light, air level or noise, so these three always return -1.
     */
    @Override
    public int getLight() {
        return -1;
    }

    @Override
    public int getAirLevel() {
        return -1;
    }

    @Override
    public int getNoise() {
        return -1;
    }

    @Override
    public boolean sendIR(String value) {
        boolean result =false;
        if(device!=null){
            uSDKErrorConst errorConst =UplusUtils.execDeviceOperation(keyIRSEND, value,device);
            if(errorConst== uSDKErrorConst.RET_USDK_OK){
                result =true;
            }
        }
        return result;
    }


    @Override
    public boolean learnIR(ResultCallBack onRfValue, String commandName,Activity activity) {
        boolean result = false;
        if(device!=null){
            this.callBack = onRfValue;
            final uSDKErrorConst conest = UplusUtils.execDeviceOperation(keyIRLEARN, device);
            if(conest== uSDKErrorConst.RET_USDK_OK){
                result =true;
            }
        }
        return result;
    }

    @Override
    public void exitLearnIR() {
        UplusUtils.execDeviceOperation(keyIRSTOPLEARN, device);
    }

    @Override
    public void addDefaultApliace(Activity activity) {
        ApliaceBuilder.getInstance().builderConfigRoom(activity,new ApliaceBuilder.SetRoomListen() {
            @Override
            public void onSetRoomName(String roomName) {
                setRoom(roomName);
                save();
                AirSensorApliace apliace = new AirSensorApliace(HaierKQHZ.this, ElericApliasType.AIR_SENSOR);
                apliace.setImageID(ElericImage.AIR_SENSOR.name());
                apliace.save();
                IRElericApliace apliace2 =new IRElericApliace(HaierKQHZ.this, ElericApliasType.HF);
                apliace2.save();
            }
        });
    }

    /**
     * Sends the base status query first, then this model's own query; checkWarning below follows
     * the same order.
     */
    @Override
    public void checkStatus() {
        super.checkStatus();
        final HaierCommand checkWarning =new HaierCommand("60w0ZZ","60w0ZZ");
        UplusUtils.execDeviceOperation( checkWarning, device);
    }

    @Override
    public void checkWarning() {
        super.checkWarning();
        final HaierCommand checkWarning =new HaierCommand("60w0ZY","60w0ZY");
        UplusUtils.execDeviceOperation( checkWarning, device);
    }

    @Override
    public void refreshStatus() {
        buildData();
    }
}
