package ui.text;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import text.PageSize;
import text.PdfWriter;

/**
 * One page of a PdfWriter document, drawn with the origin at the top left and y growing downward; creating
 * it starts the page. The drawing becomes the page's content stream (flipped to PDF's bottom-left origin).
 */
public class TextCanvas
{
    private final StringBuilder content = new StringBuilder();
    private final Set<String> fontNames = new HashSet<>();
    private final Set<String> imageNames = new HashSet<>();
    private final float width;
    private final float height;
    private int fillColor = 0x000000;
    private float spacing = 0f;

    public TextCanvas(PdfWriter writer, PageSize size) throws IOException
    {
        this.width = size.width;
        this.height = size.height;
        writer.addPage(this);
    }

    public float getWidth()
    {
        return width;
    }

    public float getHeight()
    {
        return height;
    }

    public String getContent()
    {
        return content.toString();
    }

    public Set<String> getFontNames()
    {
        return fontNames;
    }

    public Set<String> getImageNames()
    {
        return imageNames;
    }

    public void setFillColor(int color)
    {
        fillColor = color;
        content.append(rgb(color)).append(" rg\n");
    }

    public void setStrokeColor(int color)
    {
        content.append(rgb(color)).append(" RG\n");
    }

    public void setLineWidth(float lineWidth)
    {
        content.append(PdfWriter.number(lineWidth)).append(" w\n");
    }

    public void setSpacing(float spacing)
    {
        this.spacing = spacing;
    }

    public void fillRect(float x, float y, float w, float h)
    {
        content.append(rect(x, y, w, h)).append(" re f\n");
    }

    public void strokeRect(float x, float y, float w, float h)
    {
        content.append(rect(x, y, w, h)).append(" re S\n");
    }

    public void moveTo(float x, float y)
    {
        content.append(point(x, y)).append(" m\n");
    }

    public void lineTo(float x, float y)
    {
        content.append(point(x, y)).append(" l\n");
    }

    public void stroke()
    {
        content.append("S\n");
    }

    /** Draws one line of text with its baseline at y, in the fill color. */
    public void drawString(TextContext context, String text, float x, float y)
    {
        fontNames.add(context.font.name);
        content.append("BT /").append(context.font.name).append(' ').append(PdfWriter.number(context.size))
                .append(" Tf ").append(PdfWriter.number(spacing)).append(" Tc ").append(point(x, y))
                .append(" Td ").append(PdfWriter.literal(text)).append(" Tj ET\n");
    }

    /** Draws the text word by word, each word found in the map in its color, the others in the fill color. */
    public void drawStyledString(TextContext context, String text, float x, float y, Map<String, Integer> colorMap)
    {
        int color = fillColor;
        for (String word : text.split(" ", -1))
        {
            Integer wordColor = colorMap.get(word);
            setFillColor(wordColor == null ? color : wordColor);
            drawString(context, word, x, y);
            x += context.measureWidth(word + " ");
        }
        setFillColor(color);
    }

    /** Draws the text over a grey copy in the shadow's font, one point to the lower right. */
    public void drawShadowedString(TextContext context, TextContext shadow, String text, float x, float y)
    {
        int color = fillColor;
        setFillColor(0xA0A0A0);
        drawString(shadow, text, x + 1, y + 1);
        setFillColor(color);
        drawString(context, text, x, y);
    }

    /** Draws an image of the document in the box with top left (x, y). */
    public void drawImage(String name, float x, float y, float w, float h)
    {
        imageNames.add(name);
        content.append("q ").append(PdfWriter.number(w)).append(" 0 0 ").append(PdfWriter.number(h)).append(' ')
                .append(point(x, y + h)).append(" cm /").append(name).append(" Do Q\n");
    }

    private String point(float x, float y)
    {
        return PdfWriter.number(x) + " " + PdfWriter.number(height - y);
    }

    private String rect(float x, float y, float w, float h)
    {
        return point(x, y + h) + " " + PdfWriter.number(w) + " " + PdfWriter.number(h);
    }

    private static String rgb(int color)
    {
        return PdfWriter.number(((color >> 16) & 0xFF) / 255f) + " " + PdfWriter.number(((color >> 8) & 0xFF) / 255f)
                + " " + PdfWriter.number((color & 0xFF) / 255f);
    }
}
