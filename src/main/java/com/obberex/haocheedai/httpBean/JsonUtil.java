/*
 * Routes all JSON conversion through one shared static Gson instance via the instrumentation
 * wrapper. The private constructor leaves only the static methods.
 */
package com.obberex.haocheedai.httpBean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.lang.reflect.Type;

public class JsonUtil {
    private static final Gson G;

    static {
        // With HTML escaping off, characters such as < and & stay literal, and serializeNulls
        // writes null fields as explicit null keys.
        G = new GsonBuilder()
                .disableHtmlEscaping()
                .serializeNulls()
                .create();
    }

    private JsonUtil() {
    }

    public static <T> T fromJson(String jsonStr, Class<T> clazz) throws JsonSyntaxException {
        return GsonInstrumentation.fromJson(G, jsonStr, clazz);
    }

    /**
     * Use this variant for generic targets such as a List of beans, whose element type a Class
     * cannot carry.
     */
    public static <T> T fromJson(String jsonStr, Type typeOfT) {
        return GsonInstrumentation.fromJson(G, jsonStr, typeOfT);
    }

    public static <T> String toJson(T object) {
        return GsonInstrumentation.toJson(G, object);
    }
}
