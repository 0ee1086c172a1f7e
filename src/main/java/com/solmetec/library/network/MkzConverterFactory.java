/*
 * Supplies one process-wide Retrofit Converter.Factory backed by Gson, created on the first
 * request and reused after that. Its nested factory gives each response type a Gson adapter
 * wrapped in MkzGsonResponseBodyConverter, which also receives the type and the context. Each
 * request type gets an adapter wrapped in MkzRequestBodyConverter.
 */
package com.solmetec.library.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converter创建
 */
public final class MkzConverterFactory {

    private static Converter.Factory factory;

    private MkzConverterFactory() {

    }

    /**
     * Uses double-checked creation: only the first caller's context is used, and every later call
     * returns that same factory whatever context it passes.
     */
    public static Converter.Factory getConverterFactory(Context context) {
        if (factory == null) {
            synchronized (MkzConverterFactory.class) {
                if (factory == null) {
                    factory = GsonConverterFactory.create(context);
                }
            }
        }
        return factory;
    }

    /**
     * Converter<ResponseBody, ?> responseBodyConverter内的ResponseBody在OKhttp3库中
     * Converter<?, RequestBody> requestBodyConverter内的RequestBody在OKhttp3库中
     */
    public final static class GsonConverterFactory extends Converter.Factory {

        public static GsonConverterFactory create(Context context) {
            return create(new Gson(), context);
        }

        public static GsonConverterFactory create(Gson gson, Context context) {
            return new GsonConverterFactory(gson, context);
        }

        private final Gson gson;
        private final Context context;

        private GsonConverterFactory(Gson gson, Context context) {
            // A null Gson fails here, at construction; context is stored without a check.
            if (gson == null) throw new NullPointerException("gson == null");
            this.gson = gson;
            this.context = context;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                                Retrofit retrofit) {
            // Gson looks up the adapter by the full generic type, so List<ReadAdvert> and
            // ReadAdvert get different adapters.
            TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
            return new MkzGsonResponseBodyConverter<>(gson, adapter,type, context);
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                              Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
            // Request bodies get the plain adapter, without the type or context that the response
            // side receives.
            TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
            return new MkzRequestBodyConverter<>(gson, adapter);
        }
    }
}
