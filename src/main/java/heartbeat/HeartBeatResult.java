/*
 * Abstract value holding a user agent and used-dates list; create returns the HeartBeatResultImpl
 * implementation.
 */
package heartbeat;

import java.util.List;

public abstract class HeartBeatResult {
    public abstract List<String> getUsedDates();

    public abstract String getUserAgent();

    public static HeartBeatResult create(String userAgent, List<String> usedDates) {
        return new HeartBeatResultImpl(userAgent, usedDates);
    }
}
