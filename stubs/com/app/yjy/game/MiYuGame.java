// Stand-in for the MiYu channel SDK (sign-in, billing and data reports; not rebuilt here). It notes
// every call, in order, as its name and data arguments. Login and account change answer from a
// queue that plays the player in the SDK's dialog; pay answers unpaid unless a test sets paid.
package com.app.yjy.game;

import android.app.Activity;

import com.miyu.game.lib.callback.MiYuGameCallback;
import com.miyu.game.lib.callback.MiYuGameExitCallback;
import com.miyu.game.lib.callback.MiYuGameLogoutListener;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;

public class MiYuGame {

    /** Each call as [name, arguments...], without the activity and the callbacks. */
    public static final List<List<Object>> calls = new ArrayList<>();

    /** The player's next answers in the login dialog: a JSON body, "failure", or anything else to cancel. */
    public static final Queue<String> answers = new ArrayDeque<>();

    /** The listener given to onCreate; the host fires it as a logout from the SDK's own menu. */
    public static MiYuGameLogoutListener logoutListener;

    /** Only a test's own call sets this; otherwise every payment fails. */
    public static boolean paid;

    private static void note(Object... call) {
        calls.add(Arrays.asList(call));
    }

    private static void answer(MiYuGameCallback callback) {
        String answer = answers.poll();
        if (answer != null && answer.startsWith("{")) {
            callback.onMiYuGameSucess(answer);
        } else if ("failure".equals(answer)) {
            callback.onMiYuGameFailure();
        } else {
            callback.onMiYuGameCancel();
        }
    }

    public static void onCreate(Activity activity, MiYuGameLogoutListener listener) {
        note("onCreate");
        logoutListener = listener;
    }

    public static void login(Activity activity, MiYuGameCallback callback) {
        note("login");
        answer(callback);
    }

    public static void changeAccount(Activity activity, MiYuGameCallback callback) {
        note("changeAccount");
        answer(callback);
    }

    public static void pay(Activity activity, String uid, String orderId, int amount, String productId,
                           String productDesc, String productName, String yuanbao, String vip, int level,
                           String partyName, String roleId, String roleName, String serverId,
                           String serverName, String content, String balance, String gameName,
                           MiYuGameCallback callback) {
        note("pay", uid, orderId, amount, productId, productDesc, productName, yuanbao, vip, level,
                partyName, roleId, roleName, serverId, serverName, content, balance, gameName);
        if (paid) {
            callback.onMiYuGameSucess("paid order " + orderId);
        } else {
            callback.onMiYuGameFailure();
        }
    }

    public static void exitGame(Activity activity, MiYuGameExitCallback callback) {
        note("exitGame");
        callback.exitGame();
    }

    public static void selectServer(Activity activity, String uid, String serviceid, String serviceName,
                                    String gameName, String ext, int type) {
        note("selectServer", uid, serviceid, serviceName, gameName, ext, type);
    }

    public static void createRole(Activity activity, String uid, String serviceid, String serviceName,
                                  String roleId, String roleName, String level, String partyName,
                                  String gameName, String roleType, String vip, String gamemoney,
                                  String ext, int type, long roleCTime, long rolechangeTime) {
        note("createRole", uid, serviceid, serviceName, roleId, roleName, level, partyName, gameName,
                roleType, vip, gamemoney, ext, type, roleCTime, rolechangeTime);
    }

    public static void enterGame(Activity activity, String uid, String serviceid, String serviceName,
                                 String roleId, String roleName, String level, String partyName,
                                 String gameName, String roleType, String vip, String gamemoney,
                                 String ext, int type, long roleCTime, long rolechangeTime) {
        note("enterGame", uid, serviceid, serviceName, roleId, roleName, level, partyName, gameName,
                roleType, vip, gamemoney, ext, type, roleCTime, rolechangeTime);
    }

    public static void levelChange(Activity activity, String uid, String serviceid, String serviceName,
                                   String roleId, String roleName, String level, String partyName,
                                   String gameName, String roleType, String vip, String gamemoney,
                                   String ext, int type, long roleCTime, long rolechangeTime) {
        note("levelChange", uid, serviceid, serviceName, roleId, roleName, level, partyName, gameName,
                roleType, vip, gamemoney, ext, type, roleCTime, rolechangeTime);
    }

    public static void exitGame(Activity activity, String uid, String serviceid, String serviceName,
                                String roleId, String roleName, String level, String partyName,
                                String gameName, String roleType, String vip, String gamemoney,
                                String ext, int type, long roleCTime, long rolechangeTime) {
        note("exitGame", uid, serviceid, serviceName, roleId, roleName, level, partyName, gameName,
                roleType, vip, gamemoney, ext, type, roleCTime, rolechangeTime);
    }
}
