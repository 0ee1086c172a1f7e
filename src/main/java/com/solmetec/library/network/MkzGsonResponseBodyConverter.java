package com.solmetec.library.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ConvertData;
import com.solmetec.library.record.RecordResponse;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Reads the server envelope {"code":"200","message":"...","data":...} into the type a service method asks for.
 * <ul>
 * <li>a ConvertData type gets the whole answer through its own convert();</li>
 * <li>a BaseResult (or RecordResponse) type is read from the whole envelope, whatever its code;</li>
 * <li>any other type is read from "data" when the code is "200"; another code is an error
 * ({@link ApiException}) that reaches the caller's onError;</li>
 * <li>an answer without a code (third-party hosts) is read as it is.</li>
 * </ul>
 */
public final class MkzGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    static final String KEY_CODE = "code";
    static final String KEY_MESSAGE = "message";
    static final String KEY_DATA = "data";

    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private final Type type;

    MkzGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, Type type, Context context) {
        this.gson = gson;
        this.adapter = adapter;
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            JsonElement root = JsonParser.parseReader(value.charStream());
            Class<?> rawType = TypeToken.get(type).getRawType();
            if (ConvertData.class.isAssignableFrom(rawType)) {
                Constructor<?> constructor = rawType.getDeclaredConstructor();
                constructor.setAccessible(true);
                return ((ConvertData<T>) constructor.newInstance()).convert(root);
            }
            if (!root.isJsonObject() || !root.getAsJsonObject().has(KEY_CODE)) {
                return adapter.fromJsonTree(root);
            }
            JsonObject envelope = root.getAsJsonObject();
            if (BaseResult.class.isAssignableFrom(rawType) || RecordResponse.class == rawType) {
                return adapter.fromJsonTree(envelope);
            }
            String code = envelope.get(KEY_CODE).getAsString();
            if (!BaseResult.CODE_SUCCESS.equals(code)) {
                JsonElement message = envelope.get(KEY_MESSAGE);
                throw new ApiException(code, message == null || message.isJsonNull() ? "" : message.getAsString());
            }
            JsonElement data = envelope.get(KEY_DATA);
            return data == null || data.isJsonNull() ? null : adapter.fromJsonTree(data);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("bad answer for " + type, e);
        } finally {
            value.close();
        }
    }

    /**
     * An answer whose envelope code is not "200", for a type that carries no code of its own.
     */
    public static final class ApiException extends IOException {
        private final String code;

        ApiException(String code, String message) {
            super(message);
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }
}
