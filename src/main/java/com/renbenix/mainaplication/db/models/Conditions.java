/*
 * Turns a JSON string into a Conditions holder made of one trigger condition and a list of
 * commands, and exposes it to views through IValues. getConditions parses the top-level object
 * with Gson, reads the "ifttt_condition" object into IftttCondition and the command array into
 * IftttCommand items, and reads an optional "yourself" flag. Gson fills both nested classes by
 * reflection on their field names, so renaming a field changes which JSON key it binds to.
 * IftttCommand adds fallback values for its time fields and parses its extra text into a
 * JSONObject only when asked.
 */
package com.renbenix.mainaplication.db.models;

import android.graphics.drawable.Drawable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.view.IValues;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class Conditions implements IValues{

    public IftttCondition ifttt_condition;
    /**
     * message and status are not filled by getConditions, so they stay null on objects it builds.
     */
    String message;
    public List<IftttCommand> commands;
    String status;
    /**
     * Starts true, and getConditions changes it only when the JSON carries the key.
     */
    public boolean yourself = true;

    /**
     * Invalid JSON makes Gson's parser throw, and a top-level value that is not an object makes
     * getAsJsonObject throw; both propagate to the caller. Otherwise the result is always a new
     * instance, never null.
     */
    public static Conditions getConditions(String jsonobject) {


        LogManager.e(jsonobject);
        Conditions conditions = null;

        Gson gson = new Gson();
        conditions = new Conditions();

        JsonParser parser = new JsonParser();
        JsonObject object = parser.parse(jsonobject).getAsJsonObject();
        // getAsJsonArray yields null when the key is missing, which is how the fallback to
        // "ifttts" is detected; if neither key exists, Gson is handed null and commands ends up
        // null rather than an empty list.
        JsonArray currentobject = object.getAsJsonArray("commands");
        if(currentobject==null)
        {
            currentobject = object.getAsJsonArray("ifttts");
        }
        // A missing "ifttt_condition" key likewise leaves ifttt_condition null, and getContent
        // needs it non-null.
        JsonObject ifttt_conditionobjects = object.getAsJsonObject("ifttt_condition");

        Type objectReturnType;
        objectReturnType = new TypeToken<IftttCondition>() {
        }.getType();
        IftttCondition ifttt_condition = gson.fromJson(ifttt_conditionobjects, objectReturnType);
        conditions.ifttt_condition = ifttt_condition;

        Type listReturnType;
        // The TypeToken keeps the generic element type so Gson builds IftttCommand objects instead
        // of generic maps.
        listReturnType = new TypeToken<List<IftttCommand>>() {
        }.getType();
        List<IftttCommand> list = gson.fromJson(currentobject, listReturnType);
        conditions.commands = list;

        // Only an explicit key overrides the default: {"yourself":false} gives false, while an
        // object without the key keeps true and just logs.
        if (object.get("yourself") != null) {
            conditions.yourself = object.get("yourself").getAsBoolean();
        } else {
            LogManager.e("none yourself");
        }
        return conditions;
    }

    @Override
    public String getContent() {
        // Precondition: ifttt_condition must be set, e.g. by getConditions with the key present;
        // the shown content is that condition's device id.
        return ifttt_condition.getDevice_id();
    }

    @Override
    public Drawable getDrawableImage() {
        return null;
    }

    @Override
    public int getImageBackGroud() {
        return 0;
    }


    /**
     * Bound to JSON by field name; created_at and update_at stay as the raw strings from the JSON.
     */
    public static class IftttCondition {
        String id;
        String condition;
        String device_id;
        String extra_user_id;
        String channel_name;
        String extra;
        int user_id;
        boolean deleted;
        String created_at;
        String update_at;


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCondition() {
            return condition;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }

        public String getDevice_id() {
            return device_id;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public String getExtra_user_id() {
            return extra_user_id;
        }

        public void setExtra_user_id(String extra_user_id) {
            this.extra_user_id = extra_user_id;
        }

        public String getChannel_name() {
            return channel_name;
        }

        public void setChannel_name(String channel_name) {
            this.channel_name = channel_name;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public boolean isDeleted() {
            return deleted;
        }

        public void setDeleted(boolean deleted) {
            this.deleted = deleted;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getUpdate_at() {
            return update_at;
        }

        public void setUpdate_at(String update_at) {
            this.update_at = update_at;
        }
    }


    /**
     * Gson creates this class through its implicit no-argument constructor, so the field
     * initializers apply: a command without timing keys gets delay "0" and a window from "00:00"
     * to "24:00".
     */
    public static class IftttCommand {
        int id;
        String command;
        String device_id;
        String extra_user_id;
        String delay_time="0";
        String start_time="00:00";
        String end_time="24:00";
        String extra;
        int ifttt_condition_id;
        boolean deleted;
        String run_limit;
        String run_count;
        String created_at;
        String updated_at;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCommand() {
            return command;
        }

        public void setCommand(String command) {
            this.command = command;
        }

        public String getDevice_id() {
            return device_id;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public String getExtra_user_id() {
            return extra_user_id;
        }

        public void setExtra_user_id(String extra_user_id) {
            this.extra_user_id = extra_user_id;
        }

        public String getDelay_time() {
            // Falls back to "0" if the field was set to null, e.g. by setDelay_time(null); the
            // start and end getters below follow the same pattern.
            return delay_time==null?"0":delay_time;
        }

        public void setDelay_time(String delay_time) {
            this.delay_time = delay_time;
        }

        public String getStart_time() {
            return start_time==null?"00:00":start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time==null?"24:00":end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        /**
         * Parses the stored text anew on each call and returns a fresh JSONObject. Null text or
         * text that is not a JSON object gives null after logging the text and stack trace, so
         * callers must check for null.
         */
        public JSONObject getExtra() {
            if (extra != null) {
                try {
                    JSONObject json = new JSONObject(extra);
                    return json;
                } catch (Exception e) {
                    LogManager.e(extra);
                    LogManager.printStackTrace(e);
                }
            }
            return null;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public int getIfttt_condition_id() {
            return ifttt_condition_id;
        }

        public void setIfttt_condition_id(int ifttt_condition_id) {
            this.ifttt_condition_id = ifttt_condition_id;
        }

        public boolean isDeleted() {
            return deleted;
        }

        public void setDeleted(boolean deleted) {
            this.deleted = deleted;
        }

        public String getRun_limit() {
            return run_limit;
        }

        public void setRun_limit(String run_limit) {
            this.run_limit = run_limit;
        }

        public String getRun_count() {
            return run_count;
        }

        public void setRun_count(String run_count) {
            this.run_count = run_count;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }
    }
}
