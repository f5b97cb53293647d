/*
 * Stores a non-null user agent and used-dates list behind the HeartBeatResult getters, with
 * equals, hashCode and toString all based on both fields.
 */
package heartbeat;

import java.util.List;

final class HeartBeatResultImpl extends HeartBeatResult {
    private final String userAgent;
    private final List<String> usedDates;

    HeartBeatResultImpl(String userAgent, List<String> usedDates) {
        // Rejecting nulls here lets equals and hashCode dereference both fields without checks.
        if (userAgent == null) {
            throw new NullPointerException("Null userAgent");
        }
        this.userAgent = userAgent;
        if (usedDates == null) {
            throw new NullPointerException("Null usedDates");
        }
        this.usedDates = usedDates;
    }

    @Override
    public List<String> getUsedDates() {
        return this.usedDates;
    }

    @Override
    public String getUserAgent() {
        return this.userAgent;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Any HeartBeatResult matches, not only this class, since comparison goes through the
        // getters.
        if (!(obj instanceof HeartBeatResult)) {
            return false;
        }
        HeartBeatResult heartBeatResult = (HeartBeatResult) obj;
        if (!this.userAgent.equals(heartBeatResult.getUserAgent()) || !this.usedDates.equals(heartBeatResult.getUsedDates())) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // XORs the user-agent hash with 1000003, multiplies by 1000003, then XORs in the list
        // hash, so equal fields give equal hashes as equals requires.
        return ((this.userAgent.hashCode() ^ 1000003) * 1000003) ^ this.usedDates.hashCode();
    }

    public String toString() {
        return "HeartBeatResult{userAgent=" + this.userAgent + ", usedDates=" + this.usedDates + "}";
    }
}
