package ua.cv.westward.networktools.types;

import android.content.Context;

/**
 * A loader that caches its last delivered result
 * and delivers it again when loading starts.
 */

public abstract class ResultLoader extends android.support.v4.content.a {

    private Object result;

    public ResultLoader(Context context) {
        super(context);
    }

    /**
     * Caches the result and delivers it while the loader is started.
     * Nothing is kept once the loader has been abandoned.
     *
     * @param result the loaded result
     */
    @Override
    public final void a(Object result) {
        // k is read as the abandoned flag and i as the started flag, matching the contract in the
        // javadoc above.
        if (!k) {
            this.result = result;

            if (i)
                super.a(result);
        }
    }

    @Override
    protected final void e() {
        // A cached result is delivered at once, before any new load begins.
        if (result != null)
            a(result);

        // take and clear the content-changed flag
        boolean shouldStart = this.l_2;
        this.l_2 = false;
        m |= shouldStart;

        // load again if the content changed or nothing is cached yet
        if (shouldStart || result == null)
            f();
    }

    @Override
    protected final void g() {
        b();
    }

    @Override
    protected final void h() {
        // Cancels any load and drops the cache, so the next start loads again.
        super.h();

        b();

        result = null;
    }
}
