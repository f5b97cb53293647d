/*
 * Atomic helpers for a requested-amount counter kept in an AtomicLong. Long.MAX_VALUE acts as an
 * unbounded amount that is never added to or reduced. Additions saturate instead of wrapping. Each
 * update retries compare-and-set until no other thread has changed the value in between.
 * getAndAddCapSigned also leaves Long.MIN_VALUE unchanged.
 */
package io.reactivex.internal.util;

import java.util.concurrent.atomic.AtomicLong;

import n8.a_2;

public final class BackpressureHelper {


    // saturates at Long.MAX_VALUE on overflow
    public  static long addCap(long a, long b) {
        long u = a + b;
        // A negative sum is read as overflow, so both inputs are expected to be non-negative; e.g.
        // Long.MAX_VALUE - 1 plus 5 wraps below zero and returns Long.MAX_VALUE.
        if (u < 0) {
            return Long.MAX_VALUE;
        }
        return u;
    }

    /**
     * Returns the value from before the addition, or Long.MAX_VALUE without writing once the
     * counter is unbounded.
     */
    public static long getAndAddCap(AtomicLong requested, long n) {
        for (;;) {
            long current = requested.get();
            if (current == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long update = addCap(current, n);
            if (requested.compareAndSet(current, update)) {
                return current;
            }
        }
    }


    /**
     * Works like getAndAddCap, but a counter holding Long.MIN_VALUE is returned as is and never
     * added to.
     */
    public static long getAndAddCapSigned(AtomicLong requested, long n) {
        for (;;) {
            long current = requested.get();
            if (current == Long.MIN_VALUE) {
                return Long.MIN_VALUE;
            }
            if (current == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long update = addCap(current, n);
            if (requested.compareAndSet(current, update)) {
                return current;
            }
        }
    }

    /**
     * Subtracts n and returns the remaining amount. Producing more than was requested reports an
     * IllegalStateException through a_2.q and stores 0; e.g. r = 3, n = 5 gives the message "-2"
     * and stores 0.
     */
    public static long produced(AtomicLong requested, long n) {
        for (;;) {
            long r = requested.get();
            if (r == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long u = r - n;
            if (u < 0) {
                a_2.q(new IllegalStateException("More produced than requested: " + u));
                u = 0;
            }
            if (requested.compareAndSet(r, u)) {
                return u;
            }
        }
    }

}
