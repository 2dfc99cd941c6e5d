package ua.cv.westward.networktools.types;

import android.content.Context;

/**
 * A loader that caches its last delivered result
 * and delivers it again when loading starts.
 */

public abstract class ResultLoader extends android.support.v4.content.AsyncTaskLoader<Object> {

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
    public final void deliverResult(Object result) {
        if (!isAbandoned()) {
            this.result = result;

            if (isStarted())
                super.deliverResult(result);
        }
    }

    @Override
    protected final void onStartLoading() {
        // A cached result is delivered at once, before any new load begins.
        if (result != null)
            deliverResult(result);

        // take and clear the content-changed flag
        boolean shouldStart = takeContentChanged();

        // load again if the content changed or nothing is cached yet
        if (shouldStart || result == null)
            forceLoad();
    }

    @Override
    protected final void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected final void onReset() {
        // Cancels any load and drops the cache, so the next start loads again.
        super.onReset();

        cancelLoad();

        result = null;
    }
}
