/*
 * Exposes ad-policy, configuration and key-check functions implemented in a native library, which
 * is loaded once when the class is first initialized. Every method is a native instance call
 * reached through the single INSTANCE.
 */
package com.velneren.tv;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class NativeConfig {
    public static final NativeConfig INSTANCE = new NativeConfig();
    public static final int $stable = 0;

    static {
        // If the library cannot be loaded, System.loadLibrary throws UnsatisfiedLinkError here.
        // The class then fails to initialize, and every later use of it errors as well.
        System.loadLibrary("kltratv");
    }

    private NativeConfig() {
    }

    public final native boolean canShowAdAfterAdBlockCheck(boolean isAdblockDetected, boolean vipUser);

    public final native String decryptAppContent(String content);

    public final native void enforceAdPolicy(Object context, Object adsWebView, boolean showBanner, boolean showInterstitial, boolean rewardOnly, boolean testMode, boolean enableInterstitialAd);

    public final native String getBaseUrl();

    public final native String getUnityGameId();

    public final native String getUnityPlacementId();

    public final native boolean getUnityTestMode();

    public final native String getWorkerUrl();

    public final native boolean shouldCheckAdBlock(boolean isProxyEnabled, boolean enableTelegram, boolean vipUser);

    public final native boolean validateIntegrity();

    public final native String verifyKeyAndGetDomain(String key, String data);
}
