/*
 * Finds a model's generated builder class by name through reflection and calls its static inject,
 * handing it FINDER to read values.
 */
package com.pelvofen.json;

import org.json.JSONObject;

/**
 * Fills a model's @JsonBuilder fields from a JSON object through the model's generated
 * Xxx$$JsonBuilder class (its static inject(Finder, Xxx, JSONObject)).
 */
public class JsonInject {

    /** Reads one key of the source; null when absent or JSON null. */
    public interface Finder {
        Object get(JSONObject source, String key);
    }

    /**
     * opt gives null for a missing key, and JSONObject.NULL is mapped to null as well, so builders
     * treat both cases the same.
     */
    private static final Finder FINDER = new Finder() {
        @Override
        public Object get(JSONObject source, String key) {
            Object value = source.opt(key);
            return value == JSONObject.NULL ? null : value;
        }
    };

    /** A null source leaves the target as it is. */
    public static void inject(Object target, JSONObject source) {
        if (source == null) {
            return;
        }
        // Uses the runtime class, so the builder is looked up under the subclass's own name.
        Class<?> type = target.getClass();
        try {
            Class.forName(type.getName() + "$$JsonBuilder", true, type.getClassLoader())
                    .getMethod("inject", Finder.class, type, JSONObject.class)
                    .invoke(null, FINDER, target, source);
        } catch (Exception e) {
            // Every reflection failure, and any exception thrown inside the builder, surfaces here
            // wrapped.
            throw new IllegalStateException("no JSON builder for " + type.getName(), e);
        }
    }
}
