package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * Stand-in for the app backend's IR code library (devices/* endpoints): models by category and
 * brand, each with its key codes, read from a data file (irlibrary.json); codes that users share
 * are added in memory. A model whose transmitter_name is empty serves every transmitter; its codes
 * are bare, so each hub whose frame the library knows (FRAMED) is served a copy of its own, with
 * the codes in that hub's frame.
 */
class IrLibrary {
    /** transmitter_name of the hubs whose frame the library knows. */
    private static final List<String> FRAMED = Arrays.asList("小狗", "遥控宝");
    private final List<JsonObject> models = new ArrayList<>();
    private int nextId = 1;

    IrLibrary(File file) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("models")) {
            JsonObject m = e.getAsJsonObject();
            m.addProperty("download_count", 0);
            models.add(m);
            nextId = Math.max(nextId, m.get("id").getAsInt() + 1);
        }
        for (JsonObject m : new ArrayList<>(models)) {
            if (!m.get("transmitter_name").getAsString().isEmpty()) continue;
            for (String hub : FRAMED) {
                JsonObject copy = m.deepCopy();
                copy.addProperty("id", nextId++);
                copy.addProperty("transmitter_name", hub);
                for (JsonElement op : copy.getAsJsonArray("operations"))
                    op.getAsJsonObject().addProperty("signal", frame(hub, op.getAsJsonObject().get("signal").getAsString()));
                models.add(copy);
            }
            m.addProperty("bare", true);
        }
    }

    /**
     * code in the frame that hub reads: the Dog's "FH" + code (DogController.sendHF), the
     * YaoKongBao's ff ee, d1 70 00 00 00 00, length, code, byte sum, ef fe (as it frames a learned code).
     */
    private static String frame(String hub, String code) {
        if (hub.equals("小狗")) return "4648" + code;
        String payload = String.format("D17000000000%04X", code.length() / 2) + code;
        int sum = 0;
        for (int i = 0; i < payload.length(); i += 2) sum += Integer.parseInt(payload.substring(i, i + 2), 16);
        return "FFEE" + payload + String.format("%02X", sum & 0xff) + "EFFE";
    }

    private static boolean matches(JsonObject m, String category, String brand, String transmitter) {
        String t = m.get("transmitter_name").getAsString();
        return m.get("category_name").getAsString().equals(category)
                && (brand == null || m.get("brand_name").getAsString().equals(brand))
                && (t.equals(transmitter) || t.isEmpty() && !(m.has("bare") && FRAMED.contains(transmitter)));
    }

    private JsonObject byId(String id) {
        for (JsonObject m : models) {
            if (m.get("id").getAsString().equals(id)) return m;
        }
        throw new BackendServer.Fail(404, "型号不存在: " + id);
    }

    /** [{id, name}] of the brands that have models of category. */
    JsonArray brands(String category, String transmitter) {
        TreeSet<String> names = new TreeSet<>();
        for (JsonObject m : models) {
            if (matches(m, category, null, transmitter)) names.add(m.get("brand_name").getAsString());
        }
        JsonArray a = new JsonArray();
        int i = 1;
        for (String name : names) {
            JsonObject b = new JsonObject();
            b.addProperty("id", i++);
            b.addProperty("name", name);
            a.add(b);
        }
        return a;
    }

    /** [{id, device_name, open_signal, brand_name, category_name, transmitter_name, download_count}]. */
    JsonArray models(String category, String brand, String transmitter) {
        JsonArray a = new JsonArray();
        for (JsonObject m : models) {
            if (!matches(m, category, brand, transmitter)) continue;
            JsonObject out = new JsonObject();
            for (String key : new String[]{"id", "device_name", "brand_name", "category_name", "transmitter_name", "download_count"}) {
                out.add(key, m.get(key));
            }
            String open = m.get("open").getAsString();
            for (JsonElement op : m.getAsJsonArray("operations")) {
                if (op.getAsJsonObject().get("name").getAsString().equals(open))
                    out.add("open_signal", op.getAsJsonObject().get("signal"));
            }
            a.add(out);
        }
        return a;
    }

    /** [{name, signal}] of model id. */
    JsonArray operations(String id) {
        return byId(id).getAsJsonArray("operations").deepCopy();
    }

    /** A shared model: {device_name, brand_name, device_category_name, transmitter_name, operations}. */
    JsonArray upload(JsonObject body) {
        JsonArray ops = body.has("operations") && body.get("operations").isJsonArray() ? body.getAsJsonArray("operations") : new JsonArray();
        JsonArray clean = new JsonArray();
        for (JsonElement e : ops) {
            JsonObject op = new JsonObject();
            op.addProperty("name", BackendServer.needField(e.getAsJsonObject(), "name"));
            op.addProperty("signal", BackendServer.needField(e.getAsJsonObject(), "signal"));
            clean.add(op);
        }
        if (clean.size() == 0) throw new BackendServer.Fail(400, "没有可上传的按键");
        JsonObject m = new JsonObject();
        m.addProperty("id", nextId++);
        m.addProperty("category_name", BackendServer.needField(body, "device_category_name"));
        m.addProperty("brand_name", BackendServer.needField(body, "brand_name"));
        m.addProperty("transmitter_name", BackendServer.str(body, "transmitter_name"));
        m.addProperty("device_name", BackendServer.needField(body, "device_name"));
        m.addProperty("open", clean.get(0).getAsJsonObject().get("name").getAsString());
        m.add("operations", clean);
        m.addProperty("download_count", 0);
        models.add(m);
        return clean.deepCopy();
    }

    JsonObject addDownload(String id) {
        JsonObject m = byId(id);
        m.addProperty("download_count", m.get("download_count").getAsInt() + 1);
        JsonObject o = BackendServer.ok();
        o.add("download_count", m.get("download_count"));
        return o;
    }
}
