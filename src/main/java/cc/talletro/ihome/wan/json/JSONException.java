package cc.talletro.ihome.wan.json;

/**
 * Thrown by the SDK's JSON classes when text does not parse or a key/index is missing or of
 * another type.
 */
public class JSONException extends Exception {

	public JSONException(String message) {
		super(message);
	}
}
