/*
 * A cubic Bézier curve over four timed points, with point evaluation in Bernstein form and a
 * polyline estimate of its length.
 */
package app.geometry;

public class CubicBezier {
    public TimedPoint start;
    public TimedPoint control1;
    public TimedPoint control2;
    public TimedPoint end;

    /**
     * Samples 11 points at t = 0, 0.1, …, 1 and sums the 10 straight chords between consecutive
     * ones, so the estimate never exceeds the true arc length. All four points must be set first.
     */
    public float approximateLength() {
        float tmpLength = 0;
        double fx2 = 0d;
        double fy2 = 0d;

        for (int i = 0; i <= 10; i++) {
            float t = (float) i / 10;
            double fx1 = fx2;
            double fy1 = fy2;
            fx2 = evaluateBezier(t, start.posX, control1.posX, control2.posX, end.posX);
            fy2 = evaluateBezier(t, start.posY, control1.posY, control2.posY, end.posY);
            // Skipped at i = 0 because fx1 and fy1 still hold the starting zeros, not a sample.
            if (i > 0)
                tmpLength += Math.sqrt((fx2 - fx1) * (fx2 - fx1) + (fy2 - fy1) * (fy2 - fy1));
        }

        return tmpLength;
    }

    public double evaluateBezier(float t, float x0, float x1, float x2, float x3) {
        double u = 1.0d - t;
        // At t = 0 this gives x0 and at t = 1 it gives x3. The control values only pull the curve
        // in between.
        return x0 * u * u * u + x1 * 3.0d * u * u * t + x2 * 3.0d * u * t * t + x3 * t * t * t;
    }

    public CubicBezier setControlPoints(TimedPoint start, TimedPoint control1, TimedPoint control2, TimedPoint end) {
        this.start = start;
        this.control1 = control1;
        this.control2 = control2;
        this.end = end;
        return this;
    }
}
