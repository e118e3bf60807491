/*
 * Models an induction-type appliance whose on/off state is the lock flag of its owning device,
 * cast to ISensorDevices. A click from the list and a click on the switch card both flip that
 * flag. Every read or write of the flag is guarded by isConnect(), so a disconnected appliance
 * reports false and ignores toggles. getCustomCard appends two cards to the inherited ones: a
 * switch card bound to the lock flag, and a list card of warning records looked up by MAC, which
 * the inner adapter renders as formatted timestamps.
 */
package com.renbenix.mainaplication.db.models;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dexafree.materialList.cards.BasicListCard;
import com.dexafree.materialList.model.Card;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.AllRecordDB;
import com.renbenix.mainaplication.inf.IOnStatusUpdated;
import com.renbenix.mainaplication.inf.ISensorDevices;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.view.cards.CustomListCard;
import com.renbenix.mainaplication.view.cards.CustomSwitchCard;
import com.renbenix.mainapp.hong.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IndutionApliace extends ElericApliace {
    private ISensorDevices sensorDevices;

    @Override
    public void onClick(Activity activity) {
        if (isConnect()) {
            if (((ISensorDevices) owerDevice).isLocked()) {
                ((ISensorDevices) owerDevice).setLocked(false);
            } else {
                ((ISensorDevices) owerDevice).setLocked(true);
            }
        }
    }


    @Override
    public String getDescrbtion() {
        // When the third-party registry has an entry for this MAC, its name wins over the stored
        // name. The lookup runs twice, once to test for null and once to read the name.
        if (ThirdPartDeviceManager.getInstance().getDeviceInfo(getMac())!=null){
            return ThirdPartDeviceManager.getInstance().getDeviceInfo(getMac()).getName();
        }
        return getName();
    }

    public IndutionApliace(DeviceObjs deviceObjs) {
        // The no-arg constructor runs first, so the base type name and the INDUTION type are set
        // before init(deviceObjs) is applied.
        this();
        init(deviceObjs);
    }

    public IndutionApliace() {
        super(ElericApliasType.INDUTION.name());
        init();
        // type is assigned after init(), so it ends up as INDUTION whatever init() set.
        type = ElericApliasType.INDUTION;
    }


    @Override
    public boolean getStatus() {
        if (isConnect()){
            // The status is the lock flag itself, where true means locked. A false result also
            // covers the disconnected case.
            return ((ISensorDevices) owerDevice).isLocked();
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public ArrayList<Card> getCustomCard(Activity context, FragmentManager fragmentManager) {
        // Card order is the inherited cards, then the lock switch, then the warning log.
        ArrayList<Card> default_cards = super.getCustomCard(context, fragmentManager);
        default_cards.add(buildControlCard(context));
        default_cards.add(buildBasicListCard(context));
        return default_cards;
    }

    private BasicListCard buildBasicListCard(Context context) {
        final CustomListCard card = new CustomListCard(context);
        card.setTitle(context.getString(R.string.warning_log));
        card.setDividerVisible(false);
        card.setDescriptionVisible(false);
        // Warning records are fetched for this appliance's MAC once, when the card is built, and
        // passed to the adapter as returned.
        List<RecordModel> recordModels = AllRecordDB.getInstance().selectWarningRecordByDevice(getMac());
        final MyAdapter myAdapter = new MyAdapter(recordModels, context);
        card.setAdapter(myAdapter);
        return card;
    }

    private CustomSwitchCard buildControlCard(Context context) {
        final CustomSwitchCard customSwitchCard = new CustomSwitchCard(context, context.getString(R.string.indution_status), context.getString(R.string.unIndution_status));

        // The switch starts out mirroring the lock flag. When disconnected, setChecked is not
        // called, so the card keeps its own default.
        if (isConnect()) {
            customSwitchCard.setChecked(((ISensorDevices) owerDevice).isLocked());
        }

        customSwitchCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogManager.e("onClick");
                if (isConnect()) {
                    // The new state is the negation of the current flag, for example locked (true)
                    // gives status false. It is written to the device and then to the switch, so
                    // the card and the device agree.
                    boolean status = false;
                    if (((ISensorDevices) owerDevice).isLocked()) {
                        status = false;
                    } else {
                        status = true;
                    }
                    ((ISensorDevices) owerDevice).setLocked(status);
                    customSwitchCard.setChecked(status);
                }
            }
        });

        // The card polls this to read the live lock state. It returns false when disconnected,
        // matching getStatus().
        customSwitchCard.setSwitchChangeListn(new IOnStatusUpdated() {
            @Override
            public boolean getCurrentStatus() {
                if (isConnect()) {
                    return ((ISensorDevices) owerDevice).isLocked();
                }
                return false;
            }
        });

        return customSwitchCard;
    }

    /**
     * Renders warning records, one row per record, in list order. getCount follows the size of the
     * list it was given.
     */
    public class MyAdapter extends BaseAdapter {
        private final List<RecordModel> recordModels;
        private final Context context;
        final SimpleDateFormat format2;

        public MyAdapter(List<RecordModel> recordModels, Context context) {
            this.recordModels = recordModels;
            this.context = context;
            // The date pattern comes from the R.string.date resource and is applied in the
            // device's default locale.
            format2 = new SimpleDateFormat(context.getString(R.string.date), Locale.getDefault());
        }

        @Override
        public int getCount() {
            return recordModels.size();
        }

        @Override
        public Object getItem(int position) {
            // This returns the position index, not the RecordModel. getView reads the record
            // straight from the list instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecordModel recordModel = recordModels.get(position);
            convertView = LayoutInflater.from(context).inflate(R.layout.record_item_info, parent, false);
            TextView text1 = (TextView) convertView.findViewById(R.id.text);
            TextView text2 = (TextView) convertView.findViewById(R.id.text2);
            text1.setText(format2.format(recordModel.time));
            text2.setText(recordModel.content);
            // Only the formatted time is visible. The record content is set on the second line,
            // but that line is hidden.
            text2.setVisibility(View.GONE);
            return convertView;
        }
    }


}
