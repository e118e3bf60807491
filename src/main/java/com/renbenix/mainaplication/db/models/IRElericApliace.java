/*
 * Appliance backed by an IR device, whose deviceType is the HF name no matter which constructor is
 * used. The constructors chain so the stores are created first, fields are then copied from the
 * device, and an optional explicit type finally replaces the derived one. It adds an IR settings
 * card with two buttons: one opens the screen for re-recording IR data, and the other opens a
 * dialog that packs the stored commands into JSON and uploads them through IRValue. Auto-created
 * appliances also get a menu entry that opens AddButtonActivity for the owning MAC.
 */
package com.renbenix.mainaplication.db.models;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dexafree.materialList.model.Card;
import com.callator.sup.common.base.MyApplication;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.AddButtonActivity;
import com.renbenix.mainaplication.ApliaceContentActivity;
import com.renbenix.mainaplication.SetIRDataActivity;
import com.renbenix.mainaplication.net.IRValue;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.view.cards.CustomIRSetCard;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IRElericApliace extends ElericApliace {
    public IRElericApliace() {
        super(ElericApliasType.HF.name());
        // Creating the stores first means the later init calls and every task method see non-null
        // stores.
        init();
    }

    public IRElericApliace(DeviceObjs deviceObj) {
       this();
        init(deviceObj);
    }

    public IRElericApliace(DeviceObjs deviceObj, ElericApliasType type) {
        this(deviceObj);
        // The explicit type replaces the one init(DeviceObjs) derived, but the HF or switch image
        // chosen there stays.
        init(deviceObj, type);
    }

    @Override
    public void onClick(Activity activity) {
        // When the owning device is not connected the click does nothing and gives no feedback.
        if (isConnect()) {
            Intent intent = new Intent();
            intent.setClass(activity, ApliaceContentActivity.class);
            intent.putExtra("elericID", getId());
            activity.startActivity(intent);
        }
    }

    @Override
    public String getDescrbtion() {
        // Falls back to an empty name when no device info is registered for this MAC.
        String name="";
        if(ThirdPartDeviceManager.getInstance().getDeviceInfo(getMac())!=null)
            name=ThirdPartDeviceManager.getInstance().getDeviceInfo(getMac()).getName();
        return name+" "+ MyApplication.context.getString(R.string.ir_device);
    }

    @Override
    public boolean isConnect() {

        // Only delegates, which still refreshes owerDevice as a side effect.
        return super.isConnect();
    }

    @Override
    public boolean getStatus() {
        // Always true; no device state is read.
        return true;
    }

    @Override
    public ArrayList<Card> getCustomCard(final Activity context, FragmentManager manag) {
        // The IR card is appended after the base cards, so it comes after the task list card.
        ArrayList<Card> list=super.getCustomCard(context,manag);
        CustomIRSetCard customIRSetCard=new CustomIRSetCard(context);
       customIRSetCard.setOnReloadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, SetIRDataActivity.class);
                intent.putExtra("apliace", getId());
                context.startActivity(intent);
            }
        });
        customIRSetCard.setOnshareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog view is inflated again on every share click, and the confirm listener
                // captures that view's fields.
                final View view = LayoutInflater.from(context).inflate(R.layout.dialog_config_irvalue, null);
                final EditText etTrans, etCategory, etBrand, etModel;
                TextView imgBtnConfirm;
                etTrans = (EditText) view.findViewById(R.id.transmitname);
                etCategory = (EditText) view.findViewById(R.id.devicecategory);
                etBrand = (EditText) view.findViewById(R.id.devicebrand);
                etModel = (EditText) view.findViewById(R.id.devicemodel);
                imgBtnConfirm = (TextView) view.findViewById(R.id.btn_confirm);
                imgBtnConfirm.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String trans=etTrans.getText().toString();
                        String category=etCategory.getText().toString();
                        String brand=etBrand.getText().toString();
                        String model=etModel.getText().toString();
                        // Commands are read when confirm is pressed, not when the dialog opens.
                        List<DeviceCommandObj> list= getCommandList();
                        // The payload takes device_name from the model field, brand_name,
                        // device_category_name and transmitter_name from the other fields, plus an
                        // operations array holding one name/signal pair per stored command. No
                        // commands gives an empty array.
                        JSONObject o = new JSONObject();
                        try {
                            o.put("device_name", model);
                            o.put("brand_name", brand);
                            o.put("device_category_name", category );
                            o.put("transmitter_name",trans);
                            JSONArray commandarray = new JSONArray();
                            for (DeviceCommandObj command:list) {
                                JSONObject r = new JSONObject();
                                r.put("name", command.getCommandName());
                                r.put("signal", command.getCommanddata());
                                commandarray.put(r);
                            }
                            o.put("operations",commandarray);
                        } catch (JSONException e) {
                            // The exception is only printed, and whatever was already put into o
                            // is still logged and uploaded.
                            e.printStackTrace();
                        }
                        LogManager.e(o.toString());
                        IRValue.updateValues(o, new IOnRequsetDone() {
                            @Override
                            public void OnRequsetDone(boolean success, Object obj, JSONObject errbody) {
                                // Only success is reported; a failed upload shows nothing.
                                if(success) {
                                    DialogInfo.ShowToast("上传成功");
                                }
                            }
                        });
                    }
                });
                // Prefills the transmitter field with the device name, or leaves it empty when the
                // device is unknown. The category field gets the type name, which getType reports
                // as AC when no type was set.
                String etrans="";
                if(ThirdPartDeviceManager.getInstance().getDeviceInfo(getMac())!=null)
                etrans=ThirdPartDeviceManager.getInstance().getDeviceInfo(getMac()).getName();
                etTrans.setText(etrans);
                etCategory.setText(getType().name());
                DialogInfo.showCustomViewSelf(context, view, null);
            }
        });
        list.add(customIRSetCard);
        return list;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
        // The extra menu is added only for auto-created appliances, after the base task and delete
        // menu.
        if(!TextUtils.isEmpty(getTag()) && getTag().equals("FKEY_TAG_AUTOCREATED"))
            inflater.inflate(R.menu.sigle_add_btn, menu);
    }
    /**
     * Handles menu_add here and then always falls through to the base handler, which deals with
     * delete and add-task and returns false.
     */
    public boolean onOptionsItemSelected(MenuItem item, Activity context) {
        if(item.getItemId()== R.id.menu_add){
           Intent intent=new Intent();

            intent.putExtra("mac",owerDeviceMac);
            intent.setClass(context, AddButtonActivity.class);
            context.startActivity(intent);
        }

        return super.onOptionsItemSelected(item,context);
    }
}
