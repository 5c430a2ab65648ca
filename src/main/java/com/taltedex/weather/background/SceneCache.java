/*
 * A static in-memory map from a string key to a resource id, a layer type and a scene type. The
 * numeric overloads build the key by joining code, pm, uv and aqi with '-', and the String
 * overloads take such a key directly. A miss returns -1 for the resource id and 0 for either type.
 * The single-code forms fix pm and uv at 1.0 and aqi at 0.
 */
package com.taltedex.weather.background;

import java.util.HashMap;

/**
 * 缓存处理
 */

public class SceneCache {

    /**
     * Shared by all callers. BgScenGLSurfaceView empties it on every pause and resume.
     */
    public static HashMap<String, CacheEntry> cache = new HashMap<>();

    public static int getResourceId(int code, float pm, float uv, int aqi) {
        // Floats print in Java's default form, so getResourceId(3) looks up "3-1.0-1.0-0", the
        // same key that putEntry(3, resId) stores under.
        String cacheKey = code + "-" + pm + "-" + uv + "-" + aqi;
        if (cache.containsKey(cacheKey)) {
            return cache.get(cacheKey).resId;
        }
        return -1;
    }

    public static int getSceneType(int code, float pm, float uv, int aqi) {
        String cacheKey = code + "-" + pm + "-" + uv + "-" + aqi;
        if (cache.containsKey(cacheKey)) {
            return cache.get(cacheKey).sceneType;
        }
        return 0;
    }

    public static int getLayerType(int code, float pm, float uv, int aqi) {
        String cacheKey = code + "-" + pm + "-" + uv + "-" + aqi;
        if (cache.containsKey(cacheKey)) {
            return cache.get(cacheKey).layerType;
        }
        return 0;
    }

    public static int getResourceId(String cacheKey) {
        if (cache.containsKey(cacheKey)) {
            return cache.get(cacheKey).resId;
        }
        return -1;
    }

    public static void putEntry(int code, float pm, float uv, int aqi, int resId, int layerType, int sceneType) {
        String cacheKey = code + "-" + pm + "-" + uv + "-" + aqi;
        if (cacheKey == null || cacheKey.equals("")) {
            return;
        }
        CacheEntry entry = new CacheEntry();
        entry.resId = resId;
        entry.layerType = layerType;
        entry.sceneType = sceneType;
        cache.put(cacheKey, entry);
    }

    public static void putEntry(String cacheKey, int resId, int layerType, int sceneType) {
        // A null or empty key is ignored rather than stored.
        if (cacheKey == null || cacheKey.equals("")) {
            return;
        }
        CacheEntry entry = new CacheEntry();
        entry.resId = resId;
        entry.layerType = layerType;
        entry.sceneType = sceneType;
        cache.put(cacheKey, entry);
    }

    public static void putEntry(int code, int resId) {
        putEntry(code, 1.0f, 1.0f, 0, resId, 0, 0);
    }

    public static int getResourceId(int code) {
        return getResourceId(code, 1.0f, 1.0f, 0);
    }

    public static void clearCache() {
        cache.clear();
    }

    public static class CacheEntry {
        public int resId;
        public int layerType;
        public int sceneType;
    }
}
