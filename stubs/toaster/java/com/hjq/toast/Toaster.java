/*
 * Stands in for Toaster (com.hjq.toast, not served by the registry): init, setGravity and show as
 * com.app.baseframework calls them, each toast a real android.widget.Toast shown on the main thread.
 */
package com.hjq.toast;

import android.app.Application;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class Toaster {
    private static Application application;
    private static Handler handler;
    private static int gravity, xOffset, yOffset;
    private static boolean hasGravity;

    private Toaster() {
    }

    public static void init(Application app) {
        application = app;
        handler = new Handler(Looper.getMainLooper());
    }

    public static void setGravity(int g, int x, int y) {
        gravity = g;
        xOffset = x;
        yOffset = y;
        hasGravity = true;
    }

    /**
     * A string resource id; an id that is no string resource is shown as the number itself.
     */
    public static void show(int id) {
        try {
            show(application.getResources().getText(id));
        } catch (Resources.NotFoundException e) {
            show(String.valueOf(id));
        }
    }

    public static void show(CharSequence text) {
        if (application == null || text == null || text.length() == 0) {
            return;
        }
        handler.post(() -> {
            Toast toast = Toast.makeText(application, text, Toast.LENGTH_SHORT);
            if (hasGravity) {
                toast.setGravity(gravity, xOffset, yOffset);
            }
            toast.show();
        });
    }
}
