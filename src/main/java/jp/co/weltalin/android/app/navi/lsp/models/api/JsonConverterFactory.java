package jp.co.weltalin.android.app.navi.lsp.models.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.RowEntity;

import nj.f_2;
import nj.u_2;

import ti.b0_2;
import ti.d0_2;

/**
 * Request bodies are converted by a delegate built on the same Gson, and responses by
 * JsonResponseConverter.
 */
class JsonConverterFactory extends f_2.a_2 {

    private Gson gson;
    private qj.a_2 delegate;

    private JsonConverterFactory(Gson gson) {
        this.gson = gson;
        this.delegate = qj.a_2.g(gson);
    }

    public static JsonConverterFactory create5() {
        // RowEntity gets its own deserializer, and every type is also offered to the lenient
        // factory.
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new LenientTypeAdapterFactory())
                .registerTypeAdapter(RowEntity.class, new RowEntity.RowEntityDeserializer())
                .create();
        return new JsonConverterFactory(gson);
    }

    @Override
    public f_2<?, b0_2> c(Type type,
                          Annotation[] parameterAnnotations,
                          Annotation[] methodAnnotations,
                          u_2 retrofit) {
        return delegate.c(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    @Override
    public f_2<d0_2, ?> d(Type type, Annotation[] annotations, u_2 retrofit) {
        // Taken from the lenient Gson, so field-level errors become nulls rather than failures.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new JsonResponseConverter<>(gson, adapter);
    }
}
