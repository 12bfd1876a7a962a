/*
 * Retrofit converter factory for an encrypted MessagePack wire format. Outgoing bodies are
 * serialized to JSON with GsonUtils, converted to MessagePack, AES-encrypted and sent as
 * application/bytes. Incoming bodies take the reverse path: AES-decrypt, read the MessagePack into
 * a MsgPackJson envelope with Jackson, re-serialize that to JSON text, then parse it with the Gson
 * TypeAdapter for the declared return type. The Gson given to create() supplies those adapters and
 * the JsonReader.
 */
package com.garnoza.ajz.app.msgpack;

import com.blankj.utilcode.util.GsonUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.garnoza.ajz.util.AESUtil;

import io.reactivex.annotations.Nullable;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.msgpack.jackson.dataformat.MessagePackFactory;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class MsgPackConverterFactory extends Converter.Factory {

    private final Gson gson;
    private static final String TAG = "JsonConverterFactory";

    public static MsgPackConverterFactory create() {
        // Uses a default Gson with no custom type adapters.
        return create(new Gson());

    }

    public static MsgPackConverterFactory create(Gson gson) {
        return new MsgPackConverterFactory(gson);

    }

    private MsgPackConverterFactory(Gson gson) {
        // Fails at construction, because both converter lookups call methods on this gson.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Nullable
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {

        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new JsonRequestBodyConverter<>(gson, adapter);
    }

    public static class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
        private static final MediaType MEDIA_TYPE = MediaType.parse("application/bytes");

        private final Gson gson;

        private final TypeAdapter<T> adapter;

        public JsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public RequestBody convert(T value) throws IOException {
            // The JSON text comes from GsonUtils' own Gson, not from this converter's gson or
            // adapter, so adapters registered on the factory's Gson do not shape request bodies.
            String strJson = GsonUtils.toJson(value);
            // The value is converted to MessagePack first and then encrypted, the mirror image of
            // the decrypt-then-unpack order in the response converter.
            byte[] encode = AESUtil.encryptAES(new MessagePackJsonConverter().json2msgpack(strJson, true));
            return RequestBody.create(MEDIA_TYPE,encode);
        }
    }

    @Nullable
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {

        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new MsgPackJsonResponseBodyConverter<>(gson, adapter);
    }

    /**
     * This is a non-static inner class, so convert reads the enclosing factory's gson field; mGson
     * holds the same instance passed in by responseBodyConverter.
     */
    public class MsgPackJsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private final TypeAdapter<T> adapter;
        private final Gson mGson;
        public MsgPackJsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
            this.mGson = gson;
            this.adapter = adapter;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            // bytes() buffers the whole body in memory and closes it.
            byte[] bytes = value.bytes();
            ObjectMapper mapper = new ObjectMapper(new MessagePackFactory());
            // Jackson maps the keys ResultData and Message onto the public fields, with ResultData
            // read as plain maps, lists or scalars. Under default ObjectMapper settings, an
            // unrecognised key makes readValue throw.
            MsgPackJson msgPackJson = mapper.readValue(AESUtil.decryptAES(bytes), MsgPackJson.class);
            // The target type's adapter parses this JSON, so that type must model the whole
            // ResultData/Message envelope, not just the payload.
            String result = GsonUtils.toJson(new Gson(), msgPackJson);

            Reader reader = stringToReader(result);
            JsonReader jsonReader = gson.newJsonReader(reader);
            try {
                // The finally block closes both readers whether parsing returns or throws.
                return adapter.read(jsonReader);
            }finally {
                reader.close();
                jsonReader.close();
            }
        }


        private Reader stringToReader(String result) {
            return new StringReader(result);
        }
    }

    /**
     * Decrypts and unpacks a payload into generic maps and lists with no envelope type, and
     * returns it as JSON text.
     */
    public static String decript(byte[] data) throws IOException {
        ObjectMapper msgpackMapper = new ObjectMapper(new MessagePackFactory());
        Object obj = msgpackMapper.readValue(AESUtil.decryptAES(data), Object.class);
        return GsonUtils.toJson(new Gson(), obj);
    }
}
