/*
 * Retrofit converter factory that serializes request bodies with the standard Gson converter but
 * parses response bodies with JsonResponseConverter, both through one Gson instance. That Gson
 * wraps adapters with LenientTypeAdapterFactory, so a value that fails to parse becomes null, and
 * it uses a custom deserializer for RowEntity.
 */
package jp.co.weltalin.android.app.navi.lsp.models.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.RowEntity;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class JsonConverterFactory extends Converter.Factory {

    private Gson gson;
    private GsonConverterFactory delegate;

    /**
     * Private, so instances come only from create(), which configures the Gson first.
     */
    private JsonConverterFactory(Gson gson) {
        this.gson = gson;
        this.delegate = GsonConverterFactory.create(gson);
    }

    public static JsonConverterFactory create() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new LenientTypeAdapterFactory())
                .registerTypeAdapter(RowEntity.class, new RowEntity.RowEntityDeserializer())
                .create();
        return new JsonConverterFactory(gson);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        return delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is looked up per declared response type, and the returned converter strips
        // any JSONP-style wrapper from the body before reading it.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new JsonResponseConverter<>(gson, adapter);
    }
}
