// Stand-in for Google Analytics' event builder, under the name the app calls it by.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds an event hit: a(category), b(action), then a() gives the hit's fields.
 */
public final class c {
    private final Map<String, String> hit = new HashMap<String, String>();

    public c() {
        hit.put("&t", "event");
    }

    public c a(String category) {
        hit.put("&ec", category);
        return this;
    }

    public c b(String action) {
        hit.put("&ea", action);
        return this;
    }

    public Map<String, String> a() {
        return new HashMap<String, String>(hit);
    }
}
