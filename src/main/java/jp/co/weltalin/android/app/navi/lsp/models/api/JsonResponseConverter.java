package jp.co.weltalin.android.app.navi.lsp.models.api;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Converter;

class JsonResponseConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    JsonResponseConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {

        // Reads the whole body into memory before any parsing.
        byte[] originBytes = value.bytes();
        int start = -1;
        int end = -1;
        // Strip a JSONP-style wrapper: keep only what lies between the first '(' and the last ')'.
        // A '(' after the JSON has begun ('{' or '[') lies inside it: plain JSON has no wrapper.
        for (int i = 0; i < originBytes.length; i++) {
            if (originBytes[i] == '{' || originBytes[i] == '[') {
                break;
            }
            if (originBytes[i] == '(') {
                start = i;
                break;
            }
        }
        for (int i = originBytes.length - 1; i >= 0; i--) {
            if (originBytes[i] == ')') {
                end = i;
                break;
            }
        }
        byte[] newBytes;
        // Both '(' and a later ')' must be found; otherwise the body is parsed unchanged. For
        // example, cb({"a":1}) becomes {"a":1}.
        if (start != -1 && end > start) {
            newBytes = Arrays.copyOfRange(originBytes, start+1, end);
        } else {
            newBytes = originBytes;
        }
        // No charset is given, so the platform default decodes the bytes, which is UTF-8 on
        // Android.
        InputStreamReader in = new InputStreamReader(new ByteArrayInputStream(newBytes));

        JsonReader reader = gson.newJsonReader(in);
        return adapter.read(reader);
    }
}
