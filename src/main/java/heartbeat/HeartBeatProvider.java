package heartbeat;

import tasks.RemoteConfigData;

/**
 * Gives the heartbeat task as RemoteConfigData carrying a String.
 */
public interface HeartBeatProvider {
    RemoteConfigData<String> getHeartBeatTask();
}
