package com.qt.wzzb.sg.aligames;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import gameserver.GameServer;

/**
 * Starts the app on Robolectric, Android's host here: the game server stand-in on 127.0.0.1, the
 * manifest's launcher activity, a tap on Agree, then the game screen. Run with mvn test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static GameServer server;

    /** Starts the game server stand-in once and points the app at it. */
    static void startServer() throws Exception {
        if (server == null) {
            server = new GameServer();
            server.start();
        }
        System.setProperty("game.server", "http://127.0.0.1:" + server.getListeningPort());
    }

    /** Launches the activity of the manifest's launcher intent. */
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Taps Agree, opens the activity that it starts and runs the main looper until the login reaches JS. */
    static MainActivity agree(Activity consent) throws InterruptedException {
        consent.findViewById(R.id.agree).performClick();
        Intent next = shadowOf(consent).getNextStartedActivity();
        MainActivity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idleUntil(() -> !EgretNativeAndroid.page().sentToJs.isEmpty());
        return game;
    }

    /** Runs the main looper until done holds (10 s at most), as server replies come from other threads. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int wait = 0; wait < 1000; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void start() throws Exception {
        startServer();
        ShadowLog.stream = System.out;
        Activity consent = launch();
        System.out.println("shown: " + consent.getClass().getSimpleName() + " ["
                + ((TextView) consent.findViewById(R.id.agree)).getText() + "] ["
                + ((TextView) consent.findViewById(R.id.reject)).getText() + "]");
        MainActivity game = agree(consent);
        System.out.println("shown: " + game.getClass().getSimpleName());
        for (String sent : EgretNativeAndroid.page().sentToJs) {
            System.out.println("reached JS: " + sent);
        }
    }
}
