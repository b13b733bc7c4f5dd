/*
 * Drives MiyuUSDKProxy from a script and prints, for each script line, only the SDK calls, Unity
 * messages and toast it added. Three counters remember how much of MiYuGame.calls,
 * UnityPlayer.messages and the toast count has already been printed, and each counter advances
 * past what the current line produced. The first word "answer" queues a login-dialog reply, and
 * "sdk-logout" fires the listener stored by onCreate. Any other first word names a proxy method,
 * which call invokes through reflection.
 */
package com.valmetec.lwz.miyugame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.app.yjy.game.MiYuGame;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: does Unity's part. Reads the calls file named by -Dcalls, one call a line, makes each
 * call on MiyuUSDKProxy, runs the main looper until idle, and prints what the call caused.
 * Run: mvn -q test -Dtest=UnityHost -Dcalls=example/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    @Test
    public void run() throws Exception {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // The counters are taken before the first line, so records left by application startup are
        // never printed.
        int calls = MiYuGame.calls.size();
        int messages = UnityPlayer.messages.size();
        int toasts = ShadowToast.shownToastCount();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // The split limit of 2 keeps spaces in the rest of the line. For example, "pay onPay
            // {...}" gives the name "pay" and the whole remaining text.
            String[] words = line.trim().split(" ", 2);
            String rest = words.length > 1 ? words[1] : "";
            if (words[0].equals("answer")) {
                MiYuGame.answers.add(rest);
            } else if (words[0].equals("sdk-logout")) {
                MiYuGame.logoutListener.onLogoutSuccess();
            } else {
                call(words[0], rest);
            }
            shadowOf(Looper.getMainLooper()).idle();
            for (; calls < MiYuGame.calls.size(); calls++) {
                System.out.println("  sdk    " + MiYuGame.calls.get(calls));
            }
            for (; messages < UnityPlayer.messages.size(); messages++) {
                System.out.println("  unity  " + UnityPlayer.messages.get(messages));
            }
            // If a line shows several toasts, only the text of the latest one is printed.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("  toast  " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /** Calls MiyuUSDKProxy's static method of that name; its last argument takes the rest of the line. */
    private static void call(String name, String rest) throws Exception {
        for (Method method : MiyuUSDKProxy.class.getMethods()) {
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())) {
                Class<?>[] types = method.getParameterTypes();
                // Splitting into at most as many words as there are parameters lets the last
                // argument keep its spaces. For example, setRoleInfo takes a whole JSON line as
                // its one argument.
                String[] words = rest.split(" ", types.length);
                if (words.length < types.length) {
                    throw new IllegalArgumentException(name + " takes " + types.length + " arguments");
                }
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    // Boolean parameters use Boolean.parseBoolean, so any word other than "true"
                    // (in any case) gives false.
                    args[i] = types[i] == boolean.class ? Boolean.parseBoolean(words[i]) : words[i];
                }
                method.invoke(null, args);
                return;
            }
        }
        throw new IllegalArgumentException("no such call: " + name);
    }
}
