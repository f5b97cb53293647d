/*
 * Builds the text of an SVG path element from a start point and a chain of cubic curves. Each
 * addCurve writes its three points relative to the current pen position, then moves the pen to the
 * curve's end, so curves must be added in drawing order. toString emits a move to the start
 * followed by a single relative-cubic command. SVG lets that command's argument triples repeat,
 * one triple per curve.
 */
package app.geometry;

public class SvgPathBuilder {
    public static final Character MOVE_CMD = 'M';
    public static final Character RELATIVE_CUBIC_CMD = 'c';

    private final Integer strokeWidth;
    private final PathPoint startPoint;
    private PathPoint currentPoint;
    private final StringBuilder pathData;

    public SvgPathBuilder(PathPoint start, Integer strokeWidth) {
        this.strokeWidth = strokeWidth;
        startPoint = start;
        currentPoint = start;
        pathData = new StringBuilder();
        pathData.append(RELATIVE_CUBIC_CMD);
    }

    private String formatSegment(PathPoint controlPoint1, PathPoint controlPoint2, PathPoint endPoint) {
        String segStr = String.format("%s %s %s ",
                controlPoint1.toRelativeCoordinates(currentPoint),
                controlPoint2.toRelativeCoordinates(currentPoint),
                endPoint.toRelativeCoordinates(currentPoint));
        // A segment whose three points all format the same as the current point relative to itself
        // draws nothing, so it is left out.
        Object zero = currentPoint.toRelativeCoordinates(currentPoint);
        if (String.format("%s %s %s ", zero, zero, zero).equals(segStr))
            segStr = "";
        return segStr;
    }

    public SvgPathBuilder addCurve(PathPoint startPoint, PathPoint controlPoint, PathPoint endPoint) {
        // The arguments are used as first control, second control and end point, in that order.
        pathData.append(formatSegment(startPoint, controlPoint, endPoint));
        // This must come after formatting, because the offsets are measured from the previous end.
        currentPoint = endPoint;
        return this;
    }

    public final PathPoint getCurrentPoint() {
        return currentPoint;
    }

    public final Integer getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public String toString() {
        return "<path "
                + "stroke-width=\"" + strokeWidth + "\" "
                + "d=\""
                + MOVE_CMD + startPoint
                + pathData
                + "\"/>";
    }
}
