/*
 * Drives MainActivity end to end on Robolectric. startGame resets the SDK singleton and passes the
 * consent screen. js feeds messages to the page's sendToNative interface and sdk posts SDK events.
 * Each test then checks three outputs: tagged log lines, toasts and the strings the app sent to
 * JavaScript. The helpers idle the main looper after each call because SDK events run as tasks
 * posted there. Where a game-server reply arrives from another thread, AppStart.idleUntil waits
 * for it instead.
 */
package com.qt.wzzb.sg.aligames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.ViewGroup;

import cn.gundam.sdk.shell.open.OrderInfo;
import cn.uc.gamesdk.UCGameSdk;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test starts the app from its launcher, agrees, and plays the page's JavaScript and the SDK's
 * own screens through the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A pay request from the page: money "6" shows up as amount=6 in the SDK call and as
     * amountF=600 in the Payment report, and the cpOderId value cp-1 reaches both as the order id.
     */
    private static final String PAY = "{\"type\":\"pay\",\"serverId\":\"s1\",\"serverName\":\"S1\",\"roleName\":\"hero\","
            + "\"roleId\":\"r1\",\"cpOderId\":\"cp-1\",\"goods\":\"gem\",\"money\":\"6\",\"shopId\":\"g1\",\"callbackinfo\":\"cb\"}";
    /**
     * TYPE is replaced per test with createRole, levelUp or enterServer; ServerId, ServerName and
     * RoleVipLv arrive in the reports as serverId, serverName and vipLevel.
     */
    private static final String ROLE = "{\"type\":\"TYPE\",\"ServerId\":\"s1\",\"ServerName\":\"S1\",\"roleName\":\"hero\","
            + "\"roleId\":\"r1\",\"roleLevel\":\"12\",\"RoleVipLv\":\"3\",\"roleCreateTime\":\"1700000000\"}";
    private MainActivity game;

    @Before
    public void startGame() throws Exception {
        // A fresh SDK for each test, as in a new process.
        Field sdk = UCGameSdk.class.getDeclaredField("sdk");
        // The singleton field is private, so it is opened and set to null; defaultSdk then builds
        // an SDK with no receivers and inited false, so no state from an earlier test leaks in.
        sdk.setAccessible(true);
        sdk.set(null, null);
        // The server starts once per JVM, but game.server is set again each time, which undoes the
        // silent port set by the login-failure test.
        AppStart.startServer();
        // agree waits until something reaches JS, so each test normally begins with the first
        // login as the only entry in sentToJs, which the size checks count from.
        game = AppStart.agree(AppStart.launch());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void js(String message) {
        EgretNativeAndroid.page().callFromPage("sendToNative", message);
        // Idling runs the tasks posted while the message was handled, such as SDK events, before
        // the test asserts.
        idle();
    }

    private static void sdk(int event, Object arg) {
        UCGameSdk.defaultSdk().post(event, arg);
        idle();
    }

    /**
     * Collects the text of every log line written under exactly this tag, in log order.
     */
    private static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static List<String> log(String tag, String prefix) {
        List<String> messages = log(tag);
        // For example, log("UCGameSdk", "login") counts login calls but not the initSdk or pay
        // lines under the same tag.
        messages.removeIf(message -> !message.startsWith(prefix));
        return messages;
    }

    private static List<String> toJs() {
        return EgretNativeAndroid.page().sentToJs;
    }

    private static JSONObject lastToJs(String name) throws Exception {
        // Entries are stored as "name json"; the prefix includes the space, so asking for sendToJS
        // fails on a sendToJSReload entry. An empty list throws here.
        String last = toJs().get(toJs().size() - 1);
        assertTrue(last, last.startsWith(name + " "));
        return new JSONObject(last.substring(name.length() + 1));
    }

    @Test
    public void startInitialisesSdkShowsRuntimeAndLogsIn() {
        // Start-up must run each step exactly once: the device-id helper, initSdk with game
        // 3116900 in portrait, the quick-start report, the runtime's own FrameLayout as the first
        // content child, and login.
        assertEquals(1, log("MsaIdHelper").size());
        assertTrue(log("UCGameSdk", "initSdk").get(0).contains("gameId=3116900, orientation=PORTRAIT"));
        assertEquals(1, log("LediDialogd").size());
        assertSame(EgretNativeAndroid.page().getRootFrameLayout(), ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(1, log("UCGameSdk", "login").size());
    }

    @Test
    public void failedInitToastsAndInitialisesAgain() throws Exception {
        // Event 2 plays a failed init: the app toasts the reason and calls initSdk again, which
        // brings a second login whose server reply lands off the main thread. The quick-start
        // report stays at one.
        sdk(2, "no network");
        AppStart.idleUntil(() -> toJs().size() == 2);
        assertTrue(ShadowToast.showedToast("init failed:no network"));
        assertEquals(2, log("UCGameSdk", "initSdk").size());
        assertEquals(1, log("LediDialogd").size());
        assertEquals(2, log("UCGameSdk", "login").size());
    }

    @Test
    public void loginSendsServerAccountToJsAndReport() throws Exception {
        // The account comes from the server's aType 8 reply: userId is 16 characters of an MD5 of
        // the session id, username is "player" plus its first six, and sign repeats userId.
        JSONObject login = lastToJs("sendToJS");
        assertEquals("login", login.getString("type"));
        String userId = login.getString("userId");
        assertEquals(16, userId.length());
        assertEquals("player" + userId.substring(0, 6), login.getString("username"));
        assertEquals(userId, login.getString("sign"));
        assertEquals("dologin userId=" + userId + " userName=" + login.getString("username"), log("Operateed").get(0));
        assertTrue(ShadowToast.showedToast("登录成功"));
    }

    @Test
    public void loginWithoutAccountOrFailedLoginToasts() throws Exception {
        // Event 4 with an empty session id ends in the toast "login fail,sid=" with nothing after
        // the comma.
        sdk(4, "");
        AppStart.idleUntil(() -> ShadowToast.showedToast("login fail,sid="));
        assertEquals("login fail,sid=", ShadowToast.getTextOfLatestToast());
        // Event 5 toasts the SDK's reason text unchanged.
        sdk(5, "account locked");
        assertEquals("account locked", ShadowToast.getTextOfLatestToast());
        // A server that doesn't answer leaves the screen free until its request fails.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("game.server", "http://127.0.0.1:" + silent.getLocalPort());
            long start = System.nanoTime();
            sdk(4, "slow");
            // The four-second bound on posting and idling event 4 shows that the request to the
            // socket that never accepts does not hold the main looper.
            assertTrue(System.nanoTime() - start < 4_000_000_000L);
        }
        // The sid is named only once that request fails, and no login reached JS, so sentToJs
        // still holds just the first one.
        AppStart.idleUntil(() -> ShadowToast.showedToast("login fail,sid=slow"));
        assertEquals("login fail,sid=slow", ShadowToast.getTextOfLatestToast());
        assertEquals(1, toJs().size());
    }

    @Test
    public void jsInitResendsCachedLoginWithoutSdk() {
        // JS init while an account is held resends the stored login unchanged, so both entries
        // match and the SDK login count stays at one.
        js("{\"type\":\"init\"}");
        assertEquals(2, toJs().size());
        assertEquals(toJs().get(0), toJs().get(1));
        assertEquals(1, log("UCGameSdk", "login").size());
    }

    @Test
    public void payReachesReportAndSdkWithServerSign() throws Exception {
        String userId = lastToJs("sendToJS").getString("userId");
        js(PAY);
        // The sign must be 32 lowercase hex digits followed by ',' or '}'. That is the server's
        // MD5 over accountId, amount, callbackInfo, cpOrderId and notifyUrl, fetched before the
        // SDK pay call.
        String pay = log("UCGameSdk", "pay").get(0);
        assertTrue(pay, pay.matches(".*sign=[0-9a-f]{32}[,}].*"));
        for (String field : new String[] {"amount=6", "cpOrderId=cp-1", "callbackInfo=cb", "accountId=" + userId, "signType=MD5"}) {
            assertTrue(pay, pay.contains(field));
        }
        // The Payment report carries count 1, amountF 600 for money 6, and state=fail.
        assertEquals("Payment serverId=s1 serverName=S1 roleName=hero roleId=r1 orderId=cp-1 goods=gem count=1 amountF=600"
                + " goodsId=g1 ext=cb state=fail", log("Operateed", "Payment").get(0));
        // 页面关闭 is logged after the SDK answers pay with event 8; event 7 with an OrderInfo then
        // logs pay succ.
        assertTrue(log("MainActivity").contains("页面关闭"));
        sdk(7, new OrderInfo());
        assertTrue(log("MainActivity").contains("pay succ"));
    }

    @Test
    public void payWithBadMoneyOrMissingKeyIsAborted() {
        // Money "6.5" is not a whole number and the second request lacks shopId; both are dropped
        // before any SDK pay call or Payment report.
        js(PAY.replace("\"6\"", "\"6.5\""));
        js(PAY.replace("\"shopId\":\"g1\",", ""));
        assertEquals(0, log("UCGameSdk", "pay").size());
        assertEquals(0, log("Operateed", "Payment").size());
    }

    @Test
    public void roleReportsReachPublisherAndSdkUnlessLevelIsBad() {
        // Each role type gives the same roleInfo1 report and one submitRoleData, whose params
        // carry ServerId as zoneId and roleCreateTime as roleCTime.
        for (String type : new String[] {"createRole", "levelUp", "enterServer"}) {
            js(ROLE.replace("TYPE", type));
        }
        assertEquals(3, log("Operateed", "roleInfo1 serverId=s1 serverName=S1 roleName=hero roleId=r1 roleLevel=12 vipLevel=3"
                + " createTime=1700000000").size());
        List<String> submitted = log("UCGameSdk", "submitRoleData");
        assertEquals(3, submitted.size());
        for (String field : new String[] {"roleId=r1", "roleName=hero", "roleLevel=12", "roleCTime=1700000000", "zoneId=s1", "zoneName=S1"}) {
            assertTrue(submitted.get(0), submitted.get(0).contains(field));
        }
        // A non-numeric roleLevel blocks the SDK submit, so the count stays at three.
        js(ROLE.replace("TYPE", "levelUp").replace("\"12\"", "\"twelve\""));
        assertEquals(3, log("UCGameSdk", "submitRoleData").size());
    }

    @Test
    public void logoutInitialisesAgainAndLogsIn() throws Exception {
        // A logout while a session id is held answers with event 13, after which the app toasts,
        // calls initSdk and logs in again. The second login reaches JS once the server replies.
        js("{\"type\":\"logout\"}");
        AppStart.idleUntil(() -> toJs().size() == 2);
        assertTrue(ShadowToast.showedToast("logout succ"));
        assertEquals(2, log("UCGameSdk", "initSdk").size());
        assertEquals(2, log("UCGameSdk", "login").size());
        assertEquals(2, toJs().size());
        // SDK logout sends event 14 when no session id is held; posting it directly checks its
        // toast.
        sdk(14, null);
        assertEquals("logout failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountSwitchReloadsJsAndClearsAccount() throws Exception {
        // runOneTask runs only the switch event, not the tasks it queues, so the reload can be
        // checked before the follow-up login.
        UCGameSdk.defaultSdk().post(23, "");
        shadowOf(Looper.getMainLooper()).runOneTask();
        JSONObject reload = lastToJs("sendToJSReload");
        assertEquals("reload", reload.getString("type"));
        // Joining the three fields and expecting "" checks that all were cleared.
        assertEquals("", reload.getString("userId") + reload.getString("username") + reload.getString("sign"));
        // The switch's own login is still queued: JS init finds no account and logs in too.
        js("{\"type\":\"init\"}");
        // Four entries: the first login, the reload, and two more logins, one from the switch and
        // one from JS init, making three SDK login calls.
        AppStart.idleUntil(() -> toJs().size() == 4);
        assertEquals(3, log("UCGameSdk", "login").size());
        assertEquals("login", lastToJs("sendToJS").getString("type"));
    }

    @Test
    public void backKeyExitsThroughSdk() {
        // Event 16 is the player cancelling exit in the SDK's screen: its text is toasted and the
        // activity stays open.
        sdk(16, "continue");
        assertEquals("continue", ShadowToast.getTextOfLatestToast());
        assertFalse(game.isFinishing());
        // Back returns false and calls SDK exit, whose event 15 on the next idle finishes the
        // activity, starts the home screen and kills the process.
        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle();
        assertTrue(game.isFinishing());
        assertTrue(shadowOf(game).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void paySuccessAndErrorsAreLoggedAndUnknownTypeIgnored() {
        js("{\"type\":\"paySuccess\"}");
        // paySuccess is only logged, with the type as the message under that tag.
        assertTrue(log("++++jsonObject++type").contains("paySuccess"));
        // @onError is a second native interface; it logs the message with a prefix.
        EgretNativeAndroid.page().callFromPage("@onError", "boom");
        assertTrue(log("MainActivity").contains("Native get onError message: boom"));
        int sdkCalls = log("UCGameSdk").size();
        // An unknown type makes no SDK call and sends nothing to JS.
        js("{\"type\":\"dance\"}");
        assertEquals(sdkCalls, log("UCGameSdk").size());
        assertEquals(1, toJs().size());
    }
}
