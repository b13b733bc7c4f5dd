/*
 * Tests MiyuUSDKProxy under Robolectric by checking two records, the SDK calls kept in
 * MiYuGame.calls and the Unity messages kept in UnityPlayer.messages. Login and account change get
 * their replies from MiYuGame.answers, where a JSON body counts as success, "failure" counts as
 * failure and anything else counts as cancel. Pay succeeds only when MiYuGame.paid is set. setUp
 * runs init with GameManager, onInit and onLogout, then clears both records. Each test queues
 * replies, makes its calls, runs the main looper with idle() and compares both records.
 */
package com.valmetec.lwz.miyugame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Toast;

import com.app.yjy.game.MiYuGame;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiyuUSDKProxyTest {

    /**
     * ROLE has no closing brace, so each use appends ",\"FUN_SITE\":n}". roleCTime is a number but
     * rolechangeTime is a string, and the tests expect both to arrive as longs.
     */
    private static final String ROLE = "{\"serviceid\":\"s1\",\"serviceName\":\"Server 1\",\"roleId\":\"r1\","
            + "\"roleName\":\"Hero\",\"level\":\"6\",\"partyName\":\"P\",\"gameName\":\"G\",\"roleType\":\"t\","
            + "\"vip\":\"0\",\"gamemoney\":\"100\",\"ext\":\"e\",\"roleCTime\":1700000000,\"rolechangeTime\":\"1700000001\"";
    /**
     * Several numbers change type on the way to MiYuGame.pay. The string amount "1" arrives as the
     * int 1, and level 6 stays an int. yuanbao 10, vip 0, roleId 0, serverId 0 and balance 10
     * arrive as the strings "10", "0", "0", "0" and "10".
     */
    private static final String PAY = "{\"orderId\":\"o1\",\"amount\":\"1\",\"productId\":\"101\","
            + "\"productName\":\"Gems\",\"productDesc\":\"10 gems\",\"yuanbao\":10,\"vip\":0,\"level\":6,"
            + "\"partyName\":\"\",\"roleId\":0,\"roleName\":\"Hero\",\"serverId\":0,\"serverName\":\"S1\","
            + "\"content\":\"c\",\"balance\":10,\"gameName\":\"G\"}";

    @Before
    public void setUp() {
        // The activity is created and resumed by setup() and becomes UnityPlayer.currentActivity
        // before any proxy call.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // MiYuGame keeps its reply queue and paid flag in static fields, so each test starts with
        // no queued replies and unpaid.
        MiYuGame.answers.clear();
        MiYuGame.paid = false;
        MiyuUSDKProxy.init("GameManager", "onInit", "onLogout");
        // Runs the work queued on the main looper, so that init's effects are recorded before they
        // are cleared.
        idle();
        // Clearing here keeps init's onCreate call and InitSuccess message out of every test's
        // expectations.
        UnityPlayer.messages.clear();
        MiYuGame.calls.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds an expected message for GameManager, the object name that setUp gave to init.
     */
    private static List<String> unity(String method, String msg) {
        return Arrays.asList("GameManager", method, msg);
    }

    /**
     * Builds a login reply; for example, body(1, "u1", "s1") gives
     * {"result":1,"userid":"u1","sessionid":"s1","extra":""}. The tests treat result 1 as success
     * and any other result as a reason to ask again.
     */
    private static String body(int result, String userid, String sessionid) {
        return "{\"result\":" + result + ",\"userid\":\"" + userid + "\",\"sessionid\":\"" + sessionid + "\",\"extra\":\"\"}";
    }

    /**
     * After this helper the proxy holds uid userid and sessionid "sess-" plus userid, and both
     * records are empty for the assertions that follow.
     */
    private static void loginAs(String userid) {
        MiYuGame.answers.add(body(1, userid, "sess-" + userid));
        MiyuUSDKProxy.login("onLogin");
        idle();
        UnityPlayer.messages.clear();
        MiYuGame.calls.clear();
    }

    /**
     * Gives the expected record of one role report: the report name, uid u1 from loginAs, the ROLE
     * fields in parameter order, the type, then the two times as longs.
     */
    private static List<Object> role(String name, int type) {
        return Arrays.asList(name, "u1", "s1", "Server 1", "r1", "Hero", "6", "P", "G", "t", "0", "100", "e",
                type, 1700000000L, 1700000001L);
    }

    @Test
    public void initSendsInitSuccessAndTheSdkLogoutGoesToTheLogoutName() {
        MiyuUSDKProxy.init("Main", "initDone", "loggedOut");
        idle();
        // Fires the listener that init passed to onCreate, as if the player had logged out from
        // the SDK's own menu.
        MiYuGame.logoutListener.onLogoutSuccess();
        assertEquals(Arrays.asList(Arrays.asList("onCreate")), MiYuGame.calls);
        assertEquals(Arrays.asList(Arrays.asList("Main", "initDone", "InitSuccess"),
                Arrays.asList("Main", "loggedOut", "MiYuGameLogout")), UnityPlayer.messages);
    }

    @Test
    public void loginForwardsIdsWithUseridRenamedAndKeepsThem() throws Exception {
        MiYuGame.answers.add(body(1, "u1", "s1"));
        MiyuUSDKProxy.login("onLogin");
        idle();
        assertEquals(1, UnityPlayer.messages.size());
        JSONObject sent = new JSONObject(UnityPlayer.messages.get(0).get(2));
        assertEquals("u1", sent.getString("uid"));
        assertEquals("s1", sent.getString("sessionid"));
        // A length of 2 shows that result and extra are dropped, while userid is sent under the
        // key uid.
        assertEquals(2, sent.length());
        assertEquals("onLogin", UnityPlayer.messages.get(0).get(1));
        assertEquals("u1", MiyuUSDKProxy.uid);
        assertEquals("s1", MiyuUSDKProxy.sessionid);
    }

    @Test
    public void loginAsksAgainAfterAFailureAnotherResultOrABodyThatIsNotJsonAndSendsLoginCancelOnCancel() {
        loginAs("u1");
        MiYuGame.answers.add("failure");
        MiYuGame.answers.add(body(0, "u2", "s2"));
        // This reply starts with "{", so MiYuGame reports it as success, but the proxy cannot
        // parse it and is expected to call login again.
        MiYuGame.answers.add("{not json");
        MiYuGame.answers.add("cancel");
        MiyuUSDKProxy.login("onLogin");
        idle();
        // Four replies give four login calls: failure, result 0 and the unparsable body each lead
        // to a retry, and only the cancel ends the loop.
        assertEquals(4, MiYuGame.calls.size());
        assertEquals(Arrays.asList(unity("onLogin", "loginCancel")), UnityPlayer.messages);
        // None of the rejected replies may overwrite the account stored by the earlier login.
        assertEquals("u1", MiyuUSDKProxy.uid);
    }

    @Test
    public void logoutChangesAccountAndSendsTheNewIds() throws Exception {
        loginAs("u1");
        MiYuGame.answers.add(body(1, "u2", "s2"));
        MiyuUSDKProxy.logout("onSwitch");
        idle();
        assertEquals(Arrays.asList(Arrays.asList("changeAccount")), MiYuGame.calls);
        assertEquals("onSwitch", UnityPlayer.messages.get(0).get(1));
        JSONObject sent = new JSONObject(UnityPlayer.messages.get(0).get(2));
        assertEquals("u2", sent.getString("uid"));
        assertEquals("s2", sent.getString("sessionid"));
        assertEquals("u2", MiyuUSDKProxy.uid);
        assertEquals("s2", MiyuUSDKProxy.sessionid);
    }

    @Test
    public void logoutAsksAgainAfterAFailureAnotherResultOrABodyThatIsNotJsonAndSendsLogoutCancel() {
        loginAs("u1");
        MiYuGame.answers.add("failure");
        MiYuGame.answers.add(body(0, "u2", "s2"));
        MiYuGame.answers.add("{not json");
        MiYuGame.answers.add("cancel");
        MiyuUSDKProxy.logout("onSwitch");
        idle();
        assertEquals(4, MiYuGame.calls.size());
        assertEquals(Arrays.asList(unity("onSwitch", "logoutCancel")), UnityPlayer.messages);
        assertEquals("u1", MiyuUSDKProxy.uid);
    }

    @Test
    public void theSdkLogoutSendsPlainTextToTheNameLogoutSet() {
        // The reply queue is empty, so changeAccount gets a cancel, yet onSwitch still replaces
        // onLogout as the logout name.
        MiyuUSDKProxy.logout("onSwitch");
        idle();
        UnityPlayer.messages.clear();
        MiYuGame.logoutListener.onLogoutSuccess();
        assertEquals(Arrays.asList(unity("onSwitch", "MiYuGameLogout")), UnityPlayer.messages);
    }

    @Test
    public void payReadsEveryKeyAndUnpaidToastsAndSendsFailure() {
        loginAs("u1");
        MiyuUSDKProxy.pay("onPay", PAY);
        idle();
        // uid u1 comes from loginAs. The remaining values follow PAY in the SDK's parameter order,
        // so productDesc comes before productName.
        assertEquals(Arrays.asList(Arrays.asList("pay", "u1", "o1", 1, "101", "10 gems", "Gems", "10", "0", 6,
                "", "0", "Hero", "0", "S1", "c", "10", "G")), MiYuGame.calls);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(unity("onPay", "failure")), UnityPlayer.messages);
    }

    @Test
    public void paidToastsAndForwardsTheSdkMessageUnchanged() {
        MiYuGame.paid = true;
        MiyuUSDKProxy.pay("onPay", PAY);
        idle();
        String message = UnityPlayer.messages.get(0).get(2);
        // On success the text from MiYuGame, "paid order o1", is both sent to Unity and toasted,
        // with nothing added to it.
        assertEquals("paid order o1", message);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertEquals(1, UnityPlayer.messages.size());
    }

    @Test
    public void payWithAMissingKeyCallsNothing() throws Exception {
        JSONObject info = new JSONObject(PAY);
        // Removing any one key is expected to stop pay before the SDK is called and before any
        // reply is sent.
        info.remove("productDesc");
        MiyuUSDKProxy.pay("onPay", info.toString());
        idle();
        assertTrue(MiYuGame.calls.isEmpty());
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void exitSendsEixtSuccessButExitGameFucNameKeepsItsDefault() {
        MiyuUSDKProxy.exit("onExit");
        idle();
        // The exit name "onExit" does not affect this forwarder, which still sends to
        // exitCallBack.
        MiyuUSDKProxy.ExitGameFucName("bye");
        assertEquals(Arrays.asList(Arrays.asList("exitGame")), MiYuGame.calls);
        // The expected text is spelled "eixtSuccess" and the test depends on that exact string.
        assertEquals(Arrays.asList(unity("onExit", "eixtSuccess"), unity("exitCallBack", "bye")),
                UnityPlayer.messages);
    }

    @Test
    public void eachFunSiteReachesItsReportWithItsConstant() {
        loginAs("u1");
        // Recorded calls keep their sending order, which gives this mapping: 4 to selectServer, 0
        // to createRole, 2 to enterGame, 1 to levelChange and 3 to exitGame. Site 9 produces
        // nothing. The type arguments for those five reports run 1 to 5.
        for (int site : new int[] {4, 0, 2, 1, 3, 9}) {
            MiyuUSDKProxy.setRoleInfo(ROLE + ",\"FUN_SITE\":" + site + "}");
        }
        idle();
        assertEquals(Arrays.asList(Arrays.asList("selectServer", "u1", "s1", "Server 1", "G", "e", 1),
                role("createRole", 2), role("enterGame", 3), role("levelChange", 4), role("exitGame", 5)),
                MiYuGame.calls);
        // Role reports never send a message to Unity.
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void aMissingKeyDropsOnlyThatReport() {
        // The FUN_SITE 2 (enterGame) report has almost no keys, and the FUN_SITE 4 (selectServer)
        // report lacks ext. The FUN_SITE 1 (levelChange) report carries a roleCTime of "soon",
        // which cannot be read as a long. Only the FUN_SITE 3 report is complete.
        MiyuUSDKProxy.setRoleInfo("{\"FUN_SITE\":2,\"serviceid\":\"s1\"}");
        MiyuUSDKProxy.setRoleInfo("{\"FUN_SITE\":4,\"serviceid\":\"s1\",\"serviceName\":\"S\",\"gameName\":\"G\"}");
        MiyuUSDKProxy.setRoleInfo(ROLE + ",\"FUN_SITE\":1,\"roleCTime\":\"soon\"}");
        MiyuUSDKProxy.setRoleInfo(ROLE + ",\"FUN_SITE\":3}");
        idle();
        assertEquals(1, MiYuGame.calls.size());
        assertEquals("exitGame", MiYuGame.calls.get(0).get(0));
    }

    @Test
    public void showToastShowsLongOrShort() {
        // The toast is asserted without running the looper, so it must be shown before ShowToast
        // returns.
        MiyuUSDKProxy.ShowToast("hello", true);
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        MiyuUSDKProxy.ShowToast("hi", false);
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void eachForwarderSendsToItsCurrentName() {
        MiyuUSDKProxy.init("Obj", "i", "lo");
        MiyuUSDKProxy.login("li");
        // "{}" lacks every key, so pay calls nothing, but it still sets "p" as the pay name.
        MiyuUSDKProxy.pay("p", "{}");
        MiyuUSDKProxy.exit("e");
        idle();
        UnityPlayer.messages.clear();
        MiyuUSDKProxy.InitCallBack("1");
        MiyuUSDKProxy.LoginCallBack("2");
        MiyuUSDKProxy.LogoutCallback("3");
        MiyuUSDKProxy.PayCallBack("4");
        MiyuUSDKProxy.ExitCallback("5");
        MiyuUSDKProxy.SelectServerFucName("6");
        MiyuUSDKProxy.CreateRoleFucName("7");
        MiyuUSDKProxy.EnterGameFucName("8");
        MiyuUSDKProxy.LevelChangeFucName("9");
        MiyuUSDKProxy.ExitGameFucName("10");
        // Logout keeps "lo" from init because logout() is never called here. The five role-report
        // forwarders always use fixed names.
        String[] names = {"i", "li", "lo", "p", "e", "selectServerCallback", "createRoleCallback",
                "enterGameCallback", "levelChangeCallback", "exitCallBack"};
        for (int n = 0; n < names.length; n++) {
            // Message n carries the text n+1, so this also checks that each forwarder sends
            // exactly one message and in call order.
            assertEquals(Arrays.asList("Obj", names[n], String.valueOf(n + 1)), UnityPlayer.messages.get(n));
        }
    }
}
