// Stand-in for androidx.hilt:hilt-work's generated WorkerFactoryModule_ProvideFactoryFactory (not served).
package androidx.hilt.work;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;

import java.util.Map;

import javax.inject.Provider;

public final class WorkerFactoryModule_ProvideFactoryFactory {
    private WorkerFactoryModule_ProvideFactoryFactory() {
    }

    @NonNull
    public static HiltWorkerFactory provideFactory(
            @NonNull Map<String, ? extends Provider<WorkerAssistedFactory<? extends ListenableWorker>>> workerFactories) {
        return new HiltWorkerFactory(workerFactories);
    }
}
