/*
 * Joins NotificationIntentLogger and ResultCallback into one type with no members of its own.
 */
package app.data;

import callbacks.ResultCallback;

public interface CombinedProvider<T> extends NotificationIntentLogger<T>, ResultCallback
{
}
