/*
 * Starts every Standin server, writes the app's preference keys so each vendor client talks to
 * loopback, reruns MyApplication.onCreate and then walks the app from the splash screen to home.
 * After that it pumps service starts so discovery can run, and finally opens ConfigDeviceActivity
 * to show what was found. Every screen passes through show, which prints the screen's visible
 * texts and renders it to a numbered PNG. The shown counter is the only state shared between
 * steps, and it orders the file names.
 */
package com.renbenix.mainaplication;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callator.sup.common.utl.BaseContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.backend.BackendServer;
import standin.broadlink.StandinBroadlinkSdkServer;
import standin.dog.StandinDog;
import standin.ezviz.StandinEzvizTransfer;
import standin.gateway.StandinGateway;
import standin.haier.StandinHaierCloud;
import standin.huanteng.StandinHuanteng;
import standin.reco.StandinReco;
import standin.revogi.StandinRevogi;
import standin.wiwo.WiwoDevice;
import standin.xiaok.StandinXiaoK;
import standin.yaokongbao.StandinYaoKongBao;

/**
 * The app's start command (README), not a test: starts every stand-in on loopback, points the app's
 * settings at them and runs the app from StartActivity in Robolectric, the app's host here. Each
 * screen shown prints its texts and is saved as target/screens/NN-Name.png. Run it with
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Numbers the screens; show increments it before formatting, so the first file is
     * 01-StartActivity.
     */
    private int shown;

    @Test
    public void start() throws Exception {
        BaseContext prefs = MyApplication.mBaseContext;
        BackendServer backend = AppHarness.backend();
        // Registers two codes on the backend, worth 100 and 500, so the redeem screen has
        // something to accept.
        backend.addRedeemCode("GIFT100", 100);
        backend.addRedeemCode("GIFT500", 500);
        AppHarness.phoneStorage();
        // Servers given fixed ports here (12002, 7301, 8081 to 8083, 8086, 8087) must match the
        // URLs in settings below. Servers started with port 0 pick a free port, which is read back
        // through udpPort, tcpPort or httpPort.
        new StandinGateway("50294D201234", "201234").start(12002, 7301);
        new WiwoDevice("accf23aabbcc", "313233343536373839306162").start("127.0.0.2");
        StandinHuanteng.start(8081, 6002);
        StandinXiaoK.start(8082);
        StandinHaierCloud.start(8083);
        StandinReco reco = StandinReco.start(0);
        StandinRevogi revogi = StandinRevogi.start(0, 0);
        StandinBroadlinkSdkServer.start(8086);
        StandinEzvizTransfer.start(8087);
        StandinDog dog = StandinDog.start(0, 0);
        StandinYaoKongBao ykb = StandinYaoKongBao.start(0);
        // Key and value pairs written as preference strings; revogi.apHost() is the only value
        // taken from a running server rather than written out literally.
        String[][] settings = { { "talletro.hosts", "127.0.0.1" }, { "talletro.search.host", "127.0.0.1" },
                { "wiwo.ap.host", "127.0.0.2" }, { "wiwo_device_host", "127.0.0.2" }, { "smartlink_host", "127.0.0.2" },
                { "PKEY_HUANTENG_SERVER", "http://127.0.0.1:8081" }, { "PKEY_HUANTENG_WEBSOCKET", "ws://127.0.0.1:6002" },
                { "PKEY_XIAOK_SERVER", "http://127.0.0.1:8082" }, { "PKEY_HAIER_SERVER", "http://127.0.0.1:8083" },
                { "PKEY_RECO_UDP_HOST", "127.0.0.1" },
                { "PKEY_BROADLINK_SDK_SERVER", "http://127.0.0.1:8086" },
                { "PKEY_YINGSHI_API_URL", "http://127.0.0.1:8087" }, { "PKEY_YINGSHI_WEB_URL", "http://127.0.0.1:8087" },
                { "PKEY_YINGSHI_SO_URL", "http://127.0.0.1:8087/sdk.zip" },
                { "PKEY_DOG_UDP_HOST", "127.0.0.1" }, { "PKEY_DOG_AP_HOST", "127.0.0.1" },
                { "PKEY_REVOGI_UDP_HOST", "127.0.0.1" }, { "PKEY_REVOGI_AP_HOST", revogi.apHost() },
                { "PKEY_YAOKONGBAO_UDP_HOST", "127.0.0.1" } };
        for (String[] s : settings)
            prefs.setPrefString(s[0], s[1]);
        // the LAN devices on free ports: the app's finders bind the devices' own ports themselves
        prefs.setPrefInteger("PKEY_RECO_UDP_PORT", reco.udpPort());
        prefs.setPrefInteger("PKEY_DOG_UDP_PORT", dog.udpPort());
        prefs.setPrefInteger("PKEY_DOG_TCP_PORT", dog.tcpPort());
        prefs.setPrefInteger("PKEY_REVOGI_UDP_PORT", revogi.udpPort());
        prefs.setPrefInteger("PKEY_REVOGI_HTTP_PORT", revogi.httpPort());
        prefs.setPrefInteger("PKEY_YAOKONGBAO_UDP_PORT", ykb.udpPort());
        // Runs after all preferences are written, so anything onCreate reads already sees the
        // loopback hosts and ports.
        MyApplication.getInstance().onCreate();

        // the splash leads to the introduction (first start), then log-in; logged in, to home
        for (int run = 0; run < 3; run++) {
            // The splash itself is captured before the looper is idled, so each pass saves two
            // screens.
            show(Robolectric.buildActivity(StartActivity.class).setup().get());
            AppHarness.idle(2000);
            Activity next = AppHarness.next();
            show(next);
            if (next instanceof MainActivity)
                break;
            if (next instanceof LogInActivity)
                AppHarness.logIn(next);
        }
        // every service start the app asks for (discovery, timed tasks) is delivered, as Android would
        for (int i = 0; i < 80; i++) {
            AppHarness.startServices();
            AppHarness.idle(100);
        }
        // what discovery found: home settings -> Appliances -> +
        show(Robolectric.buildActivity(ConfigDeviceActivity.class).setup().get());
    }

    /**
     * Idles 500 ms so pending layout and data updates land, then collects the texts. It names the
     * file from the counter and class, for example the fourth screen of LogInActivity gives
     * 04-LogInActivity. The decor view is measured and laid out at exactly 480 x 800 before
     * drawing, because an unattached view has no size of its own, and the ARGB bitmap is written
     * as PNG.
     */
    private void show(Activity activity) throws Exception {
        AppHarness.idle(500);
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        String name = String.format("%02d-%s", ++shown, activity.getClass().getSimpleName());
        System.out.println("== screen " + name + ":" + texts);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The result is not checked: the directory usually exists already from an earlier screen.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Depth-first walk. A view that is not VISIBLE ends the walk for its whole subtree, and
     * TextViews with empty text add nothing. Each text is appended as " [text]".
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.append(" [").append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
