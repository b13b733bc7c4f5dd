// Stand-in for the MiYu channel SDK (not rebuilt here): the result callback of login, account
// change and pay.
package com.miyu.game.lib.callback;

public interface MiYuGameCallback {

    void onMiYuGameSucess(String msg);

    void onMiYuGameFailure();

    void onMiYuGameCancel();
}
