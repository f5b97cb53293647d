// Stand-in for androidx.hilt:hilt-work's WorkerAssistedFactory (the registry does not serve hilt-work).
package androidx.hilt.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

/** Creates one kind of worker with its injected dependencies. */
public interface WorkerAssistedFactory<T extends ListenableWorker> {
    @NonNull
    T create(@NonNull Context appContext, @NonNull WorkerParameters workerParams);
}
