package com.dordario.doutu.infra.storage;

import android.content.Context;
import android.content.SharedPreferences;

import cn.leancloud.LCObject;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONToken;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.spi.Module;
import com.dordario.doutu.MyApplication;

import java.lang.reflect.Type;

/**
 * Values kept across restarts, as JSON in SharedPreferences. The JSON names the classes of the
 * objects in it, so get gives back the types that put stored. An LCObject, which fastjson can't
 * rebuild, is kept as its toJSONString() and read back with LCObject.parseLCObject.
 */
public class KVStorage {
    private static final String FILE_NAME = "kv_storage";
    // the class of the stored value is kept under key + TYPE
    private static final String TYPE = "@type";

    private static final SerializeConfig serializeConfig = new SerializeConfig();
    private static final ParserConfig parserConfig = new ParserConfig();

    static {
        serializeConfig.register(new LCObjectCodec());
        parserConfig.register(new LCObjectCodec());
        // only the app's own classes are made from the names in the JSON
        parserConfig.addAccept("com.dordario.doutu.");
        parserConfig.setDefaultClassLoader(KVStorage.class.getClassLoader());
    }

    private static SharedPreferences getPreferences() {
        return MyApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns def when nothing is stored under key.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T def) {
        SharedPreferences preferences = getPreferences();
        String type = preferences.getString(key + TYPE, null);
        if (type == null) {
            return def;
        }
        try {
            return (T) JSON.parseObject(preferences.getString(key, null), Class.forName(type), parserConfig);
        } catch (ClassNotFoundException e) {
            return def;
        }
    }

    /**
     * A null value removes the key. Written at once, so it is there after a restart.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (value == null) {
            editor.remove(key).remove(key + TYPE);
        } else {
            editor.putString(key, JSON.toJSONString(value, serializeConfig, SerializerFeature.WriteClassName));
            editor.putString(key + TYPE, value.getClass().getName());
        }
        editor.commit();
    }

    /**
     * Writes an LCObject (or subclass) as the string of its toJSONString() and reads it back.
     */
    private static class LCObjectCodec implements Module, ObjectSerializer, ObjectDeserializer {
        @Override
        public ObjectSerializer createSerializer(SerializeConfig config, Class clazz) {
            return LCObject.class.isAssignableFrom(clazz) ? this : null;
        }

        @Override
        public ObjectDeserializer createDeserializer(ParserConfig config, Class clazz) {
            return LCObject.class.isAssignableFrom(clazz) ? this : null;
        }

        @Override
        public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) {
            serializer.write(((LCObject) object).toJSONString());
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
            return (T) LCObject.parseLCObject(parser.parseObject(String.class));
        }

        @Override
        public int getFastMatchToken() {
            return JSONToken.LITERAL_STRING;
        }
    }
}
