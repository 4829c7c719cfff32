package com.velneren.tv.utils;

import androidx.compose.runtime.internal.StabilityInferred;

/**
 * Holds fixed values that are only read statically. The two cache ages differ: events go stale
 * after 25 s, playlists after 60 s. The key lengths form a range from 6 to 8, so keep the minimum
 * at or below the maximum.
 */
@StabilityInferred(parameters = 1)
public final class Constants {
    /**
     * Shared preferences file name
     */
    public static final String PREFS_NAME = "iptv_prefs";

    /**
     * Preference key for saving activation key
     */
    public static final String PREF_ACTIVATION_KEY = "activation_key";

    /**
     * Preference key for saving key expiry
     */
    public static final String PREF_KEY_EXPIRY = "key_expiry";

    /**
     * Preference key for the last validation
     */
    public static final String PREF_LAST_VALIDATION = "last_validation";

    /**
     * Preference key for saved domain
     */
    public static final String PREF_DOMAIN = "saved_domain";

    /**
     * Minimum splash screen display duration in milliseconds
     */
    public static final long MIN_SPLASH_DURATION_MS = 2000;

    /**
     * Network timeout
     */
    public static final long NETWORK_TIMEOUT = 30;

    /**
     * Cache max age for playlists in milliseconds (60 seconds)
     */
    public static final long CACHE_PLAYLISTS_MAX_AGE_MS = 60000;

    /**
     * Cache max age for events in milliseconds (25 seconds)
     */
    public static final long CACHE_EVENTS_MAX_AGE_MS = 25000;

    /**
     * Error message duration in milliseconds (5 seconds)
     */
    public static final long ERROR_MESSAGE_DURATION_MS = 5000;

    /**
     * Maximum retry attempts
     */
    public static final int MAX_RETRY_ATTEMPTS = 3;

    /**
     * Retry delay in milliseconds
     */
    public static final long RETRY_DELAY_MS = 1000;

    /**
     * Minimum key length
     */
    public static final int MIN_KEY_LENGTH = 6;

    /**
     * Maximum key length
     */
    public static final int MAX_KEY_LENGTH = 8;
    /**
     * Single shared instance; the private constructor keeps it the only one.
     */
    public static final Constants INSTANCE = new Constants();
    public static final int $stable = 0;

    private Constants() {
    }
}
