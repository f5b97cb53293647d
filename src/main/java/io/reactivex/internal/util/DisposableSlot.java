/*
 * Stores the last value passed to accept in the public disposable field.
 */
package io.reactivex.internal.util;

import g8.b_2;

import j8.d_2;

public final class DisposableSlot implements d_2<b_2> {

    public b_2 disposable;

    @Override
    public void accept(b_2 b) {
        disposable = b;
    }

}
