/*
 * Fetches the brand list from IRValue.getBrands each time the view is created, keyed by the hub's
 * name and the name of the appliance type's enum. The result fills a string list that backs an
 * ArrayAdapter. Tapping a brand pushes IRSetModelFragment with the same two keys, the brand, the
 * hub and the appliance. The action bar shows the appliance's name while the page is resumed.
 */
package com.renbenix.mainaplication.fragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.net.IRValue;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainapp.hong.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * First step of downloading IR codes: the brands the code library has for this kind of appliance
 * and this hub ({"name": brand} each). A brand leads on to its models (IRSetModelFragment).
 */
public class IRSetBrandFragment extends UmengFragment {

    private final ElericApliace apliace;
    private final DeviceObjs hub;
    private final String category;
    private final String transType;
    /**
     * Backs the adapter directly, so changing the list and then calling notifyDataSetChanged
     * updates the rows.
     */
    private final List<String> brands = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * apliace must have a type and hub a name, because both are read here; a null apliace or hub
     * throws a NullPointerException at construction.
     */
    public IRSetBrandFragment(ElericApliace apliace, DeviceObjs hub) {
        this.apliace = apliace;
        this.hub = hub;
        // the same values the share dialog of an IR appliance fills in
        category = apliace.getType().name();
        transType = hub.getName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_irbrands, null);
        ListView listView = (ListView) v.findViewById(R.id.listviewf);
        adapter = new ArrayAdapter<>(getActivity(), R.layout.brand_list_item_text, R.id.list_item_tv, brands);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The tapped position indexes brands, which holds the adapter's rows in the same
            // order.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((UmengActivity) getActivity()).changeFragmentBack(
                        new IRSetModelFragment(category, transType, brands.get(position), hub, apliace));
            }
        });
        IRValue.getBrands(transType, category, new IOnRequsetDone<JSONArray>() {
            @Override
            public void OnRequsetDone(boolean mode, JSONArray jsonArray, JSONObject errormesg) {
                // On failure a toast appears and the rows stay as they were, which is empty on the
                // first load.
                if (!mode) {
                    DialogInfo.ShowToast(MyApplication.context.getString(R.string.serveriserror));
                    return;
                }
                // Cleared before filling so a repeated fetch replaces the brands instead of adding
                // duplicates.
                brands.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject brand = jsonArray.optJSONObject(i);
                    // Entries that are not JSON objects are skipped; an object without a name adds
                    // an empty string, because optString falls back to "".
                    if (brand != null) {
                        brands.add(brand.optString("name"));
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(apliace.getName());
    }
}
