// Stand-in for com.google.firebase.firestore.QueryDocumentSnapshot of Firebase Firestore (not
// served): one document of the local store. toObject fills the public fields of a class with a
// no-argument constructor, each from the field named by its @PropertyName (or its own name).
package com.google.firebase.firestore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QueryDocumentSnapshot {

    private final String id;

    private final Map<String, Object> data;

    QueryDocumentSnapshot(String id, JSONObject fields) throws Exception {
        this.id = id;
        this.data = toMap(fields);
    }

    public String getId() {
        return id;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public <T> T toObject(Class<T> valueType) {
        try {
            T object = valueType.getDeclaredConstructor().newInstance();
            // Only public fields are filled in this stub, unlike Firestore, whose mapper also
            // writes through public setters.
            for (Field field : valueType.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()))
                    continue;
                PropertyName propertyName = field.getAnnotation(PropertyName.class);
                String name = propertyName != null ? propertyName.value() : field.getName();
                if (data.containsKey(name))
                    field.set(object, convert(data.get(name), field.getType(), name));
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of class " + valueType.getName(), e);
        }
    }

    private static Object convert(Object value, Class<?> type, String name) {
        if (value == null) {
            if (type.isPrimitive())
                throw new RuntimeException("Null value for primitive field " + name);
            return null;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            // Narrowing here has no range check, so a stored 3000000000 read into an int field
            // wraps to -1294967296. Firestore's mapper throws for a value outside the int range
            // instead.
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == long.class || type == Long.class) return number.longValue();
            if (type == double.class || type == Double.class) return number.doubleValue();
            if (type == float.class || type == Float.class) return number.floatValue();
        }
        if (type.isInstance(value) || (type == boolean.class && value instanceof Boolean))
            return value;
        throw new RuntimeException("Failed to convert a value of type " + value.getClass().getName() + " to " + type.getName() + " (field " + name + ")");
    }

    /**
     * Integral numbers are Long and other numbers Double, as Firestore hands them.
     */
    private static Object toValue(Object json) throws Exception {
        if (json == JSONObject.NULL)
            return null;
        if (json instanceof Integer)
            return ((Integer) json).longValue();
        if (json instanceof Number && !(json instanceof Long))
            return ((Number) json).doubleValue();
        if (json instanceof JSONObject)
            return toMap((JSONObject) json);
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++)
                list.add(toValue(array.get(i)));
            return list;
        }
        return json;
    }

    private static Map<String, Object> toMap(JSONObject object) throws Exception {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }
}
