package ua.cv.westward.networktools.types;

import android.content.Context;

/**
 * Keeps the application context, captured on the first call.
 */

public final class AppContext {

    private static Context context;

    /**
     * Only the first call has an effect, and the application context is kept instead of an
     * Activity that could be leaked.
     */
    public static synchronized void initialize(Context cx) {
        if (context == null)
            context = cx.getApplicationContext();
    }
}
