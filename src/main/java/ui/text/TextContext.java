package ui.text;

import br.com.cylerel.vistorias.ui.report.pdfgenerator.CoreFont;
import text.PdfWriter;

/**
 * A core font of a document at one size: measures text as the page shows it and gives the vertical metrics
 * that TextBlock lays lines out with.
 */
public class TextContext
{
    final PdfWriter.Font font;
    float size = 12f;
    float spacing = 0f;          // Extra space after each character
    float ascent;                // Baseline distance below the top of a line
    float descent;               // Depth below the baseline
    float underlinePosition;     // Below the baseline
    float thickness;             // Underline thickness

    public TextContext(PdfWriter writer, CoreFont font)
    {
        this.font = writer.font(font);
        setSize(size);
    }

    public void setSize(float size)
    {
        this.size = size;
        ascent = font.ascent * size / 1000f;
        descent = font.descent * size / 1000f;
        underlinePosition = font.underlinePosition * size / 1000f;
        thickness = font.underlineThickness * size / 1000f;
    }

    public float measureWidth(String text)
    {
        return font.measure(text, size) + spacing * text.length();
    }

    public float getLineHeight()
    {
        return ascent + descent;
    }

    public float getDescent()
    {
        return descent;
    }
}
