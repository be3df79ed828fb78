package org.egret.egretnativeandroid;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Egret runtime (an engine, not rebuilt): it keeps the game URL and the
 * interfaces that the page's JavaScript calls, shows a plain FrameLayout, and logs and keeps what
 * the app sends to JavaScript.
 */
public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";
    private static EgretNativeAndroid page;
    public final Config config = new Config();
    /** What the app sent to JavaScript, "name message" each, oldest first. */
    public final List<String> sentToJs = new ArrayList<>();
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final FrameLayout root;
    private String url;

    public EgretNativeAndroid(Activity activity) {
        root = new FrameLayout(activity);
    }

    /** The runtime whose game page was loaded last. */
    public static EgretNativeAndroid page() {
        return page;
    }

    public boolean initialize(String url) {
        this.url = url;
        page = this;
        Log.i(TAG, "load " + url);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return root;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    public void callExternalInterface(String name, String message) {
        Log.i(TAG, "to JS " + name + " " + message);
        sentToJs.add(name + " " + message);
    }

    /** Plays the page's JavaScript calling the native interface registered under name. */
    public void callFromPage(String name, String message) {
        interfaces.get(name).callback(message);
    }

    /** The runtime's settings. */
    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
    }
}
