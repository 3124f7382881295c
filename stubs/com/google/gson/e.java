/* Stand-in for the shrunk name of Gson (com.google.gson.Gson): a(Object) = toJson, a(String, Class) = fromJson, handing on to the served Gson. */
package com.google.gson;

public final class e {

    private final Gson gson = new Gson();

    public String a(Object src) {
        return gson.toJson(src);
    }

    public <T> T a(String json, Class<T> classOfT) throws JsonSyntaxException {
        return gson.fromJson(json, classOfT);
    }
}
