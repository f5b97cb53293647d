/*
 * Lays out and draws a rectangular block of text on a TextCanvas: an optional fill, up to four
 * border lines, then word-wrapped lines placed by vertical and horizontal alignment. Layout state
 * lives in fields set through setters. A single int flags word packs the border bits (0x10000 to
 * 0x80000), horizontal alignment (0x100000 and 0x200000), strikethrough (0x400000) and underline
 * (0x800000). draw paints background, borders and text in that order, so later steps cover earlier
 * ones. wrapLines repeats the wrapping and overflow rules of drawText without drawing, and with
 * other null it yields the same lines, ellipsis included, that drawText draws.
 */
package ui.text;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Unified text block with alignment, border, and stroke options.
 */
public class TextBlock
{
    protected TextContext context;     // Font used for measuring and drawing
    protected String text;             // Text content
    protected float width = 300;       // Width of block in pixels
    protected float height = 200;      // Height of block in pixels
    protected float x, y;              // Top-left position of the block
    protected float lineSpacing = 3f;  // Fixed gap between lines
    protected float padding = 1f;      // Inner padding of the text block
    /**
     * Letter spacing applied to the canvas only while borders are stroked; text uses
     * context.spacing instead.
     */
    private float tracking = 0f;
    /**
     * Used as the background fill color; at its default 0xFFFFFF draw skips the fill entirely.
     */
    private int textColor = 0xFFFFFF;
    /**
     * Stroke color for the border lines and for the underline and strikethrough strokes.
     */
    private int backgroundColor = 0x000000;
    /**
     * Fill color the text glyphs are drawn with; setBackgroundColor overwrites it too.
     */
    private int borderColor = 0x000000;
    /**
     * Vertical alignment: 1 bottom, 2 middle, any other value keeps the text at the top.
     */
    private int alignment = 0;
    /**
     * When non-null, lines are drawn with drawShadowedString and colorMap is ignored.
     */
    private TextContext shadow;
    /**
     * When set and shadow is null, lines are drawn with drawStyledString using this map.
     */
    private Map<String, Integer> colorMap = null;
    // All four border flags (0x10000..0x80000) plus bit 0x1
    private int flags = 0xF0001;

    /**
     * Only the context is set; text stays null and must be given through setText before draw,
     * since drawText splits it without a null check.
     */
    public TextBlock(TextContext context)
    {
        this.context = context;
    }

    /** Factory method to create a ready-to-use TextBlock */
    public static TextBlock create(TextContext ctx, int bgColor, float width, Float height, float x, float y)
    {
        // The calls run in order: clearAlignment after setAlignment keeps the vertical alignment
        // at 1 but drops the border bits, so flags go from 0xF0001 to 0x1 and no border is drawn.
        TextBlock block = new TextBlock(ctx);

        // bgColor lands in borderColor, which drawText uses as the text fill color.
        block.setBorderColor(bgColor);
        block.setAlignment(1); // Align text to the bottom
        block.clearAlignment(); // remove the border flags
        block.setPadding(0f);
        block.setPosition(x, y);
        block.setWidth(width);

        // A null height keeps the default of 200.
        if (height != null)
        {
            block.setHeight(height);
        }

        return block;
    }

    /** Draw the full block (background -> border -> text) */
    public void draw(TextCanvas canvas)
    {
        // 16777215 is 0xFFFFFF, the default textColor, so a block left at its default gets no
        // fill.
        if (getTextColor() != 16777215)
        {
            drawBackground(canvas);
        }

        drawBorders(canvas);
        drawText(canvas);
    }

    public int getTextColor()
    {
        return textColor;
    }

    public boolean hasFlag(int flag)
    {
        // True if any bit of flag is set, so passing several bits at once tests for any of them,
        // not all.
        return (flag & flags) != 0;
    }

    /** Wrap text according to block width and padding, returns lines array */
    public String[] wrap(String text)
    {
        // Same as wrapLines with no other block, so every line is measured against this block's
        // width.
        return wrapLines(text, null);
    }

    /** Whether the line fits into the block width minus padding */
    private boolean fits(String line)
    {
        // Strict less-than: a line exactly as wide as the wrap width counts as too wide. Width and
        // measurement both come from this block, which is why wrapLines calls it on the block
        // chosen by resolve.
        return context.measureWidth(line) < getWrapWidth();
    }

    /** Draw background fill */
    private void drawBackground(TextCanvas canvas)
    {
        canvas.setFillColor(this.textColor);
        canvas.fillRect(x, y, width, height);
    }

    /** Draw the enabled borders */
    private void drawBorders(TextCanvas canvas)
    {
        // Borders share backgroundColor with the underline and strikethrough strokes drawn later
        // in drawText.
        canvas.setStrokeColor(backgroundColor);
        canvas.setSpacing(tracking);

        // If all borders are enabled (top, bottom, left, right), draw rectangle
        if (hasFlag(0x10000)
                && hasFlag(0x20000)
                && hasFlag(0x40000)
                && hasFlag(0x80000))
        {
            // With all four bits set, one strokeRect replaces four separate segments.
            canvas.strokeRect(x, y, width, height);
        }
        else
        {
            // Draw individual borders if flag set
            if (hasFlag(0x10000)) // top
            {
                canvas.moveTo(x, y);
                canvas.lineTo(x + width, y);
                canvas.stroke();
            }

            if (hasFlag(0x20000)) // bottom
            {
                canvas.moveTo(x, y + height);
                canvas.lineTo(x + width, y + height);
                canvas.stroke();
            }

            if (hasFlag(0x40000)) // left
            {
                canvas.moveTo(x, y);
                canvas.lineTo(x, y + height);
                canvas.stroke();
            }

            if (hasFlag(0x80000)) // right
            {
                canvas.moveTo(x + width, y);
                canvas.lineTo(x + width, y + height);
                canvas.stroke();
            }
        }
    }

    /** Draw text (with alignment and padding) */
    private void drawText(TextCanvas canvas)
    {
        // These canvas settings hold for the whole loop below, so every line and decoration uses
        // them.
        canvas.setStrokeColor(backgroundColor);
        canvas.setFillColor(borderColor);
        canvas.setSpacing(context.spacing);

        // Same value as getWrapWidth; for width 300 and padding 1 a line must measure under 298.
        float wrapWidth = width - this.padding * 2f;

        List<String> output = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        // String.split drops trailing empty strings, so trailing newlines add no lines, while an
        // empty line in the middle is kept as an empty entry.
        for (String element : text.split("\n"))
        {
            if (context.measureWidth(element) < wrapWidth)
            {
                output.add(element);
            }
            else
            {
                buffer.setLength(0);

                for (String word : element.split("\\s+"))
                {
                    // The leading space is counted in the measurement and trimmed on output. An
                    // over-wide word always gets a line of its own.
                    if (context.measureWidth(buffer.toString() + " " + word) < wrapWidth)
                    {
                        buffer.append(" " + word);
                    }
                    else
                    {
                        if (!buffer.toString().trim().isEmpty())
                        {
                            output.add(buffer.toString().trim());
                        }
                        buffer.setLength(0);
                        buffer.append(word);
                    }
                }

                // Flushes the last partial line of this paragraph.
                if (!buffer.toString().trim().equals(""))
                {
                    output.add(buffer.toString().trim());
                }
            }
        }

        String[] lines = output.toArray(new String[0]);

        // lineY is the baseline of the current line, starting one ascent plus padding below the
        // top edge.
        float lineY = y + context.ascent + padding;

        // Vertical alignment
        if (alignment == 1)  // Align bottom
        {
            // Example: height 200, getLineHeight 12, lineSpacing 3 and 4 lines give an offset of
            // 200 - 4 * 15 = 140; more text than fits makes the offset negative and pushes the
            // first lines above the top edge.
            lineY += (height - lines.length * (context.getLineHeight() + lineSpacing));
        }
        else if (alignment == 2)  // Align middle
        {
            // Half of the bottom offset, 70 in the example above.
            lineY += (height - lines.length * (context.getLineHeight() + lineSpacing)) / 2f;
        }

        for (int i = 0; i < lines.length; i++)
        {
            float drawX;

            // getHorizontalAlign returns the masked bits, so 0x300000 with both bits set matches
            // neither branch and falls back to left.
            if (getHorizontalAlign() == 0x200000) // right
            {
                // The line ends padding pixels inside the right edge.
                drawX = this.x + width - (context.measureWidth(lines[i]) + padding);
            }
            else if (getHorizontalAlign() == 0x100000) // center
            {
                // Centering ignores padding.
                drawX = this.x + (width - context.measureWidth(lines[i])) / 2f;
            }
            else
            {
                drawX = this.x + padding;
            }

            // Overflow ellipsis
            if (lineY + context.getLineHeight() + lineSpacing + context.getDescent() >= y + height && i < lines.length - 1)
            {
                // When the next line would not fit above the bottom edge and more lines follow,
                // the current line is cut at its last space and marked: "hello big world" becomes
                // "hello big ...", and a single word "hello" becomes "hello ...".
                String lastLine = lines[i];
                int lastSpace = lastLine.lastIndexOf(' ');

                if (lastSpace != -1)
                {
                    lines[i] = lastLine.substring(0, lastSpace) + " ...";
                }
                else
                {
                    lines[i] = lastLine + " ...";
                }
            }

            // A line is drawn only if its descent stays above the bottom edge; lineY advances only
            // for drawn lines, so once one line is skipped, every later one fails the same test
            // and is skipped too.
            if (lineY + context.getDescent() < y + height)
            {
                if (shadow == null)
                {
                    if (colorMap == null)
                    {
                        canvas.drawString(context, lines[i], drawX, lineY);
                    }
                    else
                    {
                        canvas.drawStyledString(context, lines[i], drawX, lineY, colorMap);
                    }
                }
                else
                {
                    canvas.drawShadowedString(context, shadow, lines[i], drawX, lineY);
                }

                // Measured after any ellipsis, so the decoration lines match the drawn text.
                float length = context.measureWidth(lines[i]);

                if (isStrikethrough())
                {
                    // Placed at underlinePosition from the baseline, driven by the strikethrough
                    // bit.
                    float th = context.underlinePosition + lineY;
                    canvas.moveTo(drawX, th);
                    canvas.lineTo(drawX + length, th);
                    canvas.stroke();
                }

                if (isUnderlined())
                {
                    // Drawn a quarter of thickness above the baseline, driven by the underline
                    // bit.
                    float th = lineY - context.thickness / 4f;
                    canvas.moveTo(drawX, th);
                    canvas.lineTo(drawX + length, th);
                    canvas.stroke();
                }

                lineY += context.getLineHeight() + lineSpacing;
            }
        }
    }

    /** Utility to get content width after padding */
    private float getWrapWidth()
    {
        return width - padding * 2f;
    }

    private TextBlock resolve(TextBlock other, boolean terminate)
    {
        // other is chosen only while terminate is true and other is non-null; otherwise this block
        // measures.
        return terminate ? other != null ? other : this : this;
    }

    /**
     Break input text into lines based on block width and context bounds
     @param text string to wrap
     @param other block whose width is used for the first line, or null
     @return lines array
     */
    public String[] wrapLines(String text, TextBlock other)
    {
        List<String> output = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        String[] inLines = text.split("\n");

        // terminate stays true only until the first line break or the end of the first input line,
        // so only the first output line is measured against other.
        boolean terminate = true;

        for (String element : inLines)
        {
            // Measured through resolve, so with other given the first input line is checked
            // against other's context and wrap width.
            if (resolve(other, terminate).fits(element))
            {
                output.add(element);
            }
            else
            {
                buffer.setLength(0);

                for (String word : element.split("\\s+"))
                {
                    if (resolve(other, terminate).fits(buffer.toString() + " " + word))
                    {
                        buffer.append(" " + word);
                    }
                    else
                    {
                        // An empty first line is kept while it is measured against other, so the
                        // word starts on the next, full-width line.
                        if (!buffer.toString().trim().isEmpty() || (terminate && other != null))
                        {
                            output.add(buffer.toString().trim());
                        }
                        buffer.setLength(0);
                        buffer.append(word);
                        // After the first break, every later line measures against this block.
                        terminate = false;
                    }
                }

                if (buffer.toString().trim().equals(""))
                {
                    // Nothing is left to flush, so no empty line is added.
                    continue;
                }
                else
                {
                    output.add(buffer.toString().trim());
                }
            }

            terminate = false;
        }

        String[] lines = output.toArray(new String[0]);

        // Same layout pass as drawText but without drawing: lineY is tracked only to decide which
        // lines get the ellipsis, and lines below the bottom edge stay in the returned array.
        float lineY = y + context.ascent + padding;

        // Vertical alignment
        if (alignment == 1)   // Align bottom
        {
            lineY += (height - lines.length * (context.getLineHeight() + lineSpacing));
        }
        else if (alignment == 2)   // Align middle
        {
            lineY += (height - lines.length * (context.getLineHeight() + lineSpacing)) / 2f;
        }

        for (int i = 0; i < lines.length; i++)
        {
            // Overflow ellipsis
            if (lineY + context.getLineHeight() + lineSpacing + context.getDescent() >= y + height && i < lines.length - 1)
            {
                String lastLine = lines[i];
                int lastSpace = lastLine.lastIndexOf(' ');

                if (lastSpace != -1)
                {
                    lines[i] = lastLine.substring(0, lastSpace) + " ...";
                }
                else
                {
                    lines[i] = lastLine + " ...";
                }
            }

            if (lineY + context.getDescent() < y + height)
            {
                // As in drawText, lineY stops advancing at the first line that would not fit.
                lineY += context.getLineHeight() + lineSpacing;
            }
        }

        return lines;
    }

    public boolean isUnderlined()
    {
        return (flags & 0x800000) != 0;
    }

    public int getHorizontalAlign()
    {
        // Returns the raw bits 0, 0x100000 (center), 0x200000 (right) or 0x300000, not a shifted
        // index.
        return (flags & 0x300000);
    }

    public boolean isStrikethrough()
    {
        return (flags & 0x400000) != 0;
    }

    public void setBorderColor(int color)
    {
        this.borderColor = color;
    }

    public void setBackgroundColor(int color)
    {
        this.backgroundColor = color;
        // Also overwrites borderColor, the glyph fill color, so setBorderColor must come after
        // this call to keep a different text fill.
        this.borderColor = color;
    }

    public void setHeight(float height)
    {
        this.height = height;
    }

    public void setPosition(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public void setPadding(float padding)
    {
        this.padding = padding;
    }

    public void clearAlignment()
    {
        // Mask 0xF0FFFF clears the four border bits 0xF0000 and any bits above 0xFFFFFF, keeping
        // alignment, decoration and bit 0x1; the default 0xF0001 becomes 0x1.
        this.flags &= 0xF0FFFF;
    }

    public void setUnderline(boolean underline)
    {
        if (underline)
        {
            this.flags |= 0x800000;
        }
        else
        {
            // 0x7FFFFF clears the underline bit and also any bit above it.
            this.flags &= 0x7FFFFF;
        }
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public void setAlignFlags(int flags)
    {
        // Only the two horizontal alignment bits come from the argument; 0xCFFFFF keeps the rest.
        // Example: 0xF0001 with argument 0x200000 gives 0x2F0001, right-aligned with borders kept.
        this.flags = (flags & 0x300000) | (this.flags & 0xCFFFFF);
    }

    public void setAlignment(int alignment)
    {
        // Vertical alignment only, read by drawText and wrapLines when placing the first baseline.
        this.alignment = alignment;
    }

    public void setWidth(float width)
    {
        this.width = width;
    }
}
