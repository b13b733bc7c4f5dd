// Stand-in for the MiYu channel SDK's application (not rebuilt here): its startup only notes in
// MiYuGame's record that it ran.
package com.app.yjy.game;

import android.app.Application;

import java.util.Arrays;

public class MiYuGameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MiYuGame.calls.add(Arrays.asList("MiYuGameApplication.onCreate"));
    }
}
