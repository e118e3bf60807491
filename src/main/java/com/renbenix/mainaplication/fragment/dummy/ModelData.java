package com.renbenix.mainaplication.fragment.dummy;

import org.json.JSONObject;

/**
 * One IR remote model of the code library: its id (to download its codes), its name and the
 * power-on signal sent while auto testing.
 */
public class ModelData {
    public String id;
    public String modelName;
    public String openData;

    /**
     * Returns null for an entry without an id, which cannot be downloaded.
     */
    public static ModelData fromJson(JSONObject object) {
        String id = object.optString("id");
        if (id.length() == 0) {
            return null;
        }
        ModelData data = new ModelData();
        data.id = id;
        data.modelName = object.optString("device_name");
        data.openData = object.optString("open_signal");
        return data;
    }
}
