/*
 * Wraps the platform org.json.JSONObject behind the SDK's own types. Put unwraps the SDK's
 * JSONObject and JSONArray values to their org.json form, and the array getters wrap nested arrays
 * again, so callers never handle org.json types. Each org.json.JSONException is rethrown as the
 * SDK's JSONException, with only its message kept.
 */
package cc.talletro.ihome.wan.json;

/**
 * JSON object of the SDK's messages, kept in the platform's org.json.JSONObject.
 */
public class JSONObject {

	final org.json.JSONObject obj;

	public JSONObject() {
		obj = new org.json.JSONObject();
	}

	JSONObject(org.json.JSONObject obj) {
		this.obj = obj;
	}

	/**
	 * Text that does not parse as a JSON object fails here with JSONException.
	 */
	public JSONObject(String json) throws JSONException {
		try {
			obj = new org.json.JSONObject(json);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	/**
	 * A null value removes the key.
	 */
	public JSONObject put(String name, Object value) throws JSONException {
		// Converts SDK wrappers to the org.json objects they hold, so nested values are stored as
		// real JSON objects and arrays.
		if (value instanceof JSONObject) {
			value = ((JSONObject) value).obj;
		} else if (value instanceof JSONArray) {
			value = ((JSONArray) value).arr;
		}
		try {
			obj.put(name, value);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
		return this;
	}

	public String getString(String name) throws JSONException {
		try {
			return obj.getString(name);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public String optString(String name) {
		return obj.optString(name);
	}

	public String optString(String name, String fallback) {
		return obj.optString(name, fallback);
	}

	public JSONArray getJSONArray(String name) throws JSONException {
		try {
			return new JSONArray(obj.getJSONArray(name));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public JSONArray optJSONArray(String name) {
		org.json.JSONArray arr = obj.optJSONArray(name);
		// Returns null, not an empty array, when the key is missing or not an array. The entity
		// classes replace that null with an empty array themselves.
		return arr == null ? null : new JSONArray(arr);
	}

	@Override
	public String toString() {
		return obj.toString();
	}
}
