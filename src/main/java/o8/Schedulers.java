/*
 * Holds five static q_2 values built when Schedulers is initialized. Four come from methods of
 * n8.a_2, each given a Callable, and one comes from g_2.d() in io.reactivex. Each Callable's
 * call() returns the static field of a nested holder class. Java initializes a holder only when
 * its field is first read, so no holder's instance is built before its Callable's first call().
 */
package o8;

import d8.q_2;

import java.util.concurrent.Callable;

public final class Schedulers {

    static final q_2 a = n8.a_2.h(new h_2());

    static final q_2 b = n8.a_2.e(new b_2());

    static final q_2 c = n8.a_2.f(new c_2());

    static final q_2 d = io.reactivex.internal.schedulers.g_2.d();
    static final q_2 e = n8.a_2.g(new f_2());

    /**
     * Passes field b, the value built from b_2, to n8.a_2.p and returns the result.
     */
    public static q_2 a() {
        return n8.a_2.p(b);
    }

    public static q_2 b() {
        return n8.a_2.r(c);
    }

    static final class h_2 implements Callable<q_2> {
        @Override
        public q_2 call() {
            return g_2.a;
        }
    }

    static final class b_2 implements Callable<q_2> {
        @Override
        public q_2 call() {
            return a_3.a;
        }
    }

    static final class c_2 implements Callable<q_2> {
        @Override
        public q_2 call() {
            return d_2.a;
        }
    }

    static final class f_2 implements Callable<q_2> {
        @Override
        public q_2 call() {
            return e_2.a;
        }
    }

    static final class e_2 {
        static final q_2 a = new io.reactivex.internal.schedulers.c_2();
    }

    static final class d_2 {
        static final q_2 a = new io.reactivex.internal.schedulers.b_2();
    }

    static final class a_3 {
        static final q_2 a = new io.reactivex.internal.schedulers.a_2();
    }

    static final class g_2 {
        static final q_2 a = new io.reactivex.internal.schedulers.f_2();
    }
}
