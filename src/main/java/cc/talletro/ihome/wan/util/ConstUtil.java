package cc.talletro.ihome.wan.util;

/**
 * Addresses of the gateway service. No server host is built in, so the list is empty
 * unless the system property talletro.hosts (comma-separated names or IPs) gives one; the
 * properties below point the TCP port and the LAN search probe elsewhere, e.g. at a stand-in on
 * 127.0.0.1.
 */
public class ConstUtil {

	/** TCP port, default 12002 (see BasicNetSDK.connect) */
	public static final String PROP_PORT = "talletro.port";
	/** host the search probe goes to instead of the multicast groups */
	public static final String PROP_SEARCH_HOST = "talletro.search.host";
	/** port of the search probe, default 7301 */
	public static final String PROP_SEARCH_PORT = "talletro.search.port";
	/** local port the search binds, default 7302 */
	public static final String PROP_SEARCH_LOCAL_PORT = "talletro.search.localport";

	public static String[] SVR_HOST_ARR = System.getProperty("talletro.hosts", "").isEmpty()
			? new String[0] : System.getProperty("talletro.hosts").split(",");
}
