/*
 * Gson adapter factory that wraps the adapter Gson would otherwise use for a type, so that a read
 * error drops one value instead of failing the whole parse. On an IOException,
 * IllegalStateException or JsonSyntaxException while reading, it logs a trace, skips the current
 * JSON value and returns null for it; on a write IOException it writes null instead.
 */
package jp.co.weltalin.android.app.navi.lsp.models.api;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;

class LenientTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {

        // getDelegateAdapter skips this factory, so the wrapper delegates to the next matching
        // adapter rather than back to itself.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);

        return new TypeAdapter<T>() {

            @Override
            public void write(JsonWriter writer, T value) throws IOException {
                try {
                    delegate.write(writer, value);
                } catch (IOException ioe) {
                    delegate.write(writer, null);
                }
            }

            @Override
            public T read(JsonReader reader) throws IOException {
                try {
                    return delegate.read(reader);
                } catch (IOException ioException1) {
                    AppLogger2.logTrace("Adapter Factory: IOException. Value skipped");
                    reader.skipValue();

                    return null;
                } catch (IllegalStateException illegalStateException1) {
                    AppLogger2.logTrace("Adapter Factory: IllegalStateException. Value skipped");
                    reader.skipValue();

                    return null;
                } catch (JsonSyntaxException jsonSyntaxException) {
                    AppLogger2.logTrace("Adapter Factory: JsonSyntaxException. Value skipped");
                    reader.skipValue();

                    return null;
                }
            }

        };
    }

}
