/*
 * Builds a paginated PDF report by drawing text, boxed titles, rules, entry grids, photo rows and
 * signature columns onto a TextCanvas page backed by a PdfWriter that streams to filePath. Every
 * operation reads and moves one shared vertical cursor, cursorY, which is 45 at the top of each
 * page and grows downward. Public add methods usually call ensureSpace with an estimated height
 * first. ensureSpace calls newPage when remainingHeight is too small, then the private draw
 * helpers place a TextBlock, Line, Box or PdfImage at cursorY. Multi-column helpers save cursorY,
 * draw each column from the same top, and finish at the lowest column bottom. The constructor
 * opens the file and the first page, and finish has to be the final call.
 */
package br.com.cylerel.vistorias.ui.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;

import br.com.cylerel.vistorias.common.exceptions.DamagePhotoFileNotFoundException;
import br.com.cylerel.vistorias.common.exceptions.PhotoFileNotFoundException;
import br.com.cylerel.vistorias.database.model.Address;
import br.com.cylerel.vistorias.database.model.DamagePhoto;
import br.com.cylerel.vistorias.database.model.Inspection;
import br.com.cylerel.vistorias.model.RealEstate;
import br.com.cylerel.vistorias.ui.report.pdfgenerator.CoreFont;

import app.core.AppLogger;
import entries.LocationEntry;
import entries.PartySignatures;
import entries.ReportEntry;
import app.inspection.Photo;
import media.Media;
import app.storage.BitmapUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import text.Box;
import text.Line;
import text.PageSize;
import text.PdfImage;
import text.PdfWriter;
import ui.text.TextBlock;
import ui.text.TextCanvas;
import ui.text.TextContext;

/**
 * Wraps the TextCanvas/PdfWriter pipeline and exposes high-level drawing
 * operations for reports, moving a vertical cursor and breaking pages as needed.
 */
class PdfReportDrawer {

    // Font sizes
    private final int titleFontSize = 20;
    private final int subtitleFontSize = 12;
    private final int headingFontSize = 18;
    private final int captionFontSize = 8;

    private final int labelFontSize = 11;
    private final float lineHeight = 9.5f;
    private final int smallFontSize = 7;
    private final int bodyFontSize = 8;

    // Font families
    private final CoreFont regularFont = CoreFont.HELVETICA;
    private final CoreFont boldFont = CoreFont.HELVETICA_BOLD;

    // Colors (packed RGB)
    private final int headerFillColor = 0x4B4E53;
    private final int darkGridColor = 0x3C493A;
    private final int lightFillColor = 0xEFEFEF;
    private final int gridColor = 0x787878;
    private final int highlightColor = 0xBDBDBD;

    // Lines
    private final int rulerColor = 0x787878;
    private final int thickLineWidth = 2;
    private final int thinLineWidth = 1;

    // Page positions
    private final float photoColumnX = 35;
    private final float photoColumnWidth = 35;
    private final float photoBoxWidth = 45;
    private final float photoBoxHeight = 38;

    // Spacing
    private final float marginSmall = 5;
    private final float marginMedium = 15;
    private final float marginLarge = 50;
    private final float indent = 10;
    private final float gap = 3;
    private final float padding = 4;
    private final float spacing = 3;

    // File & content
    private Context context;
    private String filePath;
    private String author;

    // Drawing state
    private PdfWriter writer;
    private TextCanvas document;
    /**
     * Distance from the page top to the next drawing position, in page units. The value 45 means
     * "fresh page": advanceCursor skips spacing there and newPage refuses to break there.
     */
    private float cursorY;
    /**
     * Incremented before each page number is drawn, so the first page is printed as 1.
     */
    private int pageNumber = 0;
    /**
     * Row size used by addPhotos for chunking, by drawPhotos as the column count, and by
     * photoRowHeight for its estimate.
     */
    private int photosPerRow = 3;
    private final float cellPadding = 6;

    // Flags
    boolean enabled = true;
    /**
     * When true, a photo that fails to decode raises a not-found exception for Photo and
     * DamagePhoto items. Otherwise that slot is skipped.
     */
    private boolean strictPhotos;

    /**
     * Opens the output file and first page at once; exceptions from openDocument are only logged,
     * so the object is still returned even if writer and document were not created.
     */
    PdfReportDrawer(Context context, String filePath, String author, boolean strictPhotos) {
        this.context = context;
        this.filePath = filePath;
        this.author = author;
        this.strictPhotos = strictPhotos;
        openDocument();
    }

    /**
     * Same as drawWrappedTextLines with no underline or background flags.
     */
    private void drawWrappedText(String text, boolean bold, float fontSize,
                                 int alignFlags, float firstLineX, float continuationX,
                                 float maxWidth, float yOffset) {
        drawWrappedTextLines(text, bold, fontSize, alignFlags, firstLineX, continuationX, maxWidth, yOffset, 0);
    }

    /**
     * Splits text with a probe TextBlock of width maxWidth, then draws the lines one by one. The
     * first line is at firstLineX with yOffset, and later lines are at continuationX, each spacing
     * (3) below the previous line's bottom. With font 8, each line therefore steps 8 + 3 = 11
     * units.
     */
    private void drawWrappedTextLines(String text, boolean bold, float fontSize,
                                      int alignFlags, float firstLineX, float continuationX,
                                      float maxWidth, float yOffset, int flags) {
        float baselineY = cursorY + yOffset;
        CoreFont font = bold ? boldFont : regularFont;
        TextContext context = new TextContext(writer, font);
        context.setSize(fontSize);
        // The probe's x is 0, so createTextBox passes the full maxWidth as box width; baselineY
        // only positions this probe, not the drawn lines.
        TextBlock probe = createTextBox(context, 0, baselineY, maxWidth, fontSize);
        String[] lines = probe.wrap(text);
        boolean first = true;
        for (String line : lines) {
            // Checking per line lets a long paragraph continue on a new page. After a break,
            // cursorY is 45 and the next line is drawn there.
            ensureSpace(fontSize);
            if (first) {
                drawTextLine(line, bold, fontSize, alignFlags,
                        firstLineX, maxWidth, yOffset, flags);
                first = false;
            } else {
                drawTextLine(line, bold, fontSize, alignFlags,
                        continuationX, maxWidth, spacing, flags);
            }
        }
    }

    /**
     * Wraps text whose first line starts after a label already drawn on the same line: wrapLines
     * gets a narrower hanging probe for the first line and the full-width probe for the rest.
     */
    private void drawWrappedTextWithLabel(String text, boolean bold, float fontSize,
                                          int alignFlags, float firstLineX, float continuationX,
                                          float maxWidth, float yOffset) {
        float baselineY = cursorY + yOffset;
        // the first line starts after the label, so it gets a narrower box
        float bodyWidth = maxWidth - firstLineX + 20 + 12;
        CoreFont font = bold ? boldFont : regularFont;
        TextContext context = new TextContext(writer, font);
        context.setSize(fontSize);
        TextBlock hangingProbe = createCenteredTextBox(context, baselineY, bodyWidth, fontSize, true);
        TextBlock fullProbe = createCenteredTextBox(context, baselineY, maxWidth, fontSize, true);
        String[] lines = fullProbe.wrapLines(text, hangingProbe);
        boolean first = true;
        for (String line : lines) {
            ensureSpace(fontSize);
            if (first) {
                // Lines are drawn with drawTextBlock, whose box is also 32 narrower than maxWidth,
                // matching the full probe's wrap width.
                drawTextBlock(line, bold, fontSize, alignFlags,
                        firstLineX, maxWidth, yOffset);
                first = false;
            } else {
                drawTextBlock(line, bold, fontSize, alignFlags,
                        continuationX, maxWidth, spacing);
            }
        }
    }

    /**
     * Prints the incremented page number in bold 8pt at height minus 8 minus 38 from the page top.
     * newPage calls it just before replacing the canvas, and finish calls it once for the last
     * page. Drawing errors are only logged.
     */
    private void drawPageNumber() {
        pageNumber++;
        float pageNumberY = document.getHeight() - bodyFontSize - photoBoxHeight;
        try {
            TextContext ctx = new TextContext(writer, boldFont);
            ctx.setSize(bodyFontSize);
            TextBlock pageNumberBlock = createTextBox(ctx, photoColumnX, pageNumberY,
                    document.getWidth() - photoColumnX, 8.0f);
            pageNumberBlock.setPosition(photoColumnX, pageNumberY);
            pageNumberBlock.setHeight(bodyFontSize);
            pageNumberBlock.setText(Integer.toString(pageNumber));
            pageNumberBlock.setAlignFlags(2097152);
            pageNumberBlock.draw(document);
        } catch (Exception e) {
            AppLogger.logStackTrace(e);
        }
    }

    /**
     * Draws one row of up to photoCount images left to right, starting at x 47 and 13 units apart,
     * each scaled to the same width. Any descriptions go under the images. All images share the
     * row's top, and the cursor drops by the tallest image once the last photo of the list is
     * placed. Then 32 units of space follow if any description was drawn, or 12 if none was.
     */
    private void drawPhotos(List<Media> photos, int photoCount) throws
            DamagePhotoFileNotFoundException, PhotoFileNotFoundException, IOException {
        float photoX = 47;
        float photoSpacing = 13;
        // Gaps only between photos: with photoCount 3 the spacing is 13 × 2 = 26.
        float totalSpacing = photoSpacing * (photoCount - 1);
        float maxPhotoHeight = 0;
        boolean hasDescription = false;
        for (int index = 0; index < photoCount; index++) {
            if (index < photos.size()) {
                Media photo = photos.get(index);
                Bitmap bitmap;
                // Decodes a downscaled bitmap with bounds 428 by 320; a null result means the file
                // could not be read.
                bitmap = BitmapUtils.decodeScaledBitmap(photo.getFilePath(), 428, 320, true, false);
                if (bitmap == null) {
                    // Non-strict mode, or a Media that is neither Photo nor DamagePhoto, falls
                    // through. photoX is then not advanced, so the next photo takes this slot's
                    // position.
                    if (strictPhotos) {
                        if (photo instanceof Photo) {
                            throw new PhotoFileNotFoundException((Photo) photo);
                        } else if (photo instanceof DamagePhoto) {
                            throw new DamagePhotoFileNotFoundException(context, (DamagePhoto) photo);
                        }
                    }
                } else {
                    // Example: contentWidth 530 and three per row give (530 − 20 − 26) / 3 ≈
                    // 161.3, truncated to 161 for createImage.
                    float availablePhotoWidth =
                            (contentWidth() - indent * 2 - totalSpacing) / photoCount;
                    PdfImage pdfImage = createImage(bitmap,
                            (int) (availablePhotoWidth), Bitmap.CompressFormat.JPEG);
                    // Sizes are rounded up so space checks and x advances use whole units.
                    float imageHeight = (float) Math.ceil(pdfImage.getHeight());
                    float imageWidth = (float) Math.ceil(pdfImage.getWidth());
                    boolean hasText = photo.getDescription() != null && !photo.getDescription().isEmpty();
                    if (hasText) {
                        // With a description, the check also covers the 12-unit gap and the 8pt
                        // caption under the image.
                        ensureSpace(imageHeight + subtitleFontSize + bodyFontSize);
                    } else {
                        ensureSpace(imageHeight);
                    }
                    // images
                    pdfImage.setPosition(photoX, cursorY);
                    pdfImage.draw(document);
                    // description
                    if (hasText) {
                        // drawTextBlock moves cursorY below the caption; restoring it keeps the
                        // next photo on the same row top.
                        float tempY = cursorY;
                        // The caption is placed imageHeight + 12 below the row top and is given
                        // the image width plus 35 to wrap in.
                        drawTextBlock(photo.getDescription(), true, bodyFontSize,
                                1048576,
                                photoX, imageWidth + photoColumnWidth,
                                imageHeight + subtitleFontSize);
                        cursorY = tempY;
                        hasDescription = true;
                    }
                    photoX += imageWidth + photoSpacing;
                    if (imageHeight > maxPhotoHeight) {
                        maxPhotoHeight = imageHeight;
                    }
                }
                // The cursor drops only at the list's last index. Slots beyond photos.size, which
                // addPhotos leaves for short final rows, leave it unchanged.
                if (index == photos.size() - 1) {
                    cursorY += maxPhotoHeight;
                }
            }
        }
        if (hasDescription) {
            addSpace(padding * 8);
        } else {
            addSpace(padding * 3);
        }
    }

    /**
     * Lays out one row as equal columns of contentWidth / n. In each column a small bold title
     * sits over the body text, and a thin light divider follows every column but the last. The
     * cursor is reset to the row top before each column and ends at the lowest bottom. Null
     * entries, used by addGrid as padding, take up a column slot but draw nothing.
     */
    private void drawPairedEntries(ArrayList<ReportEntry> entries) {
        float entryWidth = contentWidth() / entries.size();
        ensureSpace(26.0f);
        float startingY = cursorY;
        float bottomY = startingY;
        for (int j = 0; j < entries.size(); j++) {
            boolean isLast = (j == entries.size() - 1);
            ReportEntry entry = entries.get(j);
            if (entry != null) {
                // Example: two entries and contentWidth 530 give columns 265 wide with 255 for
                // text; the second column's text starts at 265 + 35 + 10 = 310.
                float xOffset = entryWidth * j;
                float columnWidth = entryWidth - indent;
                // addSpace does nothing when cursorY is exactly 45, so a column starting at a
                // fresh page top gets no leading gap.
                addSpace(gap + 1);
                drawTextBlock(entry.getTitle(), true, smallFontSize, 0,
                        xOffset + photoColumnX + indent, columnWidth,
                        padding);
                float afterTitleY = cursorY;
                addSpace(spacing);
                drawTextBlock(entry.getText(), false, bodyFontSize, 0,
                        xOffset + photoColumnX + indent, columnWidth, 0);
                addSpace(spacing);
                float endY = cursorY;
                if (bottomY < endY) {
                    bottomY = endY;
                }
                if (!isLast) {
                    // The divider sits 2 units left of the column's right edge, starts
                    // smallFontSize above the text, and runs down to the lowest bottom reached so
                    // far.
                    drawVerticalDivider(xOffset + columnWidth + photoColumnX - 2,
                            afterTitleY + -smallFontSize,
                            bottomY - afterTitleY);
                    cursorY = startingY;
                }
            }
        }
        cursorY = bottomY;
    }

    /**
     * Draws a thin ruler-colored line at cursorY + yOffset, then moves the cursor past the line by
     * yOffset + 1.
     */
    private void drawHorizontalRule(float xOffset, float yOffset, float width) {
        try {
            drawLine(xOffset, cursorY + yOffset,
                    width + xOffset, cursorY + yOffset,
                    thinLineWidth, rulerColor);
            cursorY += yOffset + thinLineWidth;
        } catch (Exception e) {
            AppLogger.logStackTrace(e);
        }
    }

    /**
     * Draws each entry as a column. Below 36 units of blank space comes a horizontal rule, then
     * the text (7pt if longer than 55 characters, else 8pt), then the bold title under the text.
     * Columns share the row top, and the cursor ends at the lowest one. Example: two columns of
     * 265 give columnX 45 and 310 with 235 usable width.
     */
    private void drawTwoColumnEntries(ArrayList<ReportEntry> entries) {
        float columnWidth = contentWidth() / entries.size();
        // Reserves the fixed 66-unit row height, which gridHeight also uses for its estimate.
        ensureSpace(rowHeight());
        float startingY = cursorY;
        float maxRowY = startingY;
        for (int j = 0; j < entries.size(); j++) {
            boolean isLast = (j == entries.size() - 1);
            ReportEntry entry = entries.get(j);
            if (entry != null) {
                float columnX = photoColumnX + j * columnWidth + indent;
                float usableWidth = columnWidth - indent * 3;
                // Feeding with justFeedLine true always adds the space, even at the top of a fresh
                // page.
                advanceCursor(36.0f, true);
                drawHorizontalRule(columnX, 0, usableWidth);
                advanceCursor(smallFontSize, true);
                int fontSize = pickFontSize(entry.getText().length());
                try {
                    drawWrappedText(entry.getText(), false, fontSize,
                            1048576, columnX,
                            columnX, usableWidth, 0);
                } catch (Exception e) {
                    AppLogger.logCrash(e);
                }
                advanceCursor(spacing, true);
                drawText(entry.getTitle(), true, smallFontSize,
                        1048576, columnX,
                        usableWidth, 0);
                float currentY = cursorY;
                if (maxRowY < currentY) {
                    maxRowY = currentY;
                }
                if (!isLast) {
                    cursorY = startingY;
                }
            }
        }
        cursorY = maxRowY;
    }

    private void drawText(String text, boolean bold, float fontSize,
                          int alignFlags, float x, float width,
                          float yOffset) {
        drawTextLine(text, bold, fontSize, alignFlags, x, width,
                yOffset, 0);
    }

    /**
     * Bit flags carried through the flags arguments of the entry and detail methods: bit value 1
     * asks for underlined text and bit value 2 for the highlight background.
     */
    public static class TextFlags {
        public static boolean isUnderlined(int flags) {
            return (flags & 1) == 1;
        }

        public static boolean hasBackground(int flags) {
            return (flags & 2) == 2;
        }

    }

    /**
     * Draws a single unwrapped line at cursorY + yOffset, applying the underline and highlight
     * bits from flags. The cursor ends one font size below the line's top even when drawing failed
     * and was only logged.
     */
    private void drawTextLine(String text, boolean bold, float fontSize,
                              int alignFlags, float x, float width,
                              float yOffset, int flags) {
        float baselineY = cursorY + yOffset;
        CoreFont font = bold ? boldFont : regularFont;
        boolean underline = TextFlags.isUnderlined(flags);
        boolean hasBackground = TextFlags.hasBackground(flags);
        try {
            TextContext context = new TextContext(writer, font);
            context.setSize(fontSize);
            // A box x of 0 keeps the full width; the real position is set just after.
            TextBlock block = createTextBox(context, 0, baselineY, width, fontSize);
            block.setPosition(x, baselineY);
            block.setHeight(fontSize);
            block.setText(text);
            block.setUnderline(underline);
            block.setAlignFlags(alignFlags);
            if (hasBackground) {
                block.setBackgroundColor(highlightColor);
            }
            block.draw(document);
        } catch (Exception e) {
            AppLogger.logStackTrace(e);
        }
        cursorY = baselineY + fontSize;
    }

    /**
     * Draws a filled box behind text in a white-backed TextBlock: the box is the text width plus 8
     * wide and fontSize + 3.7 tall, and starts 6 units above the text. For example, text 60 wide
     * at 11pt gives a box of 68 by 14.7. The box is drawn first so the text stays on top, and the
     * cursor ends one font size below the text top.
     */
    private void drawBoxedText(String text, boolean bold, float fontSize,
                               int alignFlags, float x, float width,
                               float yOffset, int fillColor) {
        float yPosition = cursorY + yOffset;
        CoreFont currentFont = bold ? boldFont : regularFont;
        TextContext context = new TextContext(writer, currentFont);
        context.setSize(fontSize);
        float textWidth = context.measureWidth(text);
        Box titleBox = new Box();
        titleBox.setColor(fillColor);
        titleBox.setPosition(x, yPosition - spacing * 2);
        titleBox.setSize(4 * 2 + textWidth, spacing * 2 + fontSize - 2.3f);
        titleBox.setFilled(true);
        // The 33 extra offsets the 32 that createCenteredTextBox subtracts, leaving a text box one
        // unit wider than the measured text.
        TextBlock titleText = createCenteredTextBox(context, yPosition + 3, textWidth + 33, fontSize, true);
        titleText.setPosition(x + spacing + 1, yPosition);
        titleText.setHeight(fontSize);
        titleText.setText(text);
        titleText.setBackgroundColor(0xffffff);
        titleText.setAlignFlags(alignFlags);
        titleBox.draw(document);
        titleText.draw(document);
        cursorY = yPosition + fontSize;
    }

    /**
     * Returns text unchanged if it is narrower than maxWidth. Otherwise it collects whole words
     * while the text plus "... " still fits. At the first word that does not fit, it adds
     * characters of that word while the width check passes, removes the last four characters,
     * trims, and ends the result with "...". The result is null when an exception is logged or
     * when every word passes without reaching that branch.
     */
    private String truncateText(String text, float maxWidth, boolean bold, float fontSize) {
        String truncated = null;
        String ellipsis = "... ";
        String word = " ";
        CoreFont currentFont = bold ? boldFont : regularFont;
        try {
            TextContext ctx = new TextContext(writer, currentFont);
            ctx.setSize(fontSize);
            float totalWidth = ctx.measureWidth(text);
            float ellipsisWidth = ctx.measureWidth(ellipsis);
            if (totalWidth < maxWidth) {
                return text;
            }
            StringBuilder builder = new StringBuilder();
            builder.setLength(0);
            String[] splittedLine = text.split("\\s+");
            for (String t : splittedLine) {
                float nextMeasure = ctx.measureWidth(builder.toString() + " " + t) + ellipsisWidth;
                // Rounding the measure up and the limit down leaves a margin of up to two units
                // against rounding in the width measurements.
                if (Math.ceil(nextMeasure) < Math.floor(maxWidth)) {
                    builder.append(" ");
                    builder.append(t);
                } else {
                    for (char c : t.toCharArray()) {
                        float charWidth = ctx.measureWidth(word);
                        float measure = ctx.measureWidth(builder.toString()) + charWidth + ellipsisWidth;
                        if (Math.ceil(measure) > Math.floor(maxWidth)) {
                            break;
                        }
                        word = word + c;
                    }
                    truncated = builder.append(word).toString().trim();
                    return truncated.substring(0, truncated.length() - 4)
                            .trim().concat("...");
                }
            }
        } catch (Exception e) {
            AppLogger.logStackTrace(e);
        }
        return truncated;
    }

    /**
     * Closing the writer ends the PDF output. Unlike drawing errors, a failure here is logged and
     * rethrown as a RuntimeException so the caller learns the file is incomplete.
     */
    private void saveDocument() {
        try {
            writer.close();
        } catch (Exception e) {
            AppLogger.logStackTrace(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * With justFeedLine true the height is always added; otherwise the step is skipped at the
     * fresh-page position 45, so addSpace and advance add no gap right after a page break.
     */
    private void advanceCursor(float height, boolean justFeedLine) {
        if (justFeedLine) {
            cursorY += height;
            return;
        }
        // no extra space at the top of a fresh page
        if (cursorY == 45.0f) {
            return;
        }
        cursorY += height;
    }

    /**
     * Long text gets the smaller font: 56 characters give 7, while 55 give 8.
     */
    private int pickFontSize(int textLength) {
        return textLength > 55 ? smallFontSize : bodyFontSize;
    }

    /**
     * Creates missing parent folders and a buffered PdfWriter on filePath, then the first canvas
     * with the cursor at the page top. Any exception is only logged.
     */
    private void openDocument(){
        try {
            File file = new File(filePath);
            File parent = file.getParentFile();
            parent.mkdirs();
            writer = new PdfWriter(
                    new BufferedOutputStream(new FileOutputStream(filePath)),
                    author, 1);
            document = new TextCanvas(writer, PageSize.DEFAULT);
            cursorY = 45.0f;
        } catch (Exception e){
            AppLogger.logStackTrace(e);
        }
    }

    /**
     * Estimates the tallest entry in a row of columns measureWidth wide. The bold title's width is
     * capped at 60% of the column, the body is wrapped in the remaining width minus indent, and
     * each line counts 12 units. Example: measureWidth 110 and a 80-wide title give a cap of 66,
     * leaving 34 for text. Null entries are skipped, and an empty row yields 0.
     */
    private float maxTextHeight(ArrayList<ReportEntry> measuredEntries, float measureWidth) {
        float maxHeight = 0;
        for (ReportEntry entry : measuredEntries) {
            if (entry == null) {
                continue;
            }
            float titleWidth = measureText(boldFont, smallFontSize, entry.getTitle());
            if (titleWidth > measureWidth * 0.6) {
                titleWidth = 0.6f * measureWidth;
            }
            TextContext font = createFont(regularFont, bodyFontSize);
            int entryLines = countLines(entry.getText(), font, measureWidth - indent - titleWidth);
            float entryHeight = entryLines * 12.0f;
            if (entryHeight > maxHeight) {
                maxHeight = entryHeight;
            }
        }
        return maxHeight;
    }

    /**
     * Returns 0 when measuring fails, so callers then reserve no width for the title.
     */
    private float measureText(CoreFont font, float fontSize, String content) {
        try {
            TextContext ctx = new TextContext(writer, font);
            ctx.setSize(fontSize);
            return ctx.measureWidth(content);
        } catch (Exception e) {
            AppLogger.logStackTrace(e);
            return 0;
        }
    }

    /**
     * Returns null if the context cannot be created; the error is only logged.
     */
    private TextContext createFont(CoreFont coreFont, float fontSize) {
        TextContext font = null;
        try {
            font = new TextContext(writer, coreFont);
            font.setSize(fontSize);
        } catch (Exception e) {
            AppLogger.logStackTrace(e);
        }
        return font;
    }

    /**
     * Free height below the cursor before the 38 + 8 + 5 bottom band, which holds the page number
     * at height − 46. Example: a page 800 tall with the cursor at 700 leaves 800 − 38 − 700 − 8 −
     * 5 = 49.
     */
    private float remainingHeight() {
        return document.getHeight() - photoBoxHeight - cursorY - bodyFontSize - marginSmall;
    }

    /**
     * Draws one ZapfDingbats glyph at 6pt with the given background color, 1.5 units above cursorY
     * + yOffset, then sets the cursor 6 units below that position.
     */
    private void drawCheckbox(int color, int alignFlags, float x, float width, float yOffset) {
        float yPosition = cursorY + yOffset;
        try {
            TextContext ctx = new TextContext(writer, CoreFont.ZAPF_DINGBATS);
            ctx.setSize(6.0f);
            TextBlock boxedGlyph = createCenteredTextBox(ctx, yPosition, width, 6.0f, true);
            boxedGlyph.setPosition(x, yPosition - 1.5f);
            boxedGlyph.setHeight(6.0f);
            boxedGlyph.setText("l");
            boxedGlyph.setAlignFlags(alignFlags);
            boxedGlyph.setBackgroundColor(color);
            boxedGlyph.draw(document);
        } catch (Exception e) {
            AppLogger.logStackTrace(e);
        }
        cursorY = yPosition + 6.0f;
    }

    /**
     * Same single-line drawing as drawTextLine but without flags and with a caller-chosen
     * background color.
     */
    private void drawLabelText(String content, boolean isBold, float fontSize,
                               int alignFlags, float startX, float boxWidth,
                               float verticalGap, int borderColor) {
        float startY = cursorY + verticalGap;
        CoreFont targetFont = isBold ? boldFont : regularFont;
        try {
            TextContext ctx = new TextContext(writer, targetFont);
            ctx.setSize(fontSize);
            TextBlock textBlock = createTextBox(ctx, 0, startY, boxWidth, fontSize);
            textBlock.setPosition(startX, startY);
            textBlock.setHeight(fontSize);
            textBlock.setText(content);
            textBlock.setAlignFlags(alignFlags);
            textBlock.setBackgroundColor(borderColor);
            textBlock.draw(document);
        } catch (Exception e) {
            AppLogger.logStackTrace(e);
        }
        cursorY = startY + fontSize;
    }

    /**
     * Fixed row height for drawTwoColumnEntries and gridHeight.
     */
    private float rowHeight() {
        return 66;
    }

    private float drawEntryBlock(ReportEntry entry, float x, float width, float bottomY) {
        return drawEntry(entry, x, width, bottomY, 0);
    }

    /**
     * Wraps text to count lines for height estimates. The centered box is 32 narrower than width,
     * so lines break earlier than the width passed. A failure counts as one line.
     */
    private int countLines(String text, TextContext font, float width) {
        try {
            TextBlock textBlock = createCenteredTextBox(font, 0, width, null, true);
            String[] lines = textBlock.wrap(text);
            return lines.length;
        } catch (Exception e){
            AppLogger.logStackTrace(e);
            return 1;
        }
    }

    /**
     * Entry with a 7pt title and the body alignment flag value 2097152.
     */
    private float drawEntry(ReportEntry entry, float x, float width,
                            float bottomY, int flags) {
        return drawEntryWithDescription(entry, x, width, bottomY, flags,
                2097152, smallFontSize);
    }

    /**
     * Puts a bold title and its wrapped text on the same baseline. The title is truncated if wider
     * than 60% of textWidth, and the text starts 2 units after it and wraps in textWidth minus the
     * title width. Example with 7pt: the cursor goes from 100 to 107, the title is drawn at 111
     * and leaves the cursor at 118, stepping back 11 returns it to 107, and the text's first line
     * then lands at 107 + 4 = 111.
     */
    private float drawEntryWithDescription(ReportEntry entry, float indentation,
                                           float textWidth, float bottomY,
                                           int flags, int alignFlags,
                                           int fontSize) {
        addSpace(smallFontSize);
        String fittedTitle = fitText(entry.getTitle(), boldFont, fontSize, textWidth);
        drawTextLine(fittedTitle, true, (float) fontSize, 0, indentation,
                textWidth, padding, flags);
        // Undoes the title's advance so the following text starts level with the title.
        cursorY += -fontSize - padding;
        float titleWidth = measureText(boldFont, fontSize, fittedTitle);
        float xPos = indentation + titleWidth + 2.0f;
        float textBlockWidth = textWidth - titleWidth;
        drawWrappedTextLines(entry.getText(), false, bodyFontSize, alignFlags,
                xPos, xPos, textBlockWidth, padding, flags);
        addSpace(spacing);
        float resultY = cursorY;
        // Returns the lower of bottomY and the current cursor, which lets column layouts track a
        // row's lowest point.
        return !(bottomY < resultY) ? bottomY : resultY;
    }

    /**
     * Numbers the current page, then starts a new canvas on the same writer with the cursor at 45.
     * Asking for a new page while already at 45 throws, because the requested block cannot fit
     * even on an empty page.
     */
    private void newPage() {
        if (cursorY == 45.0f) {
            throw new RuntimeException("PDFDrawer can't print page, it is bigger than a page size");
        }
        try {
            drawPageNumber();
            document = new TextCanvas(writer, PageSize.DEFAULT);
            cursorY = 45.0f;
        } catch (Exception e) {
            AppLogger.logStackTrace(e);
        }
    }

    /**
     * TextBlock.create receives width − x as the box width, so a nonzero x shrinks the box by that
     * amount.
     */
    private TextBlock createTextBox(TextContext ctx, float x, float y,
                                    float width, Float height) {
        return TextBlock.create(ctx, headerFillColor, width - x, height, x, y);
    }

    /**
     * center chooses x 32 or 20, and that x is subtracted from width; with center true, a 200-wide
     * request yields a 168-wide box.
     */
    private TextBlock createCenteredTextBox(TextContext ctx, float y,
                                            float width, Float height, boolean center) {
        return createTextBox(ctx, center ? 32 : 20, y, width, height);
    }

    /**
     * Draws one straight line on the current page canvas with the given stroke width and packed
     * RGB color.
     */
    private void drawLine(float startX, float startY, float endX, float endY,
                          int lineWidth, int color) {
        Line line = new Line(startX, startY, endX, endY);
        line.setWidth(lineWidth);
        line.setColor(color);
        line.draw(document);
    }

    /**
     * Compresses the bitmap at quality 90 into memory and hands the bytes to PdfImage as type 1
     * for PNG or 0 otherwise. It scales the image so its width becomes the requested width: a
     * 428-wide bitmap at width 161 gets scale 161 / 428 ≈ 0.376.
     */
    private PdfImage createImage(Bitmap bitmap, int width, Bitmap.CompressFormat format) throws IOException {
        float scaleFactor = (float) width / bitmap.getWidth();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(format, 90, stream);
        ByteArrayInputStream dataStream = new ByteArrayInputStream(stream.toByteArray());
        int imageType = format == Bitmap.CompressFormat.PNG ? 1 : 0;
        PdfImage image = new PdfImage(writer, dataStream, imageType);
        image.setScale(scaleFactor);
        stream.flush();
        stream.close();
        dataStream.close();
        return image;
    }

    /**
     * Same as drawHorizontalRule but in the light fill color, used under column entries.
     */
    private void drawHighlightLine(float startX, float yOffset, float width) {
        try {
            drawLine(startX, cursorY + yOffset,
                    width + startX, cursorY + yOffset,
                    thinLineWidth, lightFillColor);
            cursorY += yOffset + thinLineWidth;
        } catch (Exception e) {
            AppLogger.logStackTrace(e);
        }
    }

    /**
     * Limits a title to 60% of fullWidth: with fullWidth 200, a title measuring 150 is truncated
     * to fit 120, while one measuring 100 is returned unchanged.
     */
    private String fitText(String text, CoreFont font, int fontSize,
                           float fullWidth) {
        String fitted = text;
        float textWidth = measureText(font, (float) fontSize, text);
        double maximumWidth = fullWidth * 0.6;
        if (textWidth > maximumWidth) {
            textWidth = 0.6f * fullWidth;
        }
        if (measureText(font, (float) fontSize, text) > maximumWidth) {
            fitted = truncateText(fitted, textWidth, true, fontSize);
        }
        return fitted;
    }

    /**
     * Draws a vertical line at startX from startY down to startY + endY; the third argument is the
     * line's length, and endX holds the bottom y.
     */
    private void drawVerticalDivider(float startX, float startY, float endY) {
        float endX = startY + endY;
        try {
            drawLine(startX, startY, startX, endX,
                    thinLineWidth, lightFillColor);
        } catch (Exception e) {
            AppLogger.logStackTrace(e);
        }
    }

    /**
     * Draws a thick dark line across the full content width, then moves the cursor by yOffset + 2
     * + 2.
     */
    private void drawSeparator(float yOffset) {
        try {
            float xOffset = contentWidth() + photoColumnX;
            drawLine(photoColumnX, cursorY + yOffset,
                    xOffset, cursorY + yOffset,
                    thickLineWidth, darkGridColor);
            cursorY += yOffset + thickLineWidth + 2;
        } catch (Exception e) {
            AppLogger.logStackTrace(e);
        }
    }

    /**
     * Draws an image file across the content width minus 20 at x 45, with 7 units above it and 7
     * below. The file is decoded with bounds 2020 by 600. Any failure is printed and the image is
     * skipped.
     */
    public void drawImageFile(File image) {
        try {
            PdfImage pdfImage = createImage(
                    BitmapUtils.decodeScaledBitmap(image.getAbsolutePath(), 2020, 600, true, false),
                    (int) (contentWidth() - indent * 2), Bitmap.CompressFormat.JPEG);
            float imageHeight = (float) Math.ceil(pdfImage.getHeight());
            // 14 covers the two 7-unit gaps: padding + 3 before the image and padding +
            // smallFontSize − 4 after it.
            ensureSpace(14.0f + imageHeight);
            addSpace(padding + 3);
            pdfImage.setPosition(45.0f, cursorY);
            pdfImage.draw(document);
            addSpace(padding + smallFontSize - 4);
            cursorY += imageHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addDetail(ReportEntry entry) {
        addDetailWithLabel(entry, 0);
    }

    /**
     * Empty text draws nothing. The space check covers only a one-line estimate from detailHeight,
     * and longer text relies on drawWrappedTextLines breaking pages line by line. The title line
     * is drawn only when the title is non-empty, and flags pass through to the body lines.
     */
    public void addDetailWithLabel(ReportEntry entry, int flags) {
        if (entry.getText().length() <= 0) {
            return;
        }
        ensureSpace(detailHeight(entry));
        float contentWidth = contentWidth() - 45.0f;
        addSpace(padding);
        if (entry.getTitle().length() > 0) {
            addSpace(marginSmall);
            drawTextBlock(entry.getTitle(), true, smallFontSize, 0,
                    45.0f, contentWidth, 0.0f);
            addSpace(spacing);
        }
        drawWrappedTextLines(entry.getText(), false, bodyFontSize, 0,
                45.0f, 45.0f, contentWidth, 0.0f, flags);
        addSpace(spacing);
    }

    /**
     * Splits photos into rows of photosPerRow and draws each row. Seven photos with three per row
     * give rows of 3, 3 and 1.
     */
    public void addPhotos(List<? extends Media> photos) throws DamagePhotoFileNotFoundException, PhotoFileNotFoundException, IOException {
        if (!enabled) {
            return;
        }
        addSpace(7.0f);
        int i = 0;
        int rowCount = (int) Math.ceil((photos.size()) / (double) photosPerRow);
        for(int line = 0; line < rowCount; line++){
            ArrayList<Media> linePhotos = new ArrayList<>();
            for(int col = 0; col < photosPerRow; col++){
                if(i < photos.size()) {
                    linePhotos.add(photos.get(i));
                    i+=1;
                }
            }
            // The full photosPerRow is passed even for a short last row, so a lone photo keeps the
            // same width as the photos in full rows.
            drawPhotos(linePhotos, photosPerRow);
        }
    }

    /**
     * Draws up to four party columns side by side, each (contentWidth − 20 − 90) / 4 wide, which
     * is 105 for contentWidth 530. Each column shows a bold title and up to three label/value
     * lines. The value is offset by the width of the first party's label for all three lines. The
     * cursor ends 8 below the lowest column.
     */
    public void addParties(List<PartySignatures> parties) {
        int partyGap = 30;
        float totalSpacing = partyGap * 3;
        float partyBoxWidth = (contentWidth() - indent * 2 - totalSpacing) / 4;
        ensureSpace(68.0f);
        float startX = 45.0f;
        float startY = cursorY;
        float maxHeight = 0;
        for (int i = 0; i < parties.size(); i++) {
            boolean isFirst = (i == 0);
            PartySignatures party = parties.get(i);
            if (party == null) {
                continue;
            }
            float firstLabelWidth;
            try {
                TextContext ctx = new TextContext(writer, regularFont);
                ctx.setSize(bodyFontSize);
                firstLabelWidth = ctx.measureWidth(party.getFirstParty().getTitle());
            } catch (Exception e) {
                AppLogger.logStackTrace(e);
                firstLabelWidth = photoColumnWidth;
            }
            // The first column starts at 45 and each later one 30 after the previous column's end:
            // 45, 180, 315 and 450 for 105-wide columns.
            float columnX = isFirst ?startX : startX + partyGap;
            cursorY = startY;
            addSpace(padding);
            float columnStartY = cursorY;
            drawText(party.getTitle(), true, smallFontSize, 0,
                    columnX, partyBoxWidth, padding);
            addSpace(spacing);
            if (party.getFirstParty() != null && !party.getFirstParty().getText().isEmpty()) {
                // The label and value share one line: the cursor is restored after the label so
                // the value is drawn level with it.
                float savedY = cursorY;
                drawText(party.getFirstParty().getTitle(), true, bodyFontSize,
                        0, columnX, partyBoxWidth, 0.0f);
                cursorY = savedY;
                drawText(party.getFirstParty().getText(), false, bodyFontSize,
                        2097152, columnX + firstLabelWidth,
                        partyBoxWidth - firstLabelWidth, 0.0f);
                addSpace(spacing);
            }
            if (party.getSecondParty() != null && !party.getSecondParty().getText().isEmpty()) {
                float savedY = cursorY;
                drawText(party.getSecondParty().getTitle(), true, bodyFontSize,
                        0, columnX, partyBoxWidth, 0.0f);
                cursorY = savedY;
                drawText(party.getSecondParty().getText(), false, bodyFontSize,
                        2097152, columnX + firstLabelWidth,
                        partyBoxWidth - firstLabelWidth, 0.0f);
                addSpace(spacing);
            }
            if (party.getThirdParty() != null && !party.getThirdParty().getText().isEmpty()) {
                float savedY = cursorY;
                drawText(party.getThirdParty().getTitle(), true, bodyFontSize,
                        0, columnX, partyBoxWidth, 0.0f);
                cursorY = savedY;
                drawText(party.getThirdParty().getText(), false, bodyFontSize,
                        2097152, columnX + firstLabelWidth,
                        partyBoxWidth - firstLabelWidth, 0.0f);
            }
            float columnEndY = cursorY;
            if (columnEndY > maxHeight) {
                maxHeight = columnEndY;
            }
            if (!isFirst) {
                // The divider is centered in the 30-unit gap, 15 right of the previous column, and
                // runs from the column's top toward the lowest bottom seen so far.
                drawVerticalDivider(startX + (columnX - startX) / 2.0f,
                        columnStartY, maxHeight - startY - padding);
                cursorY = startY;
            }
            startX = columnX + partyBoxWidth;
        }
        cursorY = maxHeight + bodyFontSize;
    }

    /**
     * Groups entries into rows of columnCount, padding the last row with nulls; five entries in
     * two columns give rows [1,2], [3,4] and [5,null]. Each row goes to addVerticalGrid with a 30
     * gap or to drawPairedEntries, and short rules separate rows but do not follow the last one.
     */
    public void addGrid(List<ReportEntry> entries, int columnCount, boolean fillHorizontally) {
        int rowCount = (int) Math.ceil((double) entries.size() / (double) columnCount);
        int entryIndex = 0;
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            ArrayList<ReportEntry> rowEntries = new ArrayList<>();
            for (int colIndex = 0; colIndex < columnCount; colIndex++) {
                if (entryIndex < entries.size()) {
                    rowEntries.add(entries.get(entryIndex));
                } else {
                    rowEntries.add(null);
                }
                entryIndex++;
            }
            if (fillHorizontally) {
                addVerticalGrid(rowEntries, 30.0f);
            } else {
                drawPairedEntries(rowEntries);
            }
            if (rowIndex != rowCount - 1) {
                drawColumnRules(rowEntries.size(), rowEntries.size(), 30.0f);
            }
        }
    }

    /**
     * Reserves 32 units, which is also the headerHeight value, then draws an 11pt bold title 20
     * below the cursor with a full-width rule under it.
     */
    public void addSectionTitle(String title) {
        ensureSpace(32.0f);
        addSpace(titleFontSize);
        drawTextBlock(title, true, labelFontSize, 0,
                photoColumnX, contentWidth(), 0.0f);
        drawRule(0);
        addSpace(padding);
    }

    /**
     * Same pattern as addSectionTitle, with a 27-unit reservation and a 15-unit gap above the
     * title.
     */
    public void addSubtitle(String subtitle) {
        ensureSpace(sectionHeight());
        addSpace(labelFontSize + padding);
        drawText(subtitle, true, labelFontSize, 0,
                photoColumnX, contentWidth(), 0.0f);
        drawRule(0);
        addSpace(padding);
    }

    /**
     * Full-width thin dark rule at cursorY + yOffset; the cursor moves past it by yOffset + 1.
     */
    public void drawRule(float yOffset) {
        try {
            drawLine(photoColumnX, cursorY + yOffset,
                    contentWidth() + photoColumnX, cursorY + yOffset,
                    thinLineWidth, darkGridColor);
            cursorY += yOffset + thinLineWidth;
        } catch (Exception e) {
            AppLogger.logStackTrace(e);
        }
    }

    /**
     * Draws the boxed signature label and, on the same line, the city and date text to its right.
     * The city part is omitted when getCity returns null.
     */
    public void addSignatureSection(String dateText) {
        ensureSpace(sectionHeight());
        addSpace(marginMedium);
        TextContext ctx = new TextContext(writer, boldFont);
        ctx.setSize(labelFontSize);
        float labelWidth = ctx.measureWidth("Assinaturas");
        RealEstate estate = RealEstate.get(context);
        String location = estate.getCity() != null ? estate.getCity() + ", " : "";
        String content = location + dateText;
        drawBoxedText("Assinaturas", true, labelFontSize, 0,
                photoColumnX, labelWidth, 0.0f, darkGridColor);
        // The −11 offset cancels the 11 the boxed label advanced, keeping the date on the label's
        // line.
        drawText(content, false, bodyFontSize, 2097152,
                labelWidth + photoColumnX, contentWidth() - labelWidth, -labelFontSize);
        drawRule(0);
        addSpace(padding);
    }

    /**
     * Pairs entries into rows of two, padding with null, and draws them with drawTwoColumnEntries
     * after a 15-unit gap; gridHeight estimates the same layout.
     */
    public void addTwoColumnGrid(List<ReportEntry> entries) {
        int columnCount = 2;
        addSpace(marginMedium);
        int entryIndex = 0;
        int rowCount = (int) Math.ceil((entries.size()) / (double) columnCount);
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            ArrayList<ReportEntry> rowEntries = new ArrayList<>();
            for (int colIndex = 0; colIndex < columnCount; colIndex++) {
                if (entryIndex < entries.size()) {
                    rowEntries.add(entries.get(entryIndex));
                } else {
                    rowEntries.add(null);
                }
                entryIndex++;
            }
            drawTwoColumnEntries(rowEntries);
        }
    }

    public void advance(float distance) {
        advanceCursor(distance, false);
    }

    /**
     * Single line in a box 32 narrower than textWidth at startX; the cursor ends one font size
     * below the line's top even if drawing was only logged as failed.
     */
    public void drawTextBlock(String text, boolean bold, float fontSize,
                              int alignFlags, float startX, float textWidth,
                              float yOffset) {
        float lineY = cursorY + yOffset;
        CoreFont lineFont = bold ? boldFont : regularFont;
        try {
            TextContext ctx = new TextContext(writer, lineFont);
            ctx.setSize(fontSize);
            TextBlock textBlock = createCenteredTextBox(ctx, lineY, textWidth, fontSize, true);
            textBlock.setPosition(startX, lineY);
            textBlock.setHeight(fontSize);
            textBlock.setText(text);
            textBlock.setAlignFlags(alignFlags);
            textBlock.draw(document);
        } catch (Exception e) {
            AppLogger.logStackTrace(e);
        }
        cursorY = lineY + fontSize;
    }

    public void addSpace(float distance) {
        advanceCursor(distance, false);
    }

    public void finish() {
        drawPageNumber();
        // This must be the last call. It numbers the final page, then closes the writer, and any
        // close error is logged and rethrown.
        saveDocument();
    }

    /**
     * One body line plus padding: 8 + 10 × 2 + 3 = 31 for non-empty text, 0 otherwise.
     */
    public float detailHeight(ReportEntry entry) {
        if (entry.getText().length() > 0) {
            return bodyFontSize + indent * 2 + spacing;
        }
        return 0.0f;
    }

    /**
     * Compares against the rounded-up free height: with 30.2 free, a request of 31 stays on the
     * page while 32 starts a new one.
     */
    public void ensureSpace(float required) {
        if (required > Math.ceil(remainingHeight())) {
            newPage();
        }
    }

    /**
     * Estimates the height of the first photosPerRow photos from their file bounds only, without
     * decoding pixels. Each photo is scaled to contentWidth / photosPerRow minus 26; for 530 and
     * three per row that is about 150.7. The result is the tallest scaled height plus 15.
     */
    public float photoRowHeight(List<Photo> photos) {
        if (!enabled) {
            return 0;
        }
        float contentWidth = contentWidth();
        float photoBoxWidth = (contentWidth / photosPerRow) - ((photosPerRow - 1) * 13.0f);
        float maxHeight = 0;
        for (int index = 0; index < photosPerRow; index++) {
            if (index < photos.size()) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(photos.get(index).getRelativePath(), bounds);
                float scaleRatio = photoBoxWidth / bounds.outWidth;
                float scaledHeight = bounds.outHeight * scaleRatio;
                if (scaledHeight > maxHeight) {
                    maxHeight = scaledHeight;
                }
            }
        }
        return maxHeight + marginMedium;
    }

    /**
     * Draws exactly two photos as one row of two equal slots, after a 7-unit gap.
     */
    public void addPhotoPair(Media photo, Media other) throws DamagePhotoFileNotFoundException, PhotoFileNotFoundException, IOException {
        if (!enabled) {
            return;
        }
        addSpace(7.0f);
        List<Media> pair = Arrays.asList(photo, other);
        drawPhotos(pair, 2);
    }

    public float headerHeight() {
        return 32.0f;
    }

    public float sectionHeight() {
        return 27.0f;
    }

    /**
     * Estimate for addTwoColumnGrid: five entries make three rows, giving 66 × 3 + 15 = 213.
     */
    public float gridHeight(List<ReportEntry> entries){
        int columns = 2;
        int rows = (int) Math.ceil((entries.size()) / (double) columns);
        return rowHeight() * rows + marginMedium;
    }

    /**
     * Boxed 11pt title after a 15-unit gap, with the rule pulled 2.8 units up toward the box.
     */
    public void addCenteredTitle(String titleText) {
        ensureSpace(sectionHeight());
        addSpace(marginMedium);
        drawBoxedText(titleText, true, labelFontSize, 0,
                photoColumnX, contentWidth(), 0.0f, darkGridColor);
        drawRule(-2.8f);
        addSpace(padding);
    }

    /**
     * Page width minus both 35-unit margins; a 600-wide page would give 530.
     */
    public float contentWidth() {
        return document.getWidth() - photoColumnX - photoColumnWidth;
    }

    /**
     * Draws a bold room label and, if a state exists, "Estado:", a colored glyph and the state
     * text, followed by the wrapped description, all on one line. Each piece after the label uses
     * a negative yOffset equal to the previous piece's advance (−8 after text, −6 after the
     * glyph), so they stay level.
     */
    public void addLocation(LocationEntry section) {
        ensureSpace(24.0f);
        addSpace(padding);
        TextContext ctx = new TextContext(writer, boldFont);
        ctx.setSize(bodyFontSize);
        float contentWidth = contentWidth() - indent * 2;
        String roomLabel = section.getLabel() + " ";
        float labelWidth = ctx.measureWidth(roomLabel);
        drawTextBlock(roomLabel, true, bodyFontSize, 0,
                45.0f, contentWidth, 0.0f);
        float afterLabelX = labelWidth + 45.0f;
        if (section.getState() != null) {
            boolean isDescriptionEmpty = section.getDescription().isEmpty();
            String stateLabel = "Estado:";
            float stateLabelWidth = ctx.measureWidth(stateLabel);
            drawTextBlock(stateLabel, false, bodyFontSize, 0,
                    afterLabelX, contentWidth, -bodyFontSize);
            float xPos = afterLabelX + stateLabelWidth;
            TextContext checkboxCtx = new TextContext(writer, CoreFont.ZAPF_DINGBATS);
            checkboxCtx.setSize(6.0f);
            // Parses the color string after its first character as hex: "#3C493A" becomes
            // 0x3C493A.
            int borderColor = (int) Long.parseLong(section.getColor().substring(1), 16);
            float checkboxSize = checkboxCtx.measureWidth("l");
            drawCheckbox(borderColor, 0, xPos, contentWidth, -6.0f);
            xPos += checkboxSize;
            // The state ends with "." when no description follows and "; " when one does.
            String stateText = " " + section.getState().trim() + (isDescriptionEmpty ? "." : "; ");
            float stateTextWidth = ctx.measureWidth(stateText);
            drawTextBlock(stateText, false, bodyFontSize, 0,
                    xPos, contentWidth, -bodyFontSize);
            xPos += stateTextWidth;
            afterLabelX = xPos;
        }
        drawWrappedTextWithLabel(section.getDescription(), false, bodyFontSize,
                0, afterLabelX, 45.0f, contentWidth,
                -bodyFontSize);
        addSpace(spacing);
    }

    /**
     * Draws one row of equal columns separated by marTop. The row height comes from maxTextHeight
     * plus 10, and each entry uses drawEntryBlock from the shared row top. startX holds that top y
     * value, and the cursor ends at the lowest entry or the estimate. Example: two entries, marTop
     * 30 and contentWidth 530 give widths (530 − 20 − 30) / 2 = 240 at x 45 and 315.
     */
    public void addVerticalGrid(ArrayList<ReportEntry> entries, float marTop) {
        float totalSpacing = marTop * (entries.size() - 1);
        float entryWidth = (contentWidth() - indent * 2 - totalSpacing) / entries.size();
        float entryHeight = maxTextHeight(entries, entryWidth) + smallFontSize + spacing;
        ensureSpace(entryHeight);
        float startX = cursorY;
        float bottomY = startX + entryHeight;
        for (int j = 0; j < entries.size(); j++) {
            ReportEntry entry = entries.get(j);
            if (entry == null) {
                continue;
            }
            float angledWidth = 45.0f + (entryWidth + marTop) * j;
            bottomY = drawEntryBlock(entry, angledWidth, entryWidth, bottomY);
            if (j != entries.size() - 1) {
                float endY = cursorY;
                // A 10-unit divider is centered halfway between the row top and this column's
                // bottom, in the middle of the gap: x 300 in the example above.
                float dividerY = endY - (endY - startX) / 2.0f;
                drawVerticalDivider(angledWidth + entryWidth + marTop / 2, dividerY - 5, 10);
            }
            cursorY = startX;
        }
        cursorY = bottomY;
    }

    /**
     * Estimates the entry's height from its title width (capped at 60%) and body line count,
     * reserves it, then draws the entry at x 45. Passing cursorY plus the estimate as bottomY
     * leaves the cursor at whichever is lower, the estimate or the drawn text. finalRule is passed
     * on as TextFlags bits.
     */
    public void addEntry(ReportEntry section, int finalRule) {
        if (section == null) {
            return;
        }
        float contentWidth = contentWidth() - indent * 2;
        float measuredWidth = measureText(boldFont, smallFontSize, section.getTitle());
        double maxGap = contentWidth * 0.6;
        if (measuredWidth > maxGap) {
            measuredWidth = 0.6f * contentWidth;
        }
        float entryHeight = smallFontSize + countLines(section.getText(),
                createFont(regularFont, bodyFontSize),
                contentWidth - indent - measuredWidth) * 12.0f + spacing;
        ensureSpace(entryHeight);
        cursorY = drawEntry(section, 45.0f,
                contentWidth, cursorY + entryHeight, finalRule);
    }

    /**
     * Draws a title/text entry with an extra label in a right-hand column as wide as the label
     * plus 10. The main entry is narrowed by that width. After the entry, the cursor returns to
     * the row top, and the label is drawn at the title's line (7 space plus padding), right of the
     * entry. The cursor finally goes to the entry's bottom.
     */
    public void addEntryWithTitle(ReportEntry title, int flags, String column) {
        if (title == null) {
            return;
        }
        float label1Width = 0;
        if (column != null) {
            label1Width = measureText(regularFont, bodyFontSize, column) + indent;
        }
        float contentWidth = contentWidth() - label1Width - indent * 2;
        float rawTitleLabel1Width = measureText(boldFont, bodyFontSize, title.getTitle());
        double maxGap = contentWidth * 0.6;
        if (rawTitleLabel1Width > maxGap) {
            rawTitleLabel1Width = 0.6f * contentWidth;
        }
        TextContext contentText = createFont(regularFont, bodyFontSize);
        float titleLabel1WidthLines = countLines(title.getText(), contentText,
                contentWidth - indent - rawTitleLabel1Width - label1Width) * 12.0f;
        float entryHeight = titleLabel1WidthLines + smallFontSize + spacing;
        ensureSpace(entryHeight);
        float startX = cursorY;
        float bottomY = startX + entryHeight;
        float endY = drawEntryWithDescription(title, 45.0f, contentWidth,
                bottomY, flags,
                0, bodyFontSize);
        cursorY = startX;
        // The 7-unit step plus the padding offset below mirror drawEntryWithDescription, aligning
        // the label with the title baseline.
        addSpace(smallFontSize);
        drawTextLine(column, false, bodyFontSize, 2097152,
                contentWidth + 45.0f, label1Width,
                padding, flags);
        cursorY = endY;
    }

    /**
     * Draws a bold title, then wrapped text starting one space after it on the same line.
     * Continuation lines start at 45 and the block is preceded by a 27-unit space check.
     */
    public void addDescriptionEntry(ReportEntry entry) {
        ensureSpace(27.0f);
        addSpace(padding);
        String title = entry.getTitle();
        TextContext ctx = new TextContext(writer, boldFont);
        ctx.setSize(bodyFontSize);
        float titleWidth = ctx.measureWidth(title);
        float spaceWidth = ctx.measureWidth(" ");
        float textWidth = contentWidth() - indent * 2;
        float xOffset = titleWidth + 45.0f + spaceWidth;
        float continuationX = 45.0f;
        float yOffset = -bodyFontSize;
        drawTextBlock(title, true, bodyFontSize, 0,
                45.0f, textWidth, 0.0f);
        drawWrappedTextWithLabel(entry.getText(), false, bodyFontSize,
                0, xOffset, continuationX, textWidth, yOffset);
        addSpace(spacing);
    }

    /**
     * Gives every photo in the list the same description.
     */
    public void setAll(List<Photo> photos, String label) {
        for(int i = 0; i < photos.size(); i++){
            photos.get(i).setDescription(label);
        }
    }

    public void addColumns(int columnCount) {
        drawColumnRules(columnCount, columnCount, 30.0f);
    }

    /**
     * Draws a short light horizontal line under each column, limited to the smaller of
     * totalColumns and activeRows. Columns are sized like addVerticalGrid, and the cursor moves
     * down one unit once after all lines.
     */
    public void drawColumnRules(int totalColumns, int activeRows, float gapWidth) {
        float columnWidth = (contentWidth() - indent * 2 - (totalColumns - 1) * gapWidth) / totalColumns;
        try {
            for (int line = 0; line < totalColumns && line < activeRows; line++) {
                float lineX = (columnWidth + gapWidth) * line + 45.0f;
                drawLine(lineX, cursorY,
                        lineX + columnWidth, cursorY, thinLineWidth, lightFillColor);
            }
            cursorY += thinLineWidth;
        } catch (Exception e) {
            AppLogger.logStackTrace(e);
        }
    }

    /**
     * Lays out a fixed four-slot row with 30-unit gaps: (530 − 20 − 90) / 4 = 105 per slot for
     * contentWidth 530. Heights, dividers and the cursor reset work as in addVerticalGrid.
     * drawDividerLines adds a light line under each entry.
     */
    public void addColumnEntries(ArrayList<ReportEntry> measuredEntries, boolean drawDividerLines) {
        int entriesCount = 4;
        int marTop = 30;
        int garTop = marTop * (entriesCount - 1);
        float entryWidth = (contentWidth() - indent * 2 - garTop) / entriesCount;
        float entryHeight = maxTextHeight(measuredEntries, entryWidth) + smallFontSize + spacing;
        ensureSpace(entryHeight);
        float startX = cursorY;
        float bottomY = startX + entryHeight;
        for (int j = 0; j < measuredEntries.size(); j++) {
            ReportEntry entry = measuredEntries.get(j);
            if (entry == null) {
                continue;
            }
            boolean skipDivider = (j == measuredEntries.size() - 1);
            float angledWidth = 45.0f + (entryWidth + marTop) * j;
            if (j == 2) {
                // the third column spans two column widths and gets no divider
                entryWidth = entryWidth * 2 + marTop;
                skipDivider = true;
            }
            bottomY = drawEntryBlock(entry, angledWidth, entryWidth, bottomY);
            if (drawDividerLines) {
                drawHighlightLine(angledWidth, 0.0f, entryWidth);
            }
            if (!skipDivider) {
                float endY = cursorY;
                float dividerY = endY - (endY - startX) / 2.0f;
                drawVerticalDivider(angledWidth + entryWidth + marTop / 2, dividerY - 5, 10);
            }
            cursorY = startX;
        }
        cursorY = bottomY;
    }

    /**
     * Draws the formatted address wrapped across the content width minus 20 at x 45, with padding
     * above and spacing below; a null address or an empty formatted address draws nothing.
     */
    public void addAddress(Address address) {
        ensureSpace(bodyFontSize * 2);
        if (address == null || address.formatFullAddress().length() <= 0) {
            return;
        }
        addSpace(padding);
        try {
            drawWrappedText(address.formatFullAddress(), false, bodyFontSize,
                    0, 45.0f, 45.0f,
                    contentWidth() - indent * 2, padding);
        } catch (Exception e) {
            e.printStackTrace();
        }
        addSpace(spacing);
    }

    /**
     * Draws the report header. The left half holds the section name, sized to fit, and the right
     * half holds the estate name, or the inspection type when there is no estate name. A thick
     * separator follows. Beneath it come the inspection type on the left, when an estate exists,
     * and either the estate address and display name or the inspector line on the right.
     */
    public void addHeader(Context context, Inspection inspection, String section) {
        RealEstate estate = RealEstate.get(context);
        float maxWidth = contentWidth() / 2;
        String inspectionAction = inspection.getInspectionType().getDescription();
        Paint paint = new Paint();
        paint.setTextSize(headingFontSize);
        paint.setTypeface(Typeface.create("Helvetica", Typeface.BOLD));
        float textBounds = paint.measureText(section);
        // The font is scaled so the section fits half the content width, capped at 18: for
        // maxWidth 265 and a measured width of 300 at 18, floor(265 / 300 × 18) = 15.
        float fontSize = (float) Math.floor(maxWidth / textBounds * paint.getTextSize());
        if (fontSize > headingFontSize) {
            fontSize = headingFontSize;
        }
        drawText(section, true, fontSize, 0,
                photoColumnX, maxWidth, 0.0f);
        if (estate.isEmpty() || estate.getName().trim().length() <= 0) {
            TextContext measureCtx2 = new TextContext(writer, boldFont);
            measureCtx2.setSize(bodyFontSize);
            // Raising the text by the font descent aligns the right-hand label with the section
            // name's line.
            drawText(inspectionAction, true, bodyFontSize,
                    2097152, maxWidth + photoColumnX,
                    maxWidth, -measureCtx2.getDescent());
        } else {
            TextContext measureCtx = new TextContext(writer, boldFont);
            measureCtx.setSize(labelFontSize);
            drawText(estate.getName(), true, labelFontSize,
                    2097152, maxWidth + photoColumnX,
                    maxWidth, -measureCtx.getDescent());
        }
        drawSeparator(0.0f);
        addSpace(padding);
        if (!estate.isEmpty()) {
            drawLabelText(inspectionAction, false, bodyFontSize,
                    0, photoColumnX,
                    maxWidth, 0.0f, gridColor);
        }
        if (!estate.isEmpty() && estate.getAddress().trim().length() > 0) {
            drawLabelText(estate.getAddress(), false, bodyFontSize,
                    2097152, maxWidth + photoColumnX,
                    maxWidth, -bodyFontSize, gridColor);
        } else if (estate.isEmpty()) {
            String user = inspection.getInspector() != null ? "Por: " + inspection.getInspector().getName() : "Por: ";
            drawLabelText(user, false, bodyFontSize,
                    2097152, maxWidth + photoColumnX,
                    maxWidth, 0.0f, gridColor);
        }
        if (!estate.isEmpty() && estate.getDisplayName().trim().length() > 0) {
            drawLabelText(estate.getDisplayName(), false, bodyFontSize,
                    2097152, maxWidth + photoColumnX,
                    maxWidth, estate.getAddress().length() == 0 ? -bodyFontSize : 0,
                    gridColor);
        }
        addSpace(10.0f);
    }
}
