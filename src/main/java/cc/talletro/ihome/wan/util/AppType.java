package cc.talletro.ihome.wan.util;

/**
 * Client kinds sent as appType when connecting to a gateway.
 */
public class AppType {

	public static final String TYPE_ANDROID_PHONE = "1";
}
