/*
 * Holds a finished HTTP reply: the status code plus the whole body. create reads the body from a
 * stream into memory, and it is decoded once as UTF-8 text. getJson parses that text on each call,
 * and isSuccess tests for a 2xx code.
 */
package network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import app.core.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {

    private final int statusCode;
    private final byte[] body;
    private final String bodyText;

    private HttpResponse(int statusCode, byte[] body) throws UnsupportedEncodingException {
        this.statusCode = statusCode;
        this.body = body;
        if (body == null) {
            this.bodyText = null;
        }
        else {
            this.bodyText = new String(body, "UTF-8");
        }
    }

    /**
     * Reads in 16 KB chunks until end of stream and returns all the bytes, or an empty array for
     * an empty stream; it does not close the input.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int bufferSize = 16384;
        byte[] data = new byte[bufferSize];
        int nRead;
        while ((nRead = in.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, nRead);
        }

        buffer.flush();
        byte[] result = buffer.toByteArray();
        buffer.close();
        return result;
    }

    public static HttpResponse create(int statusCode, InputStream stream) throws IOException {
        byte[] body = readAll(stream);
        return new HttpResponse(statusCode, body);
    }

    public String getBodyText() {
        return this.bodyText;
    }

    /**
     * Null text, empty text and the literal "null" give null without parsing. Text that is not a
     * JSON object, such as "[1]" or broken JSON, throws JSONException, which is logged and also
     * gives null.
     */
    public JSONObject getJson() {
        String bodyText = this.getBodyText();
        if (bodyText == null) {
            return null;
        }
        if (bodyText.length() == 0 || bodyText.equals("null")) {
            return null;
        }

        JSONObject json;
        try{
            json = new JSONObject(bodyText);
        }catch(JSONException e){
            AppLogger.logNonFatal(e);
            json = null;
        }
        return json;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public boolean isSuccess() {
        return this.statusCode >= 200 && this.statusCode < 300;
    }
}
