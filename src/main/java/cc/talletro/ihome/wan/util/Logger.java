package cc.talletro.ihome.wan.util;

/**
 * The SDK's log, at debug level (java.util.logging FINE) under the name "talletro".
 */
public class Logger {

	private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("talletro");

	public static void debug(String msg) {
		LOG.fine(msg);
	}
}
