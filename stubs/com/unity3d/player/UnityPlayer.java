// Stand-in for Unity's player, an engine that is not rebuilt here: the host sets currentActivity,
// and every message sent to Unity is kept, in order, for the example and the tests to read.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UnityPlayer {

    public static Activity currentActivity;

    /** Each message as [object, method, text]. */
    public static final List<List<String>> messages = new ArrayList<>();

    public static void UnitySendMessage(String obj, String method, String msg) {
        messages.add(Arrays.asList(obj, method, msg));
    }
}
