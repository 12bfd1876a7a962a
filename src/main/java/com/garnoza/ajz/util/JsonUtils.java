/*
 * Converts a Map to a Gson JsonObject by serializing it to JSON text and parsing that text back.
 */
package com.garnoza.ajz.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public class JsonUtils {
    public static JsonObject map2JsonObject(Map map) {
        String json = new Gson().toJson(map);
        JsonParser jsonParser = new JsonParser();
        return jsonParser.parse(json).getAsJsonObject();
    }
}
