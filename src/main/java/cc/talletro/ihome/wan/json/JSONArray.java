/*
 * Wraps the platform org.json.JSONArray so the SDK exposes its own JSONObject, JSONArray and
 * JSONException types. Wrappers passed to put are unwrapped to their org.json form, and objects
 * read out are wrapped again.
 */
package cc.talletro.ihome.wan.json;

/**
 * JSON array of the SDK's messages, kept in the platform's org.json.JSONArray.
 */
public class JSONArray {

	final org.json.JSONArray arr;

	public JSONArray() {
		arr = new org.json.JSONArray();
	}

	/**
	 * Package-private so only this package can wrap an existing org.json array. The wrapper shares
	 * that array rather than copying it, so a change made through either one shows in both.
	 */
	JSONArray(org.json.JSONArray arr) {
		this.arr = arr;
	}

	public JSONArray put(Object value) {
		if (value instanceof JSONObject) {
			value = ((JSONObject) value).obj;
		} else if (value instanceof JSONArray) {
			value = ((JSONArray) value).arr;
		}
		arr.put(value);
		return this;
	}

	public int length() {
		return arr.length();
	}

	public JSONObject getJSONObject(int index) throws JSONException {
		try {
			return new JSONObject(arr.getJSONObject(index));
		} catch (org.json.JSONException e) {
			// Rethrown as the SDK's own exception, keeping only the message.
			throw new JSONException(e.getMessage());
		}
	}

	public JSONObject optJSONObject(int index) {
		org.json.JSONObject obj = arr.optJSONObject(index);
		return obj == null ? null : new JSONObject(obj);
	}

	public String getString(int index) throws JSONException {
		try {
			return arr.getString(index);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	@Override
	public String toString() {
		return arr.toString();
	}
}
