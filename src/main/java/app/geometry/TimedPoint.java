/*
 * A point with coordinates and the wall-clock time it was set, used to compute distance and
 * drawing speed.
 */
package app.geometry;

public class TimedPoint {
    public long timestamp;
    public float posX, posY;

    public float distanceTo(TimedPoint other) {
        return (float) Math.sqrt(Math.pow(other.posX - posX, 2) + Math.pow(other.posY - posY, 2));
    }

    public TimedPoint setPosition(float x, float y) {
        this.posX = x;
        this.posY = y;
        this.timestamp = System.currentTimeMillis();
        return this;
    }

    /**
     * Returns distance per millisecond. An elapsed time below 1 ms is taken as 1, so 10 units
     * between equal timestamps gives 10, not infinity.
     */
    public float speedFrom(TimedPoint startPoint) {
        long speedMilliseconds = timestamp - startPoint.timestamp;
        if (speedMilliseconds <= 0) {
            speedMilliseconds = 1;
        }
        float speed = distanceTo(startPoint) / speedMilliseconds;
        if (Float.isInfinite(speed) || Float.isNaN(speed)) {
            speed = 0f;
        }
        return speed;
    }
}
