/*
 * Turns any object into a JSON object that records its runtime class name next to its own JSON
 * text, and rebuilds the object from that form. serialize writes both keys. deserialize needs both
 * keys as primitives, loads the named class with Class.forName, and parses the payload with a
 * separate plain Gson. Nested values therefore follow default Gson rules rather than this adapter,
 * and the declared type and context arguments play no part.
 */
package com.mitetia.sdk.common.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Wraps instances of captured type in a Json map of the form:
 * <br/>{<br/>
 *      "typ" : <span style="color: #F00000;">[class name of the payload: toJSON's input]</span><br/>
 *      "pL" : <span style="color: #F00000;">[Json payload]</span><br/>
 * }<br/>
 */
public class GsonTypeAdapter implements JsonSerializer, JsonDeserializer {
    private static final Gson gson;
    private static final String typeKey = "typ";
    private static final String payloadKey = "pL";

    static {
        gson = new GsonBuilder().create();
    }

    private JsonPrimitive getPrimitive(JsonObject container, String key) {
        JsonPrimitive object = container.getAsJsonPrimitive(key);
        if (object != null) {
            return object;
        }
        // A missing key becomes a JsonParseException that names the key. Calling code then sees a
        // parse error rather than a null.
        throw new JsonParseException("Essential Key : '" + key + "' Not Found. Corrupt Serialized String!");
    }

    private Type loadClass(final String type) {
        try {
            return Class.forName(type);
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded is also reported as a JsonParseException, with
            // the lookup failure as its cause.
            throw new JsonParseException(e);
        }
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The input must be a JSON object; any other element fails this cast.
        JsonObject object = (JsonObject) json;
        JsonPrimitive typeElement = getPrimitive(object, typeKey);
        JsonPrimitive payloadElement = getPrimitive(object, payloadKey);

        Type typeOfObject = loadClass(typeElement.getAsString());

        String payload = payloadElement.getAsString();
        return gson.fromJson(payload, typeOfObject);
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject result = new JsonObject();
        result.addProperty(typeKey, src.getClass().getName());
        // The payload is stored as a string that holds nested JSON, not as a JSON object. For
        // example, an instance of class Foo whose field a is 1 becomes {"typ": "Foo", "pL":
        // "{\"a\":1}"}, with the full class name in place of Foo.
        result.addProperty(payloadKey, gson.toJson(src));
        return result;
    }
}
