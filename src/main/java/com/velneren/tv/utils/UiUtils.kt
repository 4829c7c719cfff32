package com.velneren.tv.utils

import android.app.Activity
import android.graphics.Color
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Applies full-screen immersive mode by hiding system bars.
 * This ensures the app is "borderless" and uses the entire display area.
 */
fun Activity.enableImmersiveMode() {
    // Tell the system that the app wants to use the entire display
    WindowCompat.setDecorFitsSystemWindows(window, false)
    
    // Make the status and navigation bars transparent
    window.statusBarColor = Color.TRANSPARENT
    // With decor fitting turned off, transparent bars let content show through when the bars
    // reappear.
    window.navigationBarColor = Color.TRANSPARENT
    
    val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
    // systemBars() covers both the status and the navigation bar.
    windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
    
    // Behavior for when the user swipes to reveal the bars
    windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
}
