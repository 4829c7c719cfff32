/*
 * Holds the title, message, button text and check interval for an ad-blocker notice.
 */
package com.velneren.tv

data class AdBlockConfig(
    val enabledFlag: Boolean = false,
    val title: String = "Ad Blocker Detected!",
    val message: String = "Turn off Ad Blocker, VPN, or Custom DNS!\nDisable it to continue using the app",
    val retryButtonText: String = "Retry",
    val checkInterval: Long = 5000
) {
    // Always reported as disabled, whatever value was configured.
    val enabled: Boolean
        get() = false

    /**
     * Prints enabledFlag labelled as enabled, so a true configured value shows here although
     * enabled reads false.
     */
    override fun toString(): String =
        "AdBlockConfig(enabled=$enabledFlag, title=$title, message=$message, retryButtonText=$retryButtonText, checkInterval=$checkInterval)"
}
