/*
 * Loads an image into memory, checks that it decodes, and hands JPEG bytes to the PdfWriter at
 * once, keeping only the resource name the writer returns and the pixel size. Pages then place it
 * through position and scale, so the same image object can be drawn several times under one name.
 */
package text;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import ui.text.TextCanvas;

/**
 * An image of a document, written into it when created and drawn on pages at a scale.
 */
public class PdfImage
{
    public static final int JPEG = 0;
    public static final int PNG = 1;

    private final String name;
    private final int pixelWidth, pixelHeight;
    private float scale = 1f;
    private float x, y;

    /**
     * @param type JPEG (its data is written as it is) or PNG (drawn on white and written as JPEG)
     */
    public PdfImage(PdfWriter writer, InputStream stream, int type) throws IOException
    {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        // Reads the stream to its end in 8192-byte chunks; the stream is left open for the caller.
        for (int read; (read = stream.read(chunk)) != -1; )
        {
            buffer.write(chunk, 0, read);
        }
        byte[] data = buffer.toByteArray();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Decodes only the dimensions; data that is not an image leaves them non-positive and is
        // rejected below.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
        {
            throw new IOException("Not an image");
        }
        if (type == PNG)
        {
            Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length);
            Bitmap opaque = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            // JPEG has no alpha, so the PNG is drawn over white first and its transparent areas
            // come out white.
            opaque.eraseColor(Color.WHITE);
            new android.graphics.Canvas(opaque).drawBitmap(source, 0, 0, null);
            buffer.reset();
            opaque.compress(Bitmap.CompressFormat.JPEG, 90, buffer);
            data = buffer.toByteArray();
        }
        pixelWidth = bounds.outWidth;
        pixelHeight = bounds.outHeight;
        name = writer.addJpeg(data, pixelWidth, pixelHeight);
    }

    public void setScale(float scale)
    {
        this.scale = scale;
    }

    public float getWidth()
    {
        // Width in points on the page, e.g. 800 pixels at scale 0.5 give 400.
        return pixelWidth * scale;
    }

    public float getHeight()
    {
        return pixelHeight * scale;
    }

    public void setPosition(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public void draw(TextCanvas canvas)
    {
        canvas.drawImage(name, x, y, getWidth(), getHeight());
    }
}
