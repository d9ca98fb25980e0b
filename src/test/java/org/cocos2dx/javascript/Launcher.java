package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;

/**
 * The app's start, with Robolectric as the host. Settings (system properties):
 * grant=true|false answers every permission request; calls="class.method arg ...;..." are the
 * script calls to play after the start, as the engine's reflection bridge makes them; wait=ms is how
 * long the main looper runs after the start and after each call (1000). Prints the app's log, in
 * which every script sent back to the game stands under Cocos2dxJavascriptJavaBridge.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private AppActivity activity;
    private boolean grant;
    private AlertDialog shownDialog;

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        grant = Boolean.parseBoolean(System.getProperty("grant", "true"));
        activity = Host.start(grant);
        run();
        for (String call : System.getProperty("calls", "").split(";")) {
            if (!call.trim().isEmpty()) {
                System.out.println("> " + call.trim());
                play(call.trim().split("\\s+"));
                run();
            }
        }
    }

    private void run() {
        Host.settle(activity, grant);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.getLong("wait", 1000)));
        Host.settle(activity, grant);
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + started);
        }
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            System.out.println("dialog: " + shadowOf(dialog).getMessage());
        }
    }

    /** Calls class.method with the words after it as arguments; an instance method on the app's own. */
    private void play(String[] words) throws Exception {
        int dot = words[0].lastIndexOf('.');
        Class<?> type = Class.forName(words[0].substring(0, dot));
        for (Method method : type.getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            if (method.getName().equals(words[0].substring(dot + 1)) && params.length == words.length - 1) {
                Object[] args = new Object[params.length];
                for (int i = 0; i < params.length; i++) {
                    args[i] = argument(params[i], words[i + 1]);
                }
                Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : appsOwn(type), args);
                if (result != null) {
                    System.out.println("< " + result);
                }
                return;
            }
        }
        throw new NoSuchMethodException(words[0] + " with " + (words.length - 1) + " arguments");
    }

    private static Object argument(Class<?> type, String word) {
        if (type == int.class) {
            return Integer.valueOf(word);
        } else if (type == float.class) {
            return Float.valueOf(word);
        } else if (type == boolean.class) {
            return Boolean.valueOf(word);
        }
        return word;
    }

    private Object appsOwn(Class<?> type) throws IllegalAccessException {
        for (Field field : AppActivity.class.getFields()) {
            if (field.getType() == type) {
                return field.get(activity);
            }
        }
        throw new IllegalArgumentException("the app holds no " + type.getName());
    }
}
