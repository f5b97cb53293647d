/*
 * Append-only list stored as a chain of arrays, each with capacity item slots. add fills the tail
 * array and links a new one when it is full. forEachWhile walks from head through the links,
 * stopping at the first null slot in an array or at a predicate that returns true.
 */
package io.reactivex.internal.util;

import j8.g_2;

public class LinkedArrayList<T> {

    final int capacity;

    final Object[] head;

    Object[] tail;

    int size;

    public LinkedArrayList(int capacity) {
        this.capacity = capacity;
        // the extra last slot of each array links to the next array
        Object[] h = new Object[capacity + 1];
        this.head = h;
        this.tail = h;
    }

    public void add(T value) {
        int c = capacity;
        int s = size;
        // size counts only the tail array's items; with capacity 2, the third add links a new
        // array and sets size to 1.
        if (s == c) {
            Object[] next = new Object[c + 1];
            tail[c] = next;
            tail = next;
            s = 0;
        }
        tail[s] = value;
        size = s + 1;
    }

    public void forEachWhile(ItemPredicate<? super T> consumer) {
        Object[] a = head;
        int c = capacity;

        while (a != null) {
            for (int i = 0; i < c; i++) {
                Object o = a[i];
                if (o == null) {
                    break;
                }
                // A true result ends the whole walk.
                if (consumer.a((T)o)) {
                    return;
                }
            }

            // Follows the link slot; the last array's link is null, which ends the loop.
            a = (Object[])a[c];
        }
    }

    /**
     * Predicate for forEachWhile: returning true stops iteration.
     */
    public interface ItemPredicate<T> extends g_2<T> {
        @Override
        boolean a(T t);
    }
}
