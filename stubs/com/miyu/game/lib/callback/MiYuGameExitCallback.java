// Stand-in for the MiYu channel SDK (not rebuilt here): called when the player confirms the exit
// dialog.
package com.miyu.game.lib.callback;

public interface MiYuGameExitCallback {

    void exitGame();
}
