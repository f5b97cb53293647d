package heartbeat;

import com.google.android.gms.tasks.Task;

/**
 * Gives the heartbeat task as a Task carrying a String.
 */
public interface HeartBeatProvider {
    Task<String> getHeartBeatTask();
}
