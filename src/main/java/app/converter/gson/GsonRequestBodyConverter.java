/*
 * Serializes one value to UTF-8 JSON in an in-memory okio Buffer and wraps those bytes as a
 * request body typed application/json. The JsonWriter comes from the shared Gson, so that Gson's
 * writer settings apply.
 */
package app.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import okio.Buffer;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import com.google.gson.stream.JsonWriter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType mediaType = MediaType.get("application/json; charset=UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), StandardCharsets.UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing the JsonWriter flushes the OutputStreamWriter into the buffer; reading the
        // buffer before the close could miss characters still held by the writer.
        jsonWriter.close();
        return  RequestBody.create(mediaType, buffer.readByteString());
    }
}
