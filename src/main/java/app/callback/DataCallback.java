/*
 * Listener for one data load: told when it starts, given an adapter handle, then given the typed
 * result or the failure.
 */
package app.callback;

public interface DataCallback<T> {
	void onSuccess(T data);
	void onAdapterReady(CallbackHandle adapter);
	void onStart();
	void onError(Throwable error);
}
