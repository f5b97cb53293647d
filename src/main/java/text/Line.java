/*
 * Draws a fixed segment on a TextCanvas with a settable width and color.
 */
package text;

import ui.text.TextCanvas;

/**
 * A straight line between two points.
 */
public class Line
{
    private final float x1, y1, x2, y2;
    private int width = 1;
    private int color = 0x000000;

    public Line(float x1, float y1, float x2, float y2)
    {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public void setColor(int color)
    {
        this.color = color;
    }

    public void draw(TextCanvas canvas)
    {
        // Color and width are set on every draw before the path, so the line does not rely on what
        // earlier drawing left on the canvas; width starts at 1.
        canvas.setStrokeColor(color);
        canvas.setLineWidth(width);
        canvas.moveTo(x1, y1);
        canvas.lineTo(x2, y2);
        canvas.stroke();
    }
}
