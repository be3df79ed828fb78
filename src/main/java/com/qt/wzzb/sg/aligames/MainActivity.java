/*
 * Hosts the Egret native player that runs the H5 game and bridges it to UCGameSdk for login,
 * payment, role reporting and exit. JS sends JSON through "sendToNative", which is dispatched on
 * its "type" field; SDK results arrive as events on receiver, and login data goes back to JS
 * through "sendToJS". Login runs as SDK init, then SDK login, then an exchange of the SDK sid at
 * the game server, which fills userid and username. Payment first fetches a sign from the same
 * server through sendRequest, then opens the SDK pay page. userid, username, the shared message
 * and the main-looper handler are state used by both the JS and SDK paths.
 */
package com.qt.wzzb.sg.aligames;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.ledi.msa.MsaIdHelper;
import com.ledi.util.Operateed;
import com.qt.ld.LediDialogd;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    private static final int RC_SIGN_IN = 123;
    private EgretNativeAndroid nativeAndroid;
    /**
     * "" means no account yet; it is set from the server login reply, cleared on account switch,
     * and read by init() and pay().
     */
    private String userid = "";
    private String username = "";
    private Handler handler;
    /**
     * One JsMessage reused for every "login" message sent to JS; each send overwrites all its
     * fields.
     */
    private JsMessage message;

    /**
     * These hold the values of the latest pay request; pay() overwrites them each time and passes
     * them to Operateed.Payment.
     */
    String sid = "";
    String sname = "";
    String roleName = "";
    String roleId = "";
    String cpOrderId = "";
    String productName = "";
    String amount = "";
    int amountF = 0;
    String productId = "";
    String exts = "";

    private final String TAG = "MainActivity";

    SDKEventReceiver receiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        private void onInitSucc() {
            // isInit makes LediDialogd.quick run once per activity instance, although sdkInit runs
            // again after logout or a failed init; login below is still started each time.
            if(!isInit){
                isInit = true;
                LediDialogd.quick(MainActivity.this, "YOUR_PLATFORM_ID", "YOUR_APP_ID");
            }
            // Posted to the main looper, so login starts on the main thread after this callback
            // returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ucSdkLogin();
                }
            });
        }

        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
            Toast.makeText(MainActivity.this, "init failed:" + msg, Toast.LENGTH_SHORT).show();
            // Another initialization starts right away, and a new failure comes back to this
            // method.
            ucNetworkAndInitUCGameSDK();
        }

        @Subscribe(event = 4)
        private void onLoginSucc(final String sid) {
            // The SDK sid is exchanged at the game server (aType "8") for account details. The
            // reply must contain "accountId", and its "data" field is itself a JSON string holding
            // accountId and nickName. The request runs on its own thread so that a slow server does
            // not hold the UI thread, and its reply is handled back on the main looper.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("aType", "8");
                        jsonObject.put("sid", sid);
                        String query = "?code=262&jstr=";

                        // On any network failure sendRequest returns "", which fails the accountId
                        // test below and leads to the "login fail" toast.
                        final String str = sendRequest(query + jsonObject.toString());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    System.out.println("-----------校验成功>>>>>--" + str);
                                    // This is a plain text test on the whole reply; if "data" is
                                    // missing or not JSON, the exception is only printed and
                                    // nothing goes to JS.
                                    if (str.contains("accountId")) {
                                        JSONObject obj = new JSONObject(str);
                                        // "data" is parsed a second time, e.g.
                                        // "{\"accountId\":\"a1\",\"nickName\":\"n\"}" yields
                                        // userid "a1" and username "n".
                                        JSONObject dataObj = new JSONObject(obj.getString("data"));

                                        MainActivity.this.userid = dataObj.getString("accountId");
                                        MainActivity.this.username = dataObj.getString("nickName");

                                        Operateed.dologin(MainActivity.this, MainActivity.this.userid, MainActivity.this.username);

                                        // The sign field carries the account id, the same as
                                        // userId, and the timestamp is empty.
                                        message.setSign(MainActivity.this.userid);
                                        message.setUserId(MainActivity.this.userid);
                                        message.setUsername(MainActivity.this.username);
                                        message.setTimestamp("");
                                        message.setType("login");

                                        // The same login message is sent again by init() when JS
                                        // asks after a login has already happened.
                                        nativeAndroid.callExternalInterface("sendToJS", message.toString());
                                        System.out.println("-----------登录成功>>>>>--" + message.toString());
                                        Toast.makeText(MainActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                    }else {
                                        // sid here is the login parameter, which hides the field
                                        // named sid.
                                        Toast.makeText(MainActivity.this, "login fail,sid="+sid, Toast.LENGTH_SHORT).show();
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {
            Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            Toast.makeText(MainActivity.this, "logout succ", Toast.LENGTH_SHORT).show();
            // 注销成功后重新初始化SDK
            sdkInit();
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            Toast.makeText(MainActivity.this, "logout failed", Toast.LENGTH_SHORT).show();
        }

        @Subscribe(event = 15)
        private void onExit(String msg) {
            Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
            // The activity finishes, the home screen is brought forward, and then the process is
            // killed, so nothing of the game keeps running.
            MainActivity.this.finish();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String msg) {
            // 游戏SDK退出页关闭时触发
            Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
        }

        @Subscribe(event = 23)
        private void onAccountSwitchRequest(String msg) {
            // 切换账号：通知JS重载并重新登录
            Toast.makeText(MainActivity.this, "侦听到ON_ACCOUNT_SWITCH_REQUEST指令", Toast.LENGTH_SHORT).show();
            // A separate message is used so the shared login message is left as it was.
            JsMessage reloadMessage = new JsMessage();
            reloadMessage.setSign("");
            reloadMessage.setUserId("");
            reloadMessage.setUsername("");
            reloadMessage.setTimestamp("");
            reloadMessage.setType("reload");
            nativeAndroid.callExternalInterface("sendToJSReload", reloadMessage.toString());

            // Clearing userid makes a later "init" from JS start a new login instead of resending
            // the old account.
            userid ="";
            ucSdkLogin();
        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            Log.i(TAG, "pay succ");
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            // 用户在SDK充值页面取消支付。
            Log.i(TAG, "页面关闭");
        }
    };

    /**
     * Set only by the first init-success event of this activity instance.
     */
    boolean isInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display on while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        MsaIdHelper.getInstance().init(this);

        // The outcome of initialization arrives later as an event on receiver; on success that
        // handler starts login.
        sdkInit();

        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);

        handler = new Handler(Looper.getMainLooper());

        nativeAndroid = new EgretNativeAndroid(this);
        message = new JsMessage();
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 60;
        nativeAndroid.config.disableNativeRender = true;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        nativeAndroid.config.immersiveMode = true;
        nativeAndroid.config.useCutout = true;

        /**
         * 注册Native与JS共用的接口
         */
        setExternalInterfaces();

        // If the player cannot start, only a toast is shown and no content view is set.
        if (!nativeAndroid.initialize("https://h5.game.example/app")) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }

        setContentView(nativeAndroid.getRootFrameLayout());
    }

    private void sdkInit(){
        ParamInfo gameParamInfo = new ParamInfo();
        // Game id and portrait orientation travel to the SDK inside ParamInfo under the
        // "gameParams" key.
        gameParamInfo.setGameId(3116900);//游戏ID
        gameParamInfo.setOrientation(UCOrientation.PORTRAIT);//竖屏

        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);
        /**
         * 游戏是否已成功获得系统权限。
         */
        sdkParams.put("game_had_request_permission",false);
        // If the SDK reports a missing activity, the exception is only printed and no init event
        // follows from this call.
        try {
            UCGameSdk.defaultSdk().initSdk(this, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
        // Runs after every initialization, including the repeats after logout or failure.
        checkUpdate();
        Log.d("++++sdkInit----", "sdkInit");
    }


    private boolean isLogin = false;

    /**
     * Used by the init-failure handler to start another initialization.
     */
    public void ucNetworkAndInitUCGameSDK() {
        // 再初始化SDK
        sdkInit();
    }
    /**
     * Both exceptions are only printed, so a login call the SDK rejects is dropped without telling
     * JS.
     */
    void ucSdkLogin(){
        try {
            UCGameSdk.defaultSdk().login(MainActivity.this, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * A "paySuccess" message from JS ends here and is only logged.
     */
    public void paySuccess() {
        Log.e("++++jsonObject++type", "paySuccess" );
    }

    /**
     * Toast wrapper whose exceptions are printed instead of thrown.
     */
    private void toast(String text) {
        try {
            Toast.makeText(MainActivity.this, text, Toast.LENGTH_SHORT).show();
            System.out.println("---toast---" + text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void login(){
        ucSdkLogin();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
    }

    /**
     * 初始化登录接口
     */
    private void init(){
        // With no account yet, login is started, and the login handler sends the message itself;
        // otherwise the stored account is sent again without asking the SDK.
        if(userid.equals("")){
            login();
        }else{
            message.setSign(userid);
            message.setUserId(userid);
            message.setUsername(username);
            message.setTimestamp("");
            message.setType("login");
            this.nativeAndroid.callExternalInterface("sendToJS", message.toString());
        }
    }

    /**
     * Needs the keys serverId, serverName, roleName, roleId, cpOderId, goods, money, shopId and
     * callbackinfo; a missing key throws JSONException, caught below, and nothing is sent.
     */
    private void pay(JSONObject jsonObject){
        try{
            sid = jsonObject.getString("serverId");
            sname = jsonObject.getString("serverName");
            roleName = jsonObject.getString("roleName");
            roleId = jsonObject.getString("roleId");
            cpOrderId = jsonObject.getString("cpOderId");
            productName = jsonObject.getString("goods");
            amount = jsonObject.getString("money");
            productId = jsonObject.getString("shopId");
            exts = jsonObject.getString("callbackinfo");
            // money is read as whole units and multiplied by 100, e.g. "6" gives 600; "6.5" throws
            // and ends the payment here, and values above 21474836 overflow int.
            amountF = Integer.parseInt(jsonObject.getString("money"))*100;

            JSONObject signRequest = new JSONObject();
            // aType "7" asks the game server for the pay sign over these fields.
            signRequest.put("aType","7");
            signRequest.put("accountId",userid);
            signRequest.put("amount",jsonObject.getString("money"));
            signRequest.put("callbackInfo",jsonObject.getString("callbackinfo"));
            signRequest.put("cpOrderId",jsonObject.getString("cpOderId"));
            // This notifyUrl must be the same as the one put into clientPayMap below.
            signRequest.put("notifyUrl", "http://h5.game.example:2689/SdkCallback");

            String query = "?code=262&jstr=";
            // The response body is used unchanged as "sign". It is "" if the request failed, and
            // then the payment is not launched and the player is told.
            String str = sendRequest(query + signRequest.toString());

            // These values are kept identical to the ones sent to the server in signRequest.
            Map<String, Object> clientPayMap = new HashMap<>();
            clientPayMap.put("callbackInfo", jsonObject.getString("callbackinfo"));
            clientPayMap.put("notifyUrl", "http://h5.game.example:2689/SdkCallback");
            clientPayMap.put("amount", jsonObject.getString("money"));
            clientPayMap.put("cpOrderId", jsonObject.getString("cpOderId"));
            clientPayMap.put("accountId", userid);
            // signType tells the SDK how the server produced the sign.
            clientPayMap.put("signType","MD5");

            SDKParams sdkParams = new SDKParams();
            sdkParams.putAll(clientPayMap);
            // The raw response body is used as the sign with no parsing.
            sdkParams.put("sign", str);
            System.out.println("-----------pay sign>>>>>--" + sdkParams.toString());
            try {
                // Operateed.Payment runs before the empty-sign check, with quantity 1, the amount
                // from amountF and the status "fail", so it runs even when no sign came back.
                Operateed.Payment(this,sid,sname,roleName,roleId,cpOrderId,productName,1,amountF,productId,exts,"fail");
                if (str.equals("")) {
                    toast("pay fail");
                    return;
                }
                // The SDK opens its payment page; the order and cancel events that follow are only
                // logged.
                UCGameSdk.defaultSdk().pay(MainActivity.this, sdkParams);
            }catch (Exception e){
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports role data first to Operateed.roleInfo1 and then to the SDK; keys are case-sensitive
     * and mixed in case, such as "ServerId" and "roleId".
     */
    private void sendServer(String type,JSONObject roleInfo) throws JSONException {

        // This runs before the numeric parsing below, so a bad roleLevel still reaches Operateed
        // but not the SDK.
        Operateed.roleInfo1(this, roleInfo.getString("ServerId"),roleInfo.getString("ServerName"),roleInfo.getString("roleName"),roleInfo.getString("roleId"),roleInfo.getString("roleLevel"),roleInfo.getString("RoleVipLv"),roleInfo.getString("roleCreateTime"));
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("roleId", roleInfo.getString("roleId"));
        sdkParams.put("roleName", roleInfo.getString("roleName"));
        // roleLevel and roleCreateTime must be integer strings: "12" gives 12L, while "1.5" throws
        // NumberFormatException, which is not declared and reaches the JS callback's catch.
        sdkParams.put("roleLevel", Long.parseLong(roleInfo.getString("roleLevel")));
        sdkParams.put("roleCTime", Long.parseLong(roleInfo.getString("roleCreateTime")));
        sdkParams.put("zoneId", roleInfo.getString("ServerId"));
        sdkParams.put("zoneName", roleInfo.getString("ServerName"));
        try {
            // RoleVipLv goes only to Operateed; the SDK gets the role, zone and the two numbers.
            UCGameSdk.defaultSdk().submitRoleData(this, sdkParams);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Both interfaces are registered before the player is initialized in onCreate.
     */
    private void setExternalInterfaces() {
        /**
         * 提供给JS调用的接口
         */
        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("--Egret Launcher", message);

                try {
                    JSONObject jsonObject = new JSONObject(message);

                    // A message without "type" throws and is only printed; a type not listed below
                    // is ignored.
                    String type = jsonObject.getString("type");
                    Log.e("++++jsonObject++type", type + jsonObject.toString());
                    if (type.equals("createRole")) {
                        Log.d("++++createRole", "createRole");
                        sendServer("createRole",jsonObject);
                    }else if (type.equals("pay")) {
                        pay(jsonObject);
                    }else if (type.equals("init")) {
                        Log.d("++++createRole", "init");
                        init();
                    }else if (type.equals("logout")) {
                        Log.d("++++logout", "init");
                        // A successful logout leads to onLogoutSucc, which runs sdkInit, and its
                        // success starts login again.
                        signOut();
                    }else if (type.equals("levelUp")) {
                        sendServer("levelUp",jsonObject);
                    }else if (type.equals("enterServer")) {
                        sendServer("enterServer",jsonObject);
                    }else if (type.equals("paySuccess")) {
                        paySuccess();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        /**
         * 全局错误接口
         */
        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // 接收JS中的错误信息
                Log.e("MainActivity", "Native get onError message: " + message);
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the SDK exit screen, whose result comes back as an exit or
        // exit-cancel event; super.onKeyDown is not called for it, so the activity's own back
        // handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 返回键交给SDK显示退出界面
            try {
                UCGameSdk.defaultSdk().exit(MainActivity.this, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void checkUpdate() {
    }

    /**
     * 退出账号
     */
    private void signOut() {
        try {
            // Exceptions are only printed, so a rejected logout sends nothing back to JS.
            UCGameSdk.defaultSdk().logout(MainActivity.this, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }
    /**
     * Blocking GET against the game server; it returns the body read so far, which is "" if the
     * connection fails before any line is read.
     */
    public static String sendRequest(String path) {
        HttpURLConnection connection = null;
        BufferedReader bufferedReader = null;
        StringBuilder response = new StringBuilder();
        // Lets the calling thread do network I/O under StrictMode, so the request is not rejected
        // on the main thread; skipped on API 9 and below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        try {
            // path is appended as given, so callers pass a query string that is already formed.
            // The system property game.server points runs and tests at another server.
            URL url = new URL(System.getProperty("game.server", "https://h5.game.example") + "/sdk/SdkSendData" + path);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // Connect and read each time out after 8 seconds; the exception is printed and
            // whatever was read is returned.
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            InputStream in = connection.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(in));
            String str;
            // readLine drops line breaks, so a multi-line body comes back as one line.
            while ((str = bufferedReader.readLine()) != null) {
                response.append(str);
            }
            System.out.println("-----sendhttp----" + response.toString());
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, closing the reader and then the connection.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response.toString();
    }
}
