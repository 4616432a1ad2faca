// Stand-in for DataFixerUpper's JsonOps: DynamicOps over Gson's JsonElement.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;

import java.math.BigDecimal;
import java.util.stream.Stream;

/**
 * Unlike DataFixerUpper's JsonOps, there is no COMPRESSED instance or compressed flag, so strings
 * are never read as numbers and numbers are never read as strings.
 */
public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {
    }

    public JsonElement empty() { return JsonNull.INSTANCE; }

    public <U> U convertTo(DynamicOps<U> outOps, JsonElement input) {
        if (outOps instanceof JsonOps) return (U) input;
        if (input instanceof JsonObject) return convertMap(outOps, input);
        if (input instanceof JsonArray) return convertList(outOps, input);
        if (input instanceof JsonPrimitive p) {
            if (p.isString()) return outOps.createString(p.getAsString());
            if (p.isBoolean()) return outOps.createBoolean(p.getAsBoolean());
            BigDecimal value = p.getAsBigDecimal();
            try {
                long l = value.longValueExact();
                if ((byte) l == l) return outOps.createByte((byte) l);
                if ((short) l == l) return outOps.createShort((short) l);
                if ((int) l == l) return outOps.createInt((int) l);
                return outOps.createLong(l);
            } catch (ArithmeticException e) {
                double d = value.doubleValue();
                return (float) d == d ? outOps.createFloat((float) d) : outOps.createDouble(d);
            }
        }
        return outOps.empty();
    }

    public DataResult<Number> getNumberValue(JsonElement input) {
        if (input instanceof JsonPrimitive p) {
            if (p.isNumber()) return DataResult.success(p.getAsNumber());
            if (p.isBoolean()) return DataResult.success(p.getAsBoolean() ? 1 : 0);
        }
        return DataResult.error(() -> "Not a number: " + input);
    }

    public JsonElement createNumeric(Number i) { return new JsonPrimitive(i); }

    public DataResult<Boolean> getBooleanValue(JsonElement input) {
        if (input instanceof JsonPrimitive p) {
            if (p.isBoolean()) return DataResult.success(p.getAsBoolean());
            if (p.isNumber()) return DataResult.success(p.getAsNumber().byteValue() != 0);
        }
        return DataResult.error(() -> "Not a boolean: " + input);
    }

    public JsonElement createBoolean(boolean value) { return new JsonPrimitive(value); }

    public DataResult<String> getStringValue(JsonElement input) {
        if (input instanceof JsonPrimitive p && p.isString()) return DataResult.success(p.getAsString());
        return DataResult.error(() -> "Not a string: " + input);
    }

    public JsonElement createString(String value) { return new JsonPrimitive(value); }

    public DataResult<Stream<Pair<JsonElement, JsonElement>>> getMapValues(JsonElement input) {
        if (!(input instanceof JsonObject o)) return DataResult.error(() -> "Not a JSON object: " + input);
        return DataResult.success(o.entrySet().stream().map(e -> Pair.of(new JsonPrimitive(e.getKey()), e.getValue())));
    }

    /**
     * Keys are not checked here: each goes through getAsString, because mergeToMap is inherited.
     * DataFixerUpper's JsonOps overrides mergeToMap and returns an error for a key that is not a
     * string.
     */
    public JsonElement createMap(Stream<Pair<JsonElement, JsonElement>> map) {
        JsonObject result = new JsonObject();
        map.forEach(p -> result.add(p.getFirst().getAsString(), p.getSecond()));
        return result;
    }

    public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
        if (!(input instanceof JsonArray a)) return DataResult.error(() -> "Not a json array: " + input);
        return DataResult.success(a.asList().stream());
    }

    public JsonElement createList(Stream<JsonElement> input) {
        JsonArray result = new JsonArray();
        input.forEach(result::add);
        return result;
    }

    public String toString() { return "JSON"; }
}
