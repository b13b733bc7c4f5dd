// Stand-in for the MiYu channel SDK (not rebuilt here): called when the player logs out from the
// SDK's own menu.
package com.miyu.game.lib.callback;

public interface MiYuGameLogoutListener {

    void onLogoutSuccess();
}
