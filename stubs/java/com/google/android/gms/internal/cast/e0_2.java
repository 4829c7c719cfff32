// Stands in for the cast library's minified internal immutable map; g is its empty instance.
package com.google.android.gms.internal.cast;

import java.util.Collections;
import java.util.Map;

public final class e0_2 {
    public static final Map<Object, Object> g = Collections.emptyMap();
}
