/*
 * Hands a font result to a callback through the given executor. Each result becomes one task, so
 * the callback runs wherever the executor runs it. A success passes the typeface to callback.b and
 * a failure passes the int status to callback.a.
 */
package fontloader;

import android.graphics.Typeface;

import java.util.concurrent.Executor;

import fontloader.j_2;
import fontloader.l_2;

class FontResultDispatcher {

    private final l_2.c_2 callback;
    private final Executor executor;

    FontResultDispatcher(l_2.c_2 callback, Executor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    private void notifyFailed(final int status) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.a(status);
            }
        });
    }

    private void notifySuccess(final Typeface typeface) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.b(typeface);
            }
        });
    }

    void dispatchResult(j_2.e_2 result) {
        // When result.a() is true, field a supplies the typeface. Otherwise field b supplies the
        // failure status.
        if (result.a()) {
            notifySuccess(result.a);
        } else {
            notifyFailed(result.b);
        }
    }
}
