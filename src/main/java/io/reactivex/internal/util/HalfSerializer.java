/*
 * Orders calls from racing onNext and terminal paths into one DataCallback, using a shared wip
 * counter and an AtomicThrowable. onNext delivers only when it moves wip from 0 to 1. A terminal
 * call arriving during a delivery just raises wip, and onNext then delivers the terminal signal
 * itself. That signal is onError when error.b() returns an error, otherwise onStart.
 */
package io.reactivex.internal.util;

import app.callback.DataCallback;

import java.util.concurrent.atomic.AtomicInteger;

import n8.a_2;

public final class HalfSerializer {

    public static <T> void onNext(DataCallback<? super T> actual, T value, AtomicInteger wip, AtomicThrowable error) {
        // Checking for 0 first skips the compare-and-set while another call is active; the value
        // is then not delivered.
        if (wip.get() == 0 && wip.compareAndSet(0, 1)) {
            actual.onSuccess(value);
            // A non-zero result means a terminal call arrived during delivery, e.g. wip 1, onError
            // raises it to 2, and the decrement leaves 1.
            if (wip.decrementAndGet() != 0) {
                Throwable ex = error.b();
                if (ex != null) {
                    actual.onError(ex);
                } else {
                    actual.onStart();
                }
            }
        }
    }

    public static void onError(DataCallback<?> actual, Throwable t, AtomicInteger wip, AtomicThrowable error) {
        if (error.a(t)) {
            // Only the caller that moves wip from 0 delivers; otherwise the active onNext delivers
            // the error when it finishes.
            if (wip.getAndIncrement() == 0) {
                actual.onError(error.b());
            }
        } else {
            // When error.a(t) returns false, t goes to a_2.q instead.
            a_2.q(t);
        }
    }

    public static void onComplete(DataCallback<?> actual, AtomicInteger wip, AtomicThrowable error) {
        if (wip.getAndIncrement() == 0) {
            Throwable ex = error.b();
            if (ex != null) {
                actual.onError(ex);
            } else {
                actual.onStart();
            }
        }
    }
}
