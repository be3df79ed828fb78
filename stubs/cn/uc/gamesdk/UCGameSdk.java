package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the channel's game SDK (its sign-in and billing are not rebuilt). Each call answers
 * with the event the SDK sends, posted on the main looper to the @Subscribe methods of every
 * registered receiver. Billing always answers unpaid (event 8).
 */
public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static UCGameSdk sdk;
    private final List<SDKEventReceiver> receivers = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean inited;
    private String sid;

    public static UCGameSdk defaultSdk() {
        if (sdk == null) {
            sdk = new UCGameSdk();
        }
        return sdk;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        need(activity);
        Log.i(TAG, "initSdk " + params);
        inited = true;
        post(1, null);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        ready(activity);
        sid = UUID.randomUUID().toString();
        Log.i(TAG, "login sid=" + sid);
        post(4, sid);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        ready(activity);
        Log.i(TAG, "logout sid=" + sid);
        post(sid == null ? 14 : 13, null);
        sid = null;
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        ready(activity);
        Log.i(TAG, "pay " + params);
        post(8, new OrderInfo());
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        ready(activity);
        Log.i(TAG, "submitRoleData " + params);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException {
        need(activity);
        Log.i(TAG, "exit confirmed");
        post(15, "exit");
    }

    /**
     * Sends an event to the receivers, as the SDK's own screens do when the player acts there (23
     * account switch, 16 exit cancelled, 2 init failed, 5 login failed, 7 paid).
     */
    public void post(final int event, final Object arg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : new ArrayList<>(receivers)) {
                    for (Method method : receiver.getClass().getDeclaredMethods()) {
                        Subscribe subscribe = method.getAnnotation(Subscribe.class);
                        if (subscribe == null || subscribe.event() != event) {
                            continue;
                        }
                        try {
                            method.setAccessible(true);
                            if (method.getParameterTypes().length == 0) {
                                method.invoke(receiver);
                            } else {
                                method.invoke(receiver, arg);
                            }
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
        });
    }

    private static void need(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
    }

    private void ready(Activity activity) throws AliLackActivityException, AliNotInitException {
        need(activity);
        if (!inited) {
            throw new AliNotInitException();
        }
    }
}
