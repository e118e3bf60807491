/*
 * Gathers the app's shared constants: keys for stored settings (PKEY_), action and flag names
 * (FKEY_), global-state names (GKEY_), notification ids, UDP ports, handler message codes, an icon
 * name list and the server URLs. Most members are compile-time constants, which Java copies into
 * each use. Reading a member that is not a compile-time constant, such as
 * FKEY_YINGSHI_DATA_ADDERESS, a URL_ field, LOCAL_IP or ELERIC_ICONS, runs the class initializer.
 * That initializer dereferences MyApplication.context and MyApplication.mBaseContext, so both must
 * be set before the first such read. The URL fields are settled in order: production defaults,
 * staging values when LogManager.DEBUG_MODE is on, then a stored PKEY_SERVER_HOST value, which
 * wins when present.
 */
package com.renbenix.mainaplication.util;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.view.ElericImage;

public class KeyList
{
    public final static String UMENG_EVENT_ERRORCOMMANDNAME = "errorcommandname";
    public final static String FKEY_TAG_AUTOCREATED = "FKEY_TAG_AUTOCREATED";
    public final static String GKEY_WIFI_DOG_FOUNDED = null;
    public final static String FKEY_UMENG_NEW_VERSION = "NEW_VERSION";
    public final static String FKEY_UMENG_NEW_APK = "NEW_APK";
    public final static String FKEY_UMENG_YINGSHI_SO_URI = "YINGSHI_SO_URL_V5";
    public final static String FKE_BL_KEY = "7WQRF7CdDPhyrRG516nNLDRRsPj9FPOk5gFkSKvqYicafKJ0ycHsDLjRL0REruvYsfBwKCmvC1oTfzcd94EBNF3PLq6ioB1jMXqnzaG7DyfbB+SH+gA=";

    /**
     * PKEY_ strings name stored settings, the same kind of key the static block reads through
     * getPrefString. Most values equal their constant's name. Renaming a constant is harmless, but
     * changing a value leaves data saved under the old string unreachable.
     */
    public static final String PKEY_TASK_LASTUPDTE_TIME = "PKEY_TASK_LASTUPDTE_TIME";
    public static final String PKEY_NONE_VALUE_NOTICE_TASK = "PKEY_NONE_VALUE_NOTICE_TASK";
    public static final String PKEY_NONE_VALUE_NOTICE_APLIACE = "PKEY_NONE_VALUE_NOTICE_APLIACE";
    public static final String PKEY_PROCTECT_CLOSE_TIME = "PKEY_PROCTECT_CLOSE_TIME";
    public static final String PKEY_PROCTECT_START_TIME = "PKEY_PROCTECT_START_TIME";
    public static final String PKEY_HUANTENG_TOKEN = "PKEY_HUANTENG_TOKEN";
    public static final String PKEY_HUANTENG_TOKEN_AVALIBETIME = "PKEY_HUANTENG_TOKEN_AVALIBETIME";
    public static final String PKEY_HUANTENG_REFRESH_TOKEN = "PKEY_HUANTENG_REFRESH_TOKEN";
    public static final String PKEY_HUANTENG_WEBSOCKET_TOKEN = "PKEY_HUANTENG_WEBSOCKET_TOKEN";
    public static final String PKEY_DEFAULT_CAMERA_MAC = "PKEY_DEFAULT_CAMERA_MAC";
    public static final String PKEY_DEFAULT_CAMERA_NAME = "PKEY_DEFAULT_CAMERA_NAME";
    public static final String PKEY_HUANTENG_DEVICE_UUID = "PKEY_HUANTENG_DEVICE_UUID";
    public static final String PKEY_HUANTENG_ACCOUNT = "PKEY_HUANTENG_ACCOUNT";
    public static final String PKEY_HUANTENG_UID = "PKEY_HUANTENG_UID";
    public static final String PKEY_HUANTENG_IS_LOGIN = "PKEY_HUANTENG_IS_LOGIN";
    public static final String PKEY_YINGSHI_TOKEN = "PKEY_YINGSHI_TOKEN";
    public static final String PKEY_YINGSHI_ACCOUNT = "PKEY_YINGSHI_ACCOUNT";
    public static final String PKEY_HAIER_TOKEN = "PKEY_HAIER_TOKEN";
    public static final String PKEY_HAIER_PMS_IP = "PKEY_HAIER_PMS_IP";
    public static final String PKEY_HAIER_PMS_PORT = "PKEY_HAIER_PMS_PORT";
    public static final String PKEY_HAIER_USERNAME = "PKEY_HAIER_USERNAME";
    public static final String PKEY_HAIER_IS_LOGIN = "PKEY_HAIER_IS_LOGIN";
    public static final String PKEY_HAIER_USER_ID = "PKEY_HAIER_USER_ID";
    public static final String PKEY_YINGSHI_IS_LOGIN = "PKEY_YINGSHI_IS_LOGIN";
    public static final String PKEY_YINGSHI_USER_ID = "PKEY_YINGSHI_USER_ID";
    public static final String PKEY_YINGSHI_REFRESH_TIME = "PKEY_YINGSHI_REFRESH_TIME";
    public static final String PKEY_YINGSHI_SDK_INITED = "PKEY_YINGSHI_SDK_INITED";
    public static final String PKEY_TALLETRO_PASSWORD = "PKEY_TALLETRO_PASSWORD";
    public static final String PKEY_TALLETRO_GATEWAY_ID = "PKEY_TALLETRO_GATEWAY_ID";
    public static final String PKEY_TALLETRO_IS_LOGIN = "PKEY_TALLETRO_IS_LOGIN";
    public static final String PKEY_VERSION_NUMBER = "PKEY_VERSION_NUMBER";
    public static final String PKEY_VERSION_NAME = "PKEY_VERSION_NAME";
    public static final String PKEY_INTRODUCE_VERSION = "PKEY_INTRODUCE_VERSION";
    public static final String PKEY_BOOLEAN_SELF_LOGIN = "PKEY_BOOLEAN_SELF_LOGIN";
    public static final String PKEY_BOOLEAN_AUTO_BINDACCOUNT = "PKEY_BOOLEAN_AUTO_BINDACCOUNT";
    public static final String PKEY_BOOLEAN_YINGSHI_NEEDVALIDATE = "PKEY_BOOLEAN_YINGSHI_NEEDVALIDATE";
    public static final String PKEY_BOOLEAN_CONNFIGED_DEVICE = "PKEY_BOOLEAN_CONNFIGED_DEVICE";
    public static final String PKEY_BOOLEAN_AUTO_SYNC_DATA = "PKEY_BOOLEAN_AUTO_SYNC_DATA";
    public static final String PKEY_BOOLEAN_AUTO_CREAT_ELERIC = "PKEY_BOOLEAN_AUTO_CREAT_ELERIC";
    public static final String PKEY_BOOLEAN_ENABLE_NOTIFY = "PKEY_BOOLEAN_ENABLE_NOTIFY";
    public static final String PKEY_BOOLEAN_TEST_ACCOUNT = "PKEY_BOOLEAN_TEST_ACCOUNT";
    public static final String PKEY_CONFIG_ROOMS = "PKEY_CONFIG_ROOMS";
    public static final String PKEY_CONFIG_NAMES = "PKEY_CONFIG_NAMES";
    public static final String PKEY_SELF_USERID = "PKEY_SELF_USERID";
    public static final String PKEY_SELF_ACCOUNT = "PKEY_SELF_ACCOUNT";
    public static final String PKEY_SELF_PASSWORD = "PKEY_SELF_PASSWORD";
    public static final String PKEY_SELF_TOKEN = "PKEY_SELF_TOKEN";
    public static final String PKEY_RECO_APIKEY = "PKEY_RECO_APIKEY";
    public static final String PKEY_RECO_NAME = "PKEY_RECO_NAME";
    public static final String PKEY_RECO_PASSWD = "PKEY_RECO_PASSWD";
    public static final String PKEY_RECO_TOKEN = "PKEY_RECO_TOKEN";
    public static final String PKEY_SELF_TOKEN_AVALIB_TIME = "PKEY_SELF_TOKEN_AVALIB_TIME";
    public static final String PKEY_IS_HUANTENG_BINDED = "PKEY_IS_HUANTENG_BINDED";
    /**
     * The value differs from the constant's name, so any code that builds this key from the name
     * text will miss the stored entry.
     */
    public static final String PKEY_IS_XIAOK_BINDED = "PKEY_IS_XIAOK_BIND_SERVER";
    public static final String PKEY_IS_HAIER_BINDED = "PKEY_IS_HAIER_BINDED";
    public static final String PKEY_IS_HAIER_ACCTYPE = "PKEY_IS_HAIER_ACCTYPE";
    public static final String PKEY_IS_RECO_BINDED = "PKEY_IS_RECO_BINDED";
    public static final String PKEY_WIFI_SSID = "PKEY_WIFI_SSID";
    public static final String PKEY_WIFI_PASSWD = "PKEY_WIFI_PASSWD";
    public static final String PKEY_WEATHERINFO = "PKEY_WEATHERINFO";
    public static final String PKEY_LOCINFO = "PKEY_LOCINFO";
    public static final String PKEY_REMOVE_DEVICE_TAG = null;
    public static final String PKEY_FIND_DEVICE_TAG =  null;
    public static final String PKEY_APLIACE_LASTUPDTE_TIME = "PKEY_APLIACE_LASTUPDTE_TIME";
    public static final String PKEY_SCENE_LASTUPDTE_TIME = "PKEY_SCENE_LASTUPDTE_TIME";
    public static final String PKEY_DEVICE_LASTUPDTE_TIME = "PKEY_DEVICE_LASTUPDTE_TIME";
    public static final String PKEY_DEVICECOMMAND_LASTUPDTE_TIME = "PKEY_DEVICECOMMAND_LASTUPDTE_TIME";
    public static final String PKEY_LAST_PROGRAM_TIMINATE_TIME = "PKEY_LAST_PROGRAM_TIMINATE_TIME";
    public static final String PKEY_BOOLEAN_DOOR_SENSOR_STATUS = "PKEY_BOOLEAN_DOOR_SENSOR_STATUS";
    /**
     * The name ends in an underscore that the value lacks.
     */
    public final static String PKEY_IFTTT_ALERT_WARNING_ = "PKEY_IFTTT_ALERT_WARNING";
    public static final String PKEY_XIAOK_USERNAME = "PKEY_XIAOK_USERNAME";
    public static final String PKEY_XIAOK_IS_LOGIN = "PKEY_XIAOK_IS_LOGIN";
    public static final String PKEY_XIAOK_USERID = "PKEY_XIAOK_USERID";
    public static final String PKEY_XIAOK_TOKEN = "PKEY_XIAOK_TOKEN";
    public static final String PKEY_XIAOK_TOKEN_AVALIBETIME = "PKEY_XIAOK_TOKEN_AVALIBETIME";
    public static final String PKEY_XIAOK_REFRESH_TOKEN = "PKEY_XIAOK_REFRESH_TOKEN";

    public final static String FKEY_RUN = "FKEY_RUN";
    public final static String FKEY_PAUSE = "FKEY_PAUSE";
    public final static String FKEY_OPEN = "FKEY_OPEN";
    public final static String FKEY_SWITCH_OPEN = "FKEY_SWITCH_OPEN";
    public final static String FKEY_SWITCH_CLOSE = "FKEY_SWITCH_CLOSE";
    public final static String FKEY_SWITCH_STOP = "FKEY_SWITCH_STOP";
    public final static String FKEY_SWITCH_CHANGE = "FKEY_SWITCH_CHANGE";
    public final static String FKEY_CLOSE = "FKEY_CLOSE";
    /**
     * A date pattern in SimpleDateFormat or DateTimeFormatter notation. 'T' is a literal, SSS is
     * milliseconds, and XXX is an offset written as +08:00, or Z for UTC.
     */
    public final static String FKEY_TIME_FORMART = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    public final static String GKEY_BOOL_CONFIGING = "GKEY_BOOL_CONFIGING";
    public final static String GKEY_LOCALONLINE_DEVICES = "GKEY_LOCALONLINE_DEVICES";
    public final static String GKEY_REMOTEONLINE_DEVICES = "GKEY_REMOTEONLINE_DEVICES";
    public final static String GKEY_THIRDPART_MANAGER = "GKEY_THIRDPART_MANAGER";
    public final static String GKEY_COFIGED_DEVICES = "GKEY_COFIGED_DEVICES";
    public final static String GKEY_BLNETWORK = "GKEY_BLNETWORK";
    public final static String GKEY_IS_XIAOK_REFRESHING_TOKEN = "GKEY_IS_XIAOK_REFRESHING_TOKEN";
    public final static String GKEY_IS_HUANTENG_REFRESHING_TOKEN = "GKEY_IS_HUANTENG_REFRESHING_TOKEN";

    /**
     * The value ends in a slash, so a file name can be appended to it directly.
     */
    public final static String SDCARD_PATH = "/sdcard/renbenix/";
    /**
     * This is not a compile-time constant. It is computed once, during class initialization, from
     * the app-private files directory plus a subfolder, and that step needs MyApplication.context
     * to be set already.
     */
    public final static String FKEY_YINGSHI_DATA_ADDERESS = MyApplication.context.getFilesDir() + "/yingshi/";

    public final static int UDP_PORT = 0;

    /**
     * The URL fields are not final because the static block below may overwrite them. Later
     * assignments replace earlier ones, so a stored host beats the debug values.
     */
    public static String URL_HEAD = "http://api.backend.example:80/api/";
    public static String URL_PRODUCT = "http://api.backend.example:80/mobile/#";
    public static String URL_ORDERS = "http://api.backend.example:80/mobile/#/orders";
    public static String URL_CART = "http://api.backend.example:80/mobile/#/cart";
    static
    {
        // In debug mode the API base moves to staging but keeps plain http on port 80.
        if(LogManager.DEBUG_MODE){
            URL_HEAD = "http://stage.backend.example:80/api/";
        }
        // The staging page URLs use https with no explicit port, unlike the staging API base
        // above.
        if(LogManager.DEBUG_MODE){
            URL_PRODUCT = "https://stage.backend.example/mobile/#";
            URL_ORDERS = "https://stage.backend.example/mobile/#/orders";
            URL_CART = "https://stage.backend.example/mobile/#/cart";
        }
        // PKEY_SERVER_HOST (e.g. "http://127.0.0.1:8080/") points the API and shop pages at another server for runs and tests
        String host = MyApplication.mBaseContext.getPrefString("PKEY_SERVER_HOST");
        // The host is concatenated as is, so it must end in a slash. Without one, the port or path
        // runs straight into "api/" or "mobile/#".
        if (host != null) {
            URL_HEAD = host + "api/";
            URL_PRODUCT = host + "mobile/#";
            // These two are built from the URL_PRODUCT value just assigned, so all three page URLs
            // share the overriding host.
            URL_ORDERS = URL_PRODUCT + "/orders";
            URL_CART = URL_PRODUCT + "/cart";
        }
    }

    /**
     * The ids 1000 to 1005 are all distinct. A new id should avoid this range so that it does not
     * share a value with an existing one.
     */
    public final static int NOTIFACATION_ID_YINGSHIDOWNLOAD = 1000;
    public final static int NOTIFACATION_IR_WARNING = 1001;
    public final static int NOTIFACATION_ID_DOWNLOAD_APK = 1002;
    public final static int NOTIFACATION_ID_ACCOUNT_WARNING = 1003;
    public final static int NOTIFACATION_ID_YINGSHI_WARNING = 1004;
    public final static int NOTIFACATION_ID_HUANTENG_WARNING = 1005;
    public final static int DOG_SET_OVER = 0;
    /**
     * This has the same value as RECO_UDP_PORT, but the two are separate constants, so changing
     * one does not change the other.
     */
    public final static int DOG_UDP_PORT = 48899;
    public final static int RECO_UDP_PORT = 48899;
    public final static int YAOKONGBAO_UDP_PORT = 9001;
    public final static long SHORT_DELAY_TIME = 0;

    public final static String ACTION_START_CONFIG_THIRDPART = null;

    /**
     * Message codes 100 and 101 must stay distinct for the two kinds of update to be told apart.
     */
    public final static int HANDLER_PROGRESS_UPDATE = 100;
    public final static int HANDLER_TIPTEXT_UPDATE = 101;

    /**
     * This field is mutable and is never assigned in this class, so it stays null until other code
     * sets it.
     */
    public static String LOCAL_IP;

    /**
     * The array stores enum names rather than the constants themselves, so
     * ElericImage.valueOf(entry) maps an entry back. Renaming an ElericImage constant changes the
     * string stored here.
     */
    public static final String []ELERIC_ICONS = new String[] {

			ElericImage.AC.name(),
			ElericImage.COMPUT.name(),
			ElericImage.CURTAIN.name(),
			ElericImage.DESKLIGHT.name(),
			ElericImage.DOOR.name(),
			ElericImage.FRIAGE.name(),
			ElericImage.SMOKE.name(),
			ElericImage.SOCKET.name(),
			ElericImage.SWITCH.name(),
			ElericImage.TOPLIGHT.name(),
			ElericImage.TV.name(),
			ElericImage.HEATING.name(),
			ElericImage.WATERHEATER.name(),
			ElericImage.WATERHEATER.name()

			};
}
