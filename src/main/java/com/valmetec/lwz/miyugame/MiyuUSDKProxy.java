/*
 * Bridges a Unity game to the MiYu SDK. Unity calls the public static entry points with callback
 * method names and JSON strings. Each entry point parses its input on the calling thread and posts
 * the SDK call to the Android main looper. SDK results come back to Unity through UnitySendMessage
 * on one configurable GameObject. The static uid is filled on a successful login or account change
 * and is then passed into pay and every role-report call, so init and login are expected to run
 * first; until then uid is null. Unity input JSON that fails to parse or lacks a required key is
 * only printed, and nothing is sent back to Unity.
 */
package com.valmetec.lwz.miyugame;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.app.yjy.game.MiYuGame;
import com.miyu.game.lib.callback.MiYuGameCallback;
import com.miyu.game.lib.callback.MiYuGameExitCallback;
import com.miyu.game.lib.callback.MiYuGameLogoutListener;
import com.miyu.game.lib.util.Util;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class MiyuUSDKProxy {


    /**
     * Id of the signed-in user, taken from the SDK's userid on a successful login or account
     * change, and passed as the user argument to pay and to every role report.
     */
    static String uid;
    /**
     * Session id stored together with uid; it goes to Unity in the login and logout JSON but is
     * not passed to any SDK call here.
     */
    static String sessionid;
    /**
     * Name of the Unity GameObject that receives every callback; init replaces it, so anything
     * sent before init goes to GameManager.
     */
    private static String _cbObjName = "GameManager";
    private static String _initCbFucName = "initCallBack" ;
    /**
     * Method names on that GameObject; init, login, logout, pay and exit each overwrite the field
     * they use, so a result always goes to the name given by the latest call of that kind.
     */
    static String _loginCbFucName = "loginCallBack" ;
    static String _logoutFucName = "logoutCallBack";
    private static String _payCbFucName = "payCallBack";
    private static String _exitFucName = "exitCallBack" ;

    /**
     * These five names have no setter here, so they keep the values written below.
     */
    private static String _selectServerFucName = "selectServerCallback" ;
    private static String _createRoleFucName = "createRoleCallback" ;
    private static String _enterGameFucName = "enterGameCallback";
    private static String _levelChangeFucName = "levelChangeCallback" ;
    /**
     * Holds the same method name as the default exit name but, unlike _exitFucName, is not changed
     * by exit().
     */
    private static String _exitGameFucName = "exitCallBack" ;

    /**
     * Every callback passes through here: UnitySendMessage delivers msg as a string argument to
     * method fucName on the GameObject named by _cbObjName.
     */
    private static void UnityCallBack(String fucName, String msg) {

        UnityPlayer.UnitySendMessage(_cbObjName, fucName, msg);
    }

    public static void ShowToast(String msg, boolean isLong) {

        // isLong picks Toast.LENGTH_LONG, otherwise LENGTH_SHORT; the toast is attached to Unity's
        // current activity.
        Toast.makeText(UnityPlayer.currentActivity,msg, isLong?Toast.LENGTH_LONG:Toast.LENGTH_SHORT).show();
    }

    public static void InitCallBack(String msg) {

        UnityCallBack(_initCbFucName, msg);
    }



    public static void LoginCallBack(String msg) {

        UnityCallBack(_loginCbFucName, msg);
    }

    public static void LogoutCallback(String msg) {

        UnityCallBack(_logoutFucName, msg);
    }

    public static void PayCallBack(String msg) {

        UnityCallBack(_payCbFucName, msg);
    }

    public static void ExitCallback(String msg) {

        UnityCallBack(_exitFucName, msg);
    }

    /**
     * This and the four methods after it each forward msg to Unity under one of the fixed names
     * above.
     */
    public static void SelectServerFucName(String msg) {

        UnityCallBack(_selectServerFucName, msg);
    }

    public static void CreateRoleFucName(String msg) {

        UnityCallBack(_createRoleFucName, msg);
    }

    public static void EnterGameFucName(String msg) {

        UnityCallBack(_enterGameFucName, msg);
    }

    public static void LevelChangeFucName(String msg) {

        UnityCallBack(_levelChangeFucName, msg);
    }

    public static void ExitGameFucName(String msg) {

        UnityCallBack(_exitGameFucName, msg);
    }
    /**
     *使用返回参数格式:
     {
     "result": 1,
     "userid": "test1",
     "sessionid": "<sessionid>",
     "extra": ""
     }
     *result:1--成功  其他--失败
     *userid：用户唯一标识
     *sessionid:用户登陆成功后的session id
     *extra：根据各渠道要求，特殊需求或者特殊内容时的自定义拓展参数，暂时为空字符串
     *
     */


    /**
     * cb 为获得初始化结果的回到函数
     */
    public static void init(String objName, String funcName, String logoutFuncName) {
        // The object name set here redirects every later callback, not just the init result.
        _cbObjName = objName;
        _initCbFucName = funcName;
        // The SDK logout listener registered below reports to this name until logout() replaces
        // it.
        _logoutFucName = logoutFuncName;


        // The SDK work is posted to the main looper so it runs on the Android UI thread rather
        // than the thread Unity called from; init itself returns before the SDK is set up.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Whenever the SDK reports a logout, the listener registered here sends the plain
                // string MiYuGameLogout to the logout callback, separate from the JSON that
                // logout() sends.
                MiYuGame.onCreate(UnityPlayer.currentActivity, new MiYuGameLogoutListener() {
                    public void onLogoutSuccess() {
                        LogoutCallback("MiYuGameLogout");
                    }
                });
                //******随便写的初始化结果返回
                InitCallBack("InitSuccess");
            }
        });
    }

    /**
     *cb为获得登陆结果的回到函数
     */
    public static void login(String funcName) {
        // Stored so that the retry in onMiYuGameFailure reuses the same Unity method.
        _loginCbFucName = funcName;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                MiYuGame.login(UnityPlayer.currentActivity, new MiYuGameCallback() {

                    @Override
                    public void onMiYuGameSucess(String msg) {

                        try {
                            JSONObject obj = new JSONObject(msg);
                            // optInt gives 0 when result is missing or not numeric, so such a
                            // response counts as a failure.
                            int result = obj.optInt("result");
                            // Only result 1 reaches Unity. Any other result, or a body that is not
                            // JSON, is a failure and asks again.
                            if(1 == result)
                            {
                                // Example: {"result":1,"userid":"u1","sessionid":"s1"} stores u1
                                // and s1 and sends {"uid":"u1","sessionid":"s1"} to the login
                                // callback.
                                uid = obj.optString("userid");
                                sessionid = obj.optString("sessionid");
                                JSONObject jsonCallBack = new JSONObject();
                                jsonCallBack.put("uid",uid);
                                jsonCallBack.put("sessionid",sessionid);
                                MiyuUSDKProxy.LoginCallBack(jsonCallBack.toString());
                            }
                            else
                            {
                                onMiYuGameFailure();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not JSON is handled exactly like a result other than
                            // 1.
                            onMiYuGameFailure();
                        }
                    }

                    @Override
                    public void onMiYuGameFailure() {
                        // A failure starts a fresh login with the stored name, so Unity hears
                        // nothing until the SDK reports success or cancel; each retry posts a new
                        // runnable instead of nesting the call.
                        login(_loginCbFucName);
                    }

                    @Override
                    public void onMiYuGameCancel() {
                        // Cancel sends the plain string loginCancel rather than JSON, so the Unity
                        // handler has to tell the two forms apart.
                        MiyuUSDKProxy.LoginCallBack("loginCancel");
                    }
                });
            }
        });
    }

    /**
     *cb为获得登出结果的回到函数
     */
    public static void logout(String logoutcb) {
        // Stored so that the retry on failure and the SDK logout listener from init both report to
        // this method.
        _logoutFucName = logoutcb;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Logout is done as an account change. On success the new account's ids replace
                // uid and sessionid and are sent to the logout callback; any other result, or a body
                // that is not JSON, is a failure.
                MiYuGame.changeAccount(UnityPlayer.currentActivity, new MiYuGameCallback() {

                    @Override
                    public void onMiYuGameSucess(String msg) {

                        try {
                            JSONObject obj = new JSONObject(msg);
                            int result = obj.optInt("result");
                            if(1 == result)
                            {
                                uid = obj.optString("userid");
                                sessionid = obj.optString("sessionid");
                                JSONObject jsonCallBack = new JSONObject();
                                jsonCallBack.put("uid",uid);
                                jsonCallBack.put("sessionid",sessionid);
                                // JSON in the login format, carrying the new account's ids, goes
                                // to the logout callback rather than the login one.
                                MiyuUSDKProxy.LogoutCallback(jsonCallBack.toString());
                            }
                            else
                            {
                                onMiYuGameFailure();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onMiYuGameFailure();
                        }
                    }

                    @Override
                    public void onMiYuGameFailure() {
                        // As with login, a failure restarts the account change until it succeeds
                        // or is cancelled.
                        logout(_logoutFucName);
                    }

                    @Override
                    public void onMiYuGameCancel() {
                        // The logout method can therefore receive JSON, logoutCancel, or
                        // MiYuGameLogout from init's listener.
                        MiyuUSDKProxy.LogoutCallback("logoutCancel");
                    }
                });
            }
        });
    }

    /**
     * cb为获得支付结果的回到函数
     * 参数格式为：
     * {
     * "orderId": "test10000",  //必填，游戏方订单号
     * "amount": “1”,
     * "productId": "101",  //必填，游戏方商品ID
     * "productName": "xxxx",  //必填，游戏方商品名称
     * "productDesc": "xxxxxx",  //游戏方商品描述
     * "yuanbao": 10,  //必填，支付成功后给用户增加的游戏币数量，数值类型，最小单位1
     * "vip": 0,  //vip级别，数值类型
     * "level": 6,  //玩家当前等级，数值类型
     * "partyName": "",  //游戏中所属帮派名称，字符串类型
     * "roleId": 0,  //必填，玩家角色ID，数值类型
     * "roleName": "",  //必填，玩家角色名称，字符串类型
     * "serverId": 0,  //必填，区服ID，数值类型，如果没有区服或分区，请统一填为“0”
     * "serverName": "",  //必填，区服名称，字符串类型，如果没有区服，请自定义服务器，例如"测试服1"
     * "content": "xxxxx",  //支付成功后通知游戏方的透传参数，不传此参数会导致游戏方赠送金币给用户失败
     * "balance": 10,  //游戏角色的游戏币余额，数值类型
     * "gameName": "xxx"  //必填，游戏名称，用于在支付结果中展示
     * }
     */
    public static void pay(String funcName, String payInfo) {
        // Set before parsing, so even a payInfo that fails to parse changes the name that later
        // pay results use.
        _payCbFucName = funcName;

        try {
            // Every field is read on the calling thread; any missing key, including productDesc,
            // throws JSONException, which skips the SDK call and sends no pay callback.
            JSONObject json = new JSONObject(payInfo);
            final String orderId = json.getString("orderId");
            // getInt also accepts numeric strings such as "1", so amount may be a JSON number or a
            // string; a non-numeric value throws.
            final int amount = json.getInt("amount");
            final String productId = json.getString("productId");
            final String productDesc = json.getString("productDesc");
            final String productName = json.getString("productName");
            // getString turns numbers into their text, so yuanbao 10 reaches the SDK as "10"; vip,
            // roleId, serverId and balance are read the same way.
            final String yuanbao = json.getString("yuanbao");
            final String vip = json.getString("vip");
            // level is read as an int, so a value such as 6.7 becomes 6.
            final int level = json.getInt("level");
            final String partyName = json.getString("partyName");
            final String roleId = json.getString("roleId");
            final String roleName = json.getString("roleName");
            final String serverId = json.getString("serverId");
            final String serverName = json.getString("serverName");
            final String content = json.getString("content");
            final String balance = json.getString("balance");
            final String gameName = json.getString("gameName");


            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // uid comes from the last successful login or account change; the user id is
                    // not part of payInfo.
                    MiYuGame.pay(UnityPlayer.currentActivity,
                            uid,
                            orderId,
                            amount,
                            productId,
                            productDesc,
                            productName,
                            yuanbao,
                            vip,
                            level,
                            partyName,
                            roleId,
                            roleName,
                            serverId,
                            serverName,
                            content,
                            balance,
                            gameName,
                            new MiYuGameCallback() {
                                public void onMiYuGameSucess(String msg) {
                                    // Success toasts the raw SDK message and forwards it to Unity
                                    // unchanged, while failure and cancel send the fixed strings
                                    // failure and cancel.
                                    Util.toast(UnityPlayer.currentActivity, msg);
                                    PayCallBack(msg);
                                }

                                public void onMiYuGameFailure() {
                                    Util.toast(UnityPlayer.currentActivity, "支付失败");
                                    PayCallBack("failure");
                                }

                                public void onMiYuGameCancel() {
                                    Util.toast(UnityPlayer.currentActivity, "支付取消");
                                    PayCallBack("cancel");
                                }
                            });
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }




    /**
     * cb为获得离开游戏（退出游戏）的回调函数
     */
    public static void exit(String exitcb) {
        // Only this name changes; _exitGameFucName keeps its default.
        _exitFucName = exitcb;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // This overload takes only an exit callback, unlike the role-report overload
                // called from exitGame below.
                MiYuGame.exitGame(UnityPlayer.currentActivity,new MiYuGameExitCallback() {

                    @Override
                    public void exitGame() {
                        // Sends the fixed string eixtSuccess, spelled as shown, to the exit
                        // callback.
                        MiyuUSDKProxy.ExitCallback("eixtSuccess");
                    }
                });
            }
        });
    }


    /**
     * 提交打点，collectType
     * 1、选服点调用--->进入服务器界面的点
     * jsonRoleInfo = {"FUN_SITE":4,
     * "serviceid":"serviceid",
     * "serviceName":"serviceName",
     * "gameName":"gameName",
     * "ext":"ext"
     * }
     * 2、创建角色
     * jsonRoleInfo = {"FUN_SITE":0,
     * "roleId":"roleId",
     * "roleName":"roleName",
     * "level":"level",
     * "vip":"vip",
     * "gamemoney":"gamemoney",
     * "partyName":"partyName",
     * "serviceid":"serviceid",
     * "serviceName":"serviceName",
     * "gameName":"gameName",
     * "roleCTime":roleCTime, Long
     * "rolechangeTime":rolechangeTime///Long
     * "roleType":"roleType",
     * "ext":"ext"
     * }
     * 3、进入游戏
     * jsonRoleInfo = {"FUN_SITE":2,
     * "roleId":"roleId",
     * "roleName":"roleName",
     * "level":"level",
     * "vip":"vip",
     * "gamemoney":"gamemoney",
     * "partyName":"partyName",
     * "serviceid":"serviceid",
     * "serviceName":"serviceName",
     * "gameName":"gameName",
     * "roleCTime":roleCTime, Long
     * "rolechangeTime":rolechangeTime///Long
     * "roleType":"roleType",
     * "ext":"ext"
     * }
     * 4、升级
     * jsonRoleInfo = {"FUN_SITE":1,
     * "roleId":"roleId",
     * "roleName":"roleName",
     * "level":"level",
     * "vip":"vip",
     * "gamemoney":"gamemoney",
     * "partyName":"partyName",
     * "serviceid":"serviceid",
     * "serviceName":"serviceName",
     * "gameName":"gameName",
     * "roleCTime":roleCTime, Long
     * "rolechangeTime":rolechangeTime///Long
     * "roleType":"roleType",
     * "ext":"ext"
     * }
     * 5、退出帐号点调用
     * jsonRoleInfo = {"FUN_SITE":3,
     * "roleId":"roleId",
     * "roleName":"roleName",
     * "level":"level",
     * "vip":"vip",
     * "gamemoney":"gamemoney",
     * "partyName":"partyName",
     * "serviceid":"serviceid",
     * "serviceName":"serviceName",
     * "gameName":"gameName",
     * "roleCTime":roleCTime, Long
     * "rolechangeTime":rolechangeTime///Long
     * "roleType":"roleType",
     * "ext":"ext"
     * }
     * */
    public static void setRoleInfo(String info) {
        try {
            JSONObject jsonRoleInfo = new JSONObject(info);
            // FUN_SITE picks the report: 0 createRole, 1 levelChange, 2 enterGame, 3 exitGame, 4
            // selectServer; other values are ignored, and a missing or non-numeric FUN_SITE is
            // printed and dropped.
            int site = jsonRoleInfo.getInt("FUN_SITE");
            switch (site) {
                case 0:
                    // The original string, not the parsed object, is passed on, so each target
                    // parses it again.
                    createRole(info);
                    break;
                case 1:
                    levelChange(info);
                    break;
                case 2:
                    enterGame(info);
                    break;
                case 3:
                    exitGame(info);
                    break;
                case 4:
                    selectServer(info);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void selectServer(String serverInfo) {
        try {
            JSONObject json = new JSONObject(serverInfo);
            // Needs serviceid, serviceName, gameName and ext; any missing key skips the SDK call.
            final String serviceid = json.getString("serviceid");
            final String serviceName = json.getString("serviceName");
            final String gameName = json.getString("gameName");
            final String ext = json.getString("ext");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Passes the stored uid plus a fixed int argument; each report method uses a
                    // different one.
                    MiYuGame.selectServer(UnityPlayer.currentActivity,
                            uid,
                            serviceid,
                            serviceName,
                            gameName,
                            ext,
                            1);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void createRole(String roleInfo) {
        try {
            // Reads all thirteen keys from the doc comment except FUN_SITE; roleCTime and
            // rolechangeTime must be numbers or numeric strings that fit a long, and any missing
            // key drops the whole report.
            JSONObject json = new JSONObject(roleInfo);
            final String serviceid = json.getString("serviceid");
            final String serviceName = json.getString("serviceName");
            final String roleId = json.getString("roleId");
            final String roleName = json.getString("roleName");
            final String level = json.getString("level");
            final String partyName = json.getString("partyName");
            final String gameName = json.getString("gameName");
            final String roleType = json.getString("roleType");
            final String vip = json.getString("vip");
            final String gamemoney = json.getString("gamemoney");
            final String ext = json.getString("ext");
            final long roleCTime = json.getLong("roleCTime");
            final long rolechangeTime = json.getLong("rolechangeTime");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MiYuGame.createRole(UnityPlayer.currentActivity,
                            uid,
                            serviceid,
                            serviceName,
                            roleId,
                            roleName,
                            level,
                            partyName,
                            gameName,
                            roleType,
                            vip,
                            gamemoney,
                            ext,
                            2,
                            roleCTime,
                            rolechangeTime);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void enterGame(String roleInfo) {
        try {
            // Same keys and parsing as createRole; only the SDK method and the fixed int differ.
            JSONObject json = new JSONObject(roleInfo);
            final String serviceid = json.getString("serviceid");
            final String serviceName = json.getString("serviceName");
            final String roleId = json.getString("roleId");
            final String roleName = json.getString("roleName");
            final String level = json.getString("level");
            final String partyName = json.getString("partyName");
            final String gameName = json.getString("gameName");
            final String roleType = json.getString("roleType");
            final String vip = json.getString("vip");
            final String gamemoney = json.getString("gamemoney");
            final String ext = json.getString("ext");
            final long roleCTime = json.getLong("roleCTime");
            final long rolechangeTime = json.getLong("rolechangeTime");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MiYuGame.enterGame(UnityPlayer.currentActivity,
                            uid,
                            serviceid,
                            serviceName,
                            roleId,
                            roleName,
                            level,
                            partyName,
                            gameName,
                            roleType,
                            vip,
                            gamemoney,
                            ext,
                            3,
                            roleCTime,
                            rolechangeTime);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void levelChange(String roleInfo) {
        try {
            // Same keys and parsing as createRole, forwarded to the SDK's level-change report.
            JSONObject json = new JSONObject(roleInfo);
            final String serviceid = json.getString("serviceid");
            final String serviceName = json.getString("serviceName");
            final String roleId = json.getString("roleId");
            final String roleName = json.getString("roleName");
            final String level = json.getString("level");
            final String partyName = json.getString("partyName");
            final String gameName = json.getString("gameName");
            final String roleType = json.getString("roleType");
            final String vip = json.getString("vip");
            final String gamemoney = json.getString("gamemoney");
            final String ext = json.getString("ext");
            final long roleCTime = json.getLong("roleCTime");
            final long rolechangeTime = json.getLong("rolechangeTime");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MiYuGame.levelChange(UnityPlayer.currentActivity,
                            uid,
                            serviceid,
                            serviceName,
                            roleId,
                            roleName,
                            level,
                            partyName,
                            gameName,
                            roleType,
                            vip,
                            gamemoney,
                            ext,
                            4,
                            roleCTime,
                            rolechangeTime);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void exitGame(String roleInfo) {
        try {
            // Unlike exit(), this is the FUN_SITE 3 role report and sends nothing back to Unity.
            JSONObject json = new JSONObject(roleInfo);
            final String serviceid = json.getString("serviceid");
            final String serviceName = json.getString("serviceName");
            final String roleId = json.getString("roleId");
            final String roleName = json.getString("roleName");
            final String level = json.getString("level");
            final String partyName = json.getString("partyName");
            final String gameName = json.getString("gameName");
            final String roleType = json.getString("roleType");
            final String vip = json.getString("vip");
            final String gamemoney = json.getString("gamemoney");
            final String ext = json.getString("ext");
            final long roleCTime = json.getLong("roleCTime");
            final long rolechangeTime = json.getLong("rolechangeTime");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MiYuGame.exitGame(UnityPlayer.currentActivity,
                            uid,
                            serviceid,
                            serviceName,
                            roleId,
                            roleName,
                            level,
                            partyName,
                            gameName,
                            roleType,
                            vip,
                            gamemoney,
                            ext,
                            5,
                            roleCTime,
                            rolechangeTime);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
