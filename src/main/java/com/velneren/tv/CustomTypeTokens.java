/*
 * Builds Gson Type objects for four generic lists and a string map once, in the static
 * initializer. They are exposed both as public static fields and through instance getters on the
 * single INSTANCE.
 */
package com.velneren.tv;

import androidx.compose.runtime.internal.StabilityInferred;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Reusable Gson type tokens for generic list and map types,
 * so the element types survive type erasure.
 */
@StabilityInferred(parameters = 0)
public final class CustomTypeTokens {
    public static final CustomTypeTokens INSTANCE = new CustomTypeTokens();
    public static final Type eventListType;
    public static final Type playlistListType;
    public static final Type serverListType;
    public static final Type serverWrapperListType;
    public static final Type stringMapType;
    /**
     * Compose stability marker that pairs with the StabilityInferred annotation on the class.
     */
    public static final int $stable = 8;

    static {
        // Each anonymous TypeToken subclass captures its full generic signature. getType then
        // returns a parameterized type such as a List of Event, which lets Gson build typed
        // elements instead of plain maps.
        eventListType = new TypeToken<List<? extends Event>>(){}.getType();
        playlistListType = new TypeToken<List<? extends Playlist>>(){}.getType();
        serverListType = new TypeToken<List<? extends Server>>(){}.getType();
        serverWrapperListType = new TypeToken<List<? extends ServerWrapper>>(){}.getType();
        stringMapType = new TypeToken<Map<String, ? extends String>>(){}.getType();
    }

    // Private constructor prevents instantiation
    private CustomTypeTokens() {
    }

    /**
     * The getters return the same static objects as the fields, so callers get identical Type
     * instances either way.
     */
    public final Type getEventListType() {
        return eventListType;
    }

    public final Type getPlaylistListType() {
        return playlistListType;
    }

    public final Type getServerListType() {
        return serverListType;
    }

    public final Type getServerWrapperListType() {
        return serverWrapperListType;
    }

    public final Type getStringMapType() {
        return stringMapType;
    }
}
