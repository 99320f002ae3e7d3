package com.midedor.kelvin.ticketapp.util;

import android.content.Context;

/**
 * This class holds the application context.
 */
public final class AppContextHolder {


    private static final Object lock = new Object();

    /**
     * Only ever holds the application context, never an activity, so no activity is kept alive by
     * this static field.
     */
    private static Context appContext;


    /**
     * Sets the application context.
     *
     * @param ctx the context.
     */
    public static void setAppContext(Context ctx) {
        // Writes go through the lock so concurrent callers see a single assigned context.
        synchronized (lock) {
            appContext = ctx.getApplicationContext();
        }
    }
}
