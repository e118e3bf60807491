package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app backend's IFTTT part, one per user: rules (a condition on a device and the
 * commands it runs), arming (alert_state of every rule), timed arm/disarm tasks and the condition
 * log the app syncs (events with result_time in epoch seconds).
 */
class IftttRules {
    private boolean alertState;
    private int nextId = 1;
    private final List<JsonObject> rules = new ArrayList<>();
    private final List<JsonObject> autoTasks = new ArrayList<>();
    private final List<JsonObject> log = new ArrayList<>();

    private JsonObject find(String deviceId, String condition) {
        for (JsonObject rule : rules) {
            JsonObject c = rule.getAsJsonObject("ifttt_condition");
            if (c.get("device_id").getAsString().equals(deviceId) && c.get("condition").getAsString().equals(condition))
                return rule;
        }
        return null;
    }

    JsonObject status() {
        JsonObject o = BackendServer.ok();
        JsonArray a = new JsonArray();
        for (JsonObject rule : rules) a.add(rule);
        o.add("ifttt_conditions", a);
        o.addProperty("alert_state", alertState);
        return o;
    }

    /** Makes or replaces the rule for body's device_id and condition. */
    JsonObject create(JsonObject body, long now) {
        String deviceId = BackendServer.needField(body, "device_id");
        String condition = BackendServer.needField(body, "condition");
        JsonObject old = find(deviceId, condition);
        if (old != null) rules.remove(old);
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId++);
        c.addProperty("condition", condition);
        c.addProperty("device_id", deviceId);
        c.addProperty("extra_user_id", BackendServer.str(body, "extra_user_id"));
        int cut = condition.indexOf('_');
        c.addProperty("channel_name", cut < 0 ? condition : condition.substring(0, cut));
        c.addProperty("extra", body.has("extra") ? body.get("extra").toString() : "{}");
        c.addProperty("user_id", 0);
        c.addProperty("deleted", false);
        c.addProperty("alert_state", alertState);
        c.addProperty("created_at", BackendServer.date(now));
        c.addProperty("update_at", BackendServer.date(now));
        JsonArray commands = new JsonArray();
        if (body.has("commands") && body.get("commands").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("commands")) {
                JsonObject in = e.getAsJsonObject();
                JsonObject cmd = new JsonObject();
                cmd.addProperty("id", nextId++);
                cmd.addProperty("command", BackendServer.str(in, "command"));
                cmd.addProperty("device_id", BackendServer.str(in, "device_id"));
                cmd.addProperty("extra_user_id", BackendServer.str(in, "extra_user_id"));
                cmd.addProperty("extra", in.has("extra") ? in.get("extra").toString() : "{}");
                commands.add(cmd);
            }
        }
        JsonObject rule = new JsonObject();
        rule.add("ifttt_condition", c);
        rule.add("commands", commands);
        rule.addProperty("yourself", true);
        rules.add(rule);
        JsonObject o = BackendServer.ok();
        o.add("ifttt_condition", c);
        return o;
    }

    JsonObject delete(String deviceId, String condition) {
        JsonObject rule = find(deviceId, condition);
        if (rule != null) rules.remove(rule);
        JsonObject o = BackendServer.ok();
        o.addProperty("deleted", rule != null ? 1 : 0);
        return o;
    }

    /** Arms or disarms every rule (and the ones made later), and logs it. */
    JsonObject setAlert(boolean state, long now) {
        alertState = state;
        for (JsonObject rule : rules) rule.getAsJsonObject("ifttt_condition").addProperty("alert_state", state);
        JsonObject event = new JsonObject();
        event.addProperty("category", "alert_enable");
        event.addProperty("alert_state", state);
        event.addProperty("result_time", now / 1000);
        log.add(event);
        JsonObject o = BackendServer.ok();
        o.addProperty("alert_state", state);
        return o;
    }

    /**
     * One-key arming: a notify rule for each door sensor and camera among the user's synced
     * devices that has none yet, then everything armed.
     */
    JsonObject init(String phone, Map<String, JsonObject> devices, long now) {
        for (JsonObject d : devices.values()) {
            if (d.get("deleted").getAsBoolean()) continue;
            String type = d.get("deviceType").getAsString();
            String mac = d.get("macadd").getAsString();
            String condition = null;
            String deviceId = mac;
            if (type.equals("HUANTENG_DOORSENSOR") && mac.length() > 1) {
                condition = "HUANTENG_DOORSENSORS_TRUE";
                deviceId = mac.substring(1);
            } else if (type.equals("YINGSHI_CAMERA")) {
                condition = "YINGSHI_CAMERA_ALERT";
            }
            if (condition == null || find(deviceId, condition) != null) continue;
            JsonObject body = new JsonObject();
            body.addProperty("device_id", deviceId);
            body.addProperty("condition", condition);
            JsonArray commands = new JsonArray();
            JsonObject notify = new JsonObject();
            notify.addProperty("command", "MAGI4U_NOTIFICATION_SEND");
            notify.addProperty("device_id", phone);
            notify.addProperty("extra_user_id", phone);
            commands.add(notify);
            body.add("commands", commands);
            create(body, now);
        }
        setAlert(true, now);
        return status();
    }

    JsonObject createAutoTask(JsonObject body, long now) {
        JsonObject task = new JsonObject();
        task.addProperty("id", nextId++);
        task.addProperty("enable", body.has("alert_enable") && body.get("alert_enable").getAsBoolean());
        task.addProperty("trigger_time", BackendServer.needField(body, "trigger_time"));
        task.add("ifttt_condition_ids", body.has("ifttt_condition_ids") ? body.get("ifttt_condition_ids") : new JsonArray());
        task.addProperty("last_run", now);
        autoTasks.add(task);
        JsonObject o = BackendServer.ok();
        o.add("auto_task", task);
        return o;
    }

    JsonObject autoTasks() {
        JsonObject o = BackendServer.ok();
        JsonArray a = new JsonArray();
        for (JsonObject task : autoTasks) a.add(task);
        o.add("auto_tasks", a);
        return o;
    }

    JsonObject deleteAutoTasks(JsonObject body) {
        List<Integer> ids = new ArrayList<>();
        if (body.has("auto_task_ids") && body.get("auto_task_ids").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("auto_task_ids")) ids.add(e.getAsInt());
        }
        autoTasks.removeIf(task -> ids.contains(task.get("id").getAsInt()));
        return BackendServer.ok();
    }

    JsonObject deleteAllAutoTasks() {
        autoTasks.clear();
        return BackendServer.ok();
    }

    /**
     * Runs each timed task ("HH:mm", local time) whose time of day has come since it last ran:
     * sets alert_state of its rules (all rules when it names none) and logs it.
     */
    void runAutoTasks(long now) {
        for (JsonObject task : autoTasks) {
            String[] hm = task.get("trigger_time").getAsString().split(":");
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(now);
            try {
                at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0].trim()));
                at.set(Calendar.MINUTE, hm.length > 1 ? Integer.parseInt(hm[1].trim()) : 0);
            } catch (NumberFormatException e) {
                continue;
            }
            at.set(Calendar.SECOND, 0);
            at.set(Calendar.MILLISECOND, 0);
            if (at.getTimeInMillis() > now) at.add(Calendar.DAY_OF_MONTH, -1);
            long due = at.getTimeInMillis();
            if (task.get("last_run").getAsLong() >= due) continue;
            task.addProperty("last_run", due);
            boolean enable = task.get("enable").getAsBoolean();
            JsonArray ids = task.getAsJsonArray("ifttt_condition_ids");
            for (JsonObject rule : rules) {
                JsonObject c = rule.getAsJsonObject("ifttt_condition");
                if (ids.size() == 0 || ids.contains(c.get("id"))) c.addProperty("alert_state", enable);
            }
            JsonObject event = new JsonObject();
            event.addProperty("category", "auto_enable");
            event.addProperty("enable", enable);
            event.addProperty("result_time", due / 1000);
            log.add(event);
        }
    }

    /** A device's condition happened: logged when a rule watches it. */
    boolean report(String condition, String deviceId, String result, long now) {
        if (find(deviceId, condition) == null) return false;
        JsonObject event = new JsonObject();
        event.addProperty("condition", condition);
        event.addProperty("device_id", deviceId);
        event.addProperty("result_time", now / 1000);
        if (result != null) event.addProperty("result", result);
        log.add(event);
        return true;
    }

    JsonArray log(long start, long end) {
        JsonArray a = new JsonArray();
        for (JsonObject event : log) {
            long ms = event.get("result_time").getAsLong() * 1000;
            if (ms >= start && ms <= end) a.add(event);
        }
        return a;
    }
}
