/*
 * Puts the Hilt worker factory into a WorkManagerInitializer by writing its field directly; the
 * private constructor keeps this static helper from being instantiated.
 */
package workinit;

import androidx.hilt.work.HiltWorkerFactory;

import br.com.cylerel.vistorias.initializer.WorkManagerInitializer;

/**
 * Sets WorkManagerInitializer's injected member, as DaggerAppComponent asks.
 */
public final class WorkManagerInitializerInjector {
    private WorkManagerInitializerInjector() {
    }

    public static void injectWorkerFactory(WorkManagerInitializer instance, HiltWorkerFactory workerFactory) {
        instance.workerFactory = workerFactory;
    }
}
