package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast per screen: a new message replaces the one showing instead of queueing behind it.
 */
public class ToastOnly {
    private final Context context;
    private Toast toast;

    public ToastOnly(Context context) {
        this.context = context;
    }

    public void toastShowShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public void toastShowLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    /** The app's own notice (e.g. "added to my learning"), shown like a short toast. */
    public void toastMyToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    private void show(String msg, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        } else {
            toast.setText(msg);
            toast.setDuration(duration);
        }
        toast.show();
    }
}
