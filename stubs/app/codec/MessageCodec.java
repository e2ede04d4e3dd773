// Stand-in for the Flutter engine's method codec, as JSON: a success envelope is [result], an
// error envelope is [code, message, details]; arguments are decoded to maps, lists and values.
package app.codec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Envelopes come back as JSON strings in this stub, where Flutter's method codecs encode them into
 * a ByteBuffer; decode yields only the arguments, not a whole method call.
 */
public final class MessageCodec {
    public String encodeSuccessEnvelope(Object result) {
        return new JSONArray().put(JSONObject.wrap(result)).toString();
    }

    public String encodeErrorEnvelope(String code, String message, Object details) {
        return new JSONArray().put(code).put(JSONObject.wrap(message))
                .put(JSONObject.wrap(details)).toString();
    }

    public Object decode(String json) {
        if (json == null || json.trim().isEmpty()) return null;
        try {
            return unwrap(new JSONTokener(json).nextValue());
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad JSON arguments: " + e.getMessage(), e);
        }
    }

    private static Object unwrap(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            LinkedHashMap map = new LinkedHashMap();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, unwrap(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList list = new ArrayList();
            for (int i = 0; i < array.length(); i++) list.add(unwrap(array.get(i)));
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
