/*
 * Holds a rectangle's position, size, color and fill mode, each set separately, and paints it on a
 * TextCanvas in one draw call.
 */
package text;

import ui.text.TextCanvas;

/**
 * A rectangle, filled or outlined in one color.
 */
public class Box
{
    private float x, y, width, height;
    private int color = 0x000000;
    private boolean filled;

    public void setColor(int color)
    {
        this.color = color;
    }

    public void setPosition(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public void setSize(float width, float height)
    {
        this.width = width;
        this.height = height;
    }

    public void setFilled(boolean filled)
    {
        this.filled = filled;
    }

    public void draw(TextCanvas canvas)
    {
        // A filled box sets only the fill color and an outlined one only the stroke color, so the
        // other canvas color is left as it was.
        if (filled)
        {
            canvas.setFillColor(color);
            canvas.fillRect(x, y, width, height);
        }
        else
        {
            canvas.setStrokeColor(color);
            canvas.strokeRect(x, y, width, height);
        }
    }
}
