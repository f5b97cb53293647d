package text;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import br.com.cylerel.vistorias.ui.report.pdfgenerator.CoreFont;
import ui.text.TextCanvas;

/**
 * Writes a PDF document to a stream: pages (TextCanvas) are written as each next page starts, images as
 * they are created, fonts, page tree, catalog, information dictionary and cross-reference table on close.
 * Text uses the standard base fonts (CoreFont, not embedded) in WinAnsi encoding; their widths are measured
 * with the platform typeface of the same kind and written into the font dictionary, so the page shows text
 * with exactly the widths that the layout measured.
 */
public class PdfWriter
{
    public static final Charset WIN_ANSI = Charset.forName("windows-1252");

    private static final int CATALOG = 1;
    private static final int PAGE_TREE = 2;
    private static final int INFO = 3;

    private final OutputStream out;
    private final String author;
    private final List<Long> offsets = new ArrayList<>();
    private final List<Integer> pageObjects = new ArrayList<>();
    private final Map<CoreFont, Font> fonts = new EnumMap<>(CoreFont.class);
    private final Map<String, Integer> imageObjects = new HashMap<>();
    private long position;
    private int imageCount;
    private TextCanvas openPage;

    /**
     * @param version minor version written in the header ("%PDF-1.version")
     */
    public PdfWriter(OutputStream out, String author, int version) throws IOException
    {
        this.out = out;
        this.author = author;
        for (int i = 0; i < INFO; i++)
        {
            offsets.add(0L);
        }
        write("%PDF-1." + version + "\n%\u00e2\u00e3\u00cf\u00d3\n");
    }

    /** A metric font: the widths (per 1000 units of size) of the codes 32..255 and its vertical metrics. */
    public static class Font
    {
        public final CoreFont coreFont;
        public final String name;
        public final float[] widths = new float[224];
        public final float ascent, descent, underlinePosition, underlineThickness;
        final int object;

        Font(CoreFont coreFont, String name, int object)
        {
            this.coreFont = coreFont;
            this.name = name;
            this.object = object;
            String kind = coreFont.name();
            int style = (kind.contains("BOLD") ? Typeface.BOLD : 0)
                    | (kind.contains("OBLIQUE") || kind.contains("ITALIC") ? Typeface.ITALIC : 0);
            String family = kind.startsWith("COURIER") ? "monospace" : kind.startsWith("TIMES") ? "serif" : "sans-serif";
            Paint paint = new Paint();
            paint.setTypeface(Typeface.create(family, style));
            paint.setTextSize(1000f);
            for (int code = 32; code < 256; code++)
            {
                widths[code - 32] = paint.measureText(new String(new byte[]{(byte) code}, WIN_ANSI));
            }
            Paint.FontMetrics metrics = paint.getFontMetrics();
            ascent = -metrics.ascent;
            descent = metrics.descent;
            underlinePosition = paint.getUnderlinePosition();
            underlineThickness = paint.getUnderlineThickness();
        }

        /** Width of the text at the given size, each character as the page will show it. */
        public float measure(String text, float size)
        {
            float width = 0;
            for (byte b : text.getBytes(WIN_ANSI))
            {
                int code = b & 0xFF;
                if (code >= 32)
                {
                    width += widths[code - 32];
                }
            }
            return width * size / 1000f;
        }

        /** The PDF base font name, e.g. HELVETICA_BOLD_OBLIQUE gives Helvetica-BoldOblique. */
        String baseFont()
        {
            if (coreFont == CoreFont.ZAPF_DINGBATS)
            {
                return "ZapfDingbats";
            }
            StringBuilder name = new StringBuilder();
            String[] parts = coreFont.name().split("_");
            for (int i = 0; i < parts.length; i++)
            {
                if (i == 1)
                {
                    name.append('-');
                }
                name.append(parts[i].charAt(0)).append(parts[i].substring(1).toLowerCase(Locale.ROOT));
            }
            return name.toString();
        }
    }

    /** The font for the core font, registered with the document on first use. */
    public Font font(CoreFont coreFont)
    {
        Font font = fonts.get(coreFont);
        if (font == null)
        {
            font = new Font(coreFont, "F" + (fonts.size() + 1), reserveObject());
            fonts.put(coreFont, font);
        }
        return font;
    }

    /** Writes a JPEG image as an image object and returns its resource name. */
    public String addJpeg(byte[] jpeg, int width, int height) throws IOException
    {
        String name = "Im" + (++imageCount);
        int object = reserveObject();
        beginObject(object);
        write("<< /Type /XObject /Subtype /Image /Width " + width + " /Height " + height
                + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length " + jpeg.length + " >>\nstream\n");
        out.write(jpeg);
        position += jpeg.length;
        write("\nendstream\nendobj\n");
        imageObjects.put(name, object);
        return name;
    }

    /** Starts a page: the page open until now is complete and is written. */
    public void addPage(TextCanvas page) throws IOException
    {
        flushPage();
        openPage = page;
    }

    private void flushPage() throws IOException
    {
        if (openPage == null)
        {
            return;
        }
        byte[] content = openPage.getContent().getBytes(StandardCharsets.ISO_8859_1);
        int contentObject = reserveObject();
        beginObject(contentObject);
        write("<< /Length " + content.length + " >>\nstream\n");
        out.write(content);
        position += content.length;
        write("\nendstream\nendobj\n");

        StringBuilder resources = new StringBuilder("/Font <<");
        for (Font font : fonts.values())
        {
            if (openPage.getFontNames().contains(font.name))
            {
                resources.append(" /").append(font.name).append(' ').append(font.object).append(" 0 R");
            }
        }
        resources.append(" >> /XObject <<");
        for (String image : openPage.getImageNames())
        {
            resources.append(" /").append(image).append(' ').append(imageObjects.get(image)).append(" 0 R");
        }
        resources.append(" >>");
        int pageObject = reserveObject();
        beginObject(pageObject);
        write("<< /Type /Page /Parent " + PAGE_TREE + " 0 R /MediaBox [0 0 " + number(openPage.getWidth()) + " "
                + number(openPage.getHeight()) + "] /Resources << " + resources + " >> /Contents "
                + contentObject + " 0 R >>\nendobj\n");
        pageObjects.add(pageObject);
        openPage = null;
    }

    /** Writes the last page and the document structure, then closes the stream. */
    public void close() throws IOException
    {
        flushPage();
        for (Font font : fonts.values())
        {
            beginObject(font.object);
            StringBuilder widths = new StringBuilder();
            for (float width : font.widths)
            {
                widths.append(Math.round(width)).append(' ');
            }
            boolean symbolic = font.coreFont == CoreFont.SYMBOL || font.coreFont == CoreFont.ZAPF_DINGBATS;
            write("<< /Type /Font /Subtype /Type1 /BaseFont /" + font.baseFont()
                    + (symbolic ? "" : " /Encoding /WinAnsiEncoding")
                    + " /FirstChar 32 /LastChar 255 /Widths [" + widths.toString().trim() + "] >>\nendobj\n");
        }
        beginObject(PAGE_TREE);
        StringBuilder kids = new StringBuilder();
        for (int page : pageObjects)
        {
            kids.append(page).append(" 0 R ");
        }
        write("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pageObjects.size() + " >>\nendobj\n");
        beginObject(CATALOG);
        write("<< /Type /Catalog /Pages " + PAGE_TREE + " 0 R >>\nendobj\n");
        beginObject(INFO);
        write("<< /Author " + textString(author == null ? "" : author) + " >>\nendobj\n");

        long xref = position;
        StringBuilder table = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (long offset : offsets)
        {
            table.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        write(table + "trailer\n<< /Size " + (offsets.size() + 1) + " /Root " + CATALOG + " 0 R /Info " + INFO
                + " 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        out.close();
    }

    private int reserveObject()
    {
        offsets.add(0L);
        return offsets.size();
    }

    private void beginObject(int object) throws IOException
    {
        offsets.set(object - 1, position);
        write(object + " 0 obj\n");
    }

    private void write(String text) throws IOException
    {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes);
        position += bytes.length;
    }

    /** A number as PDF writes it: at most two decimals, a dot as separator. */
    public static String number(float value)
    {
        String text = String.format(Locale.ROOT, "%.2f", value);
        return text.contains(".") ? text.replaceAll("0+$", "").replaceAll("\\.$", "") : text;
    }

    /** A literal string in WinAnsi bytes (one char per byte), with its delimiters escaped. */
    public static String literal(String text)
    {
        String bytes = new String(text.getBytes(WIN_ANSI), StandardCharsets.ISO_8859_1);
        return "(" + bytes.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
                .replace("\r", "\\r").replace("\n", "\\n") + ")";
    }

    /** A text string in UTF-16 with its byte order mark, as hexadecimal. */
    private static String textString(String text)
    {
        StringBuilder hex = new StringBuilder("<FEFF");
        for (char c : text.toCharArray())
        {
            hex.append(String.format(Locale.ROOT, "%04X", (int) c));
        }
        return hex.append('>').toString();
    }
}
