package com.velneren.tv

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.velneren.tv.models.ValidationResponse
import com.velneren.tv.network.NetworkClient
import com.velneren.tv.utils.ApiConfig
import com.velneren.tv.utils.Constants
import com.velneren.tv.utils.JsonStorage
import com.velneren.tv.utils.KeyValidator
import com.velneren.tv.utils.enableImmersiveMode
import kotlinx.coroutines.launch

/**
 * The launcher: shows the version for at least MIN_SPLASH_DURATION_MS, then either revalidates
 * the saved key (only when it has expired) or asks for one. Only a key that the worker and the
 * native check accept is saved, and only then are the events and playlists prefetched and
 * MainActivity opened.
 */
class SplashActivity : AppCompatActivity() {

    internal val handler = Handler(Looper.getMainLooper())
    private val keyValidator = KeyValidator()
    private var startTime = 0L
    private var updateDialog: AlertDialog? = null

    private lateinit var keyInput: EditText
    private lateinit var keyInputContainer: View
    private lateinit var activateButton: MaterialButton
    private lateinit var errorMessageCard: MaterialCardView
    private lateinit var errorMessage: TextView
    private lateinit var loadingIndicator: ProgressBar

    private val hideErrorRunnable = Runnable { errorMessageCard.visibility = View.GONE }
    private val showKeyInputRunnable = Runnable { showKeyInput() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        enableImmersiveMode()
        startTime = SystemClock.elapsedRealtime()

        keyInput = findViewById(R.id.keyInput)
        keyInputContainer = findViewById(R.id.keyInputContainer)
        activateButton = findViewById(R.id.activateButton)
        errorMessageCard = findViewById(R.id.errorMessageCard)
        errorMessage = findViewById(R.id.errorMessage)
        loadingIndicator = findViewById(R.id.loadingIndicator)
        findViewById<TextView>(R.id.tvVersion).text = "v${BuildConfig.VERSION_NAME}"

        activateButton.setOnClickListener(SplashActivityClickListener(this, 0))
        // A tap on the splash skips the wait and shows the key entry at once.
        findViewById<View>(android.R.id.content).setOnClickListener(SplashActivityClickListener(this, 1))
        keyInput.setOnEditorActionListener(SplashActivityEditorActionListener(this))
        keyInput.setOnKeyListener(KeyEventListener(this, 0))
        findViewById<TextView>(R.id.getFreeKeyLink).setOnClickListener { openFreeKeyLink() }

        handler.post(SplashActivityRunnable(this, 1))
        checkSavedKey()
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        updateDialog?.dismiss()
        updateDialog = null
    }

    private fun remainingSplashTime(): Long =
        maxOf(0L, Constants.MIN_SPLASH_DURATION_MS - (SystemClock.elapsedRealtime() - startTime))

    private fun checkSavedKey() {
        val prefs = getSharedPreferences(Constants.PREFS_NAME, MODE_PRIVATE)
        val savedKey = prefs.getString(Constants.PREF_ACTIVATION_KEY, null)
        if (savedKey.isNullOrEmpty()) {
            handler.postDelayed(showKeyInputRunnable, remainingSplashTime())
            return
        }
        setLoading(true)
        lifecycleScope.launch {
            // A saved key is trusted until its expiry, then the worker is asked again.
            if (System.currentTimeMillis() >= prefs.getLong(Constants.PREF_KEY_EXPIRY, 0L)) {
                val result = keyValidator.revalidateKey(savedKey, NativeConfig.INSTANCE.getWorkerUrl())
                if (!result.success) {
                    setLoading(false)
                    showKeyInput()
                    showError(result.error ?: "Key validation failed")
                    return@launch
                }
                saveActivation(savedKey, result)
            }
            proceedToMain()
        }
    }

    private fun activateKey() {
        val key = keyInput.text.toString()
        val formatError = keyValidator.validateKeyFormat(key)
        if (formatError != null) {
            showError(formatError)
            return
        }
        setLoading(true)
        lifecycleScope.launch {
            val result = keyValidator.validateKeyWithRetry(key, NativeConfig.INSTANCE.getWorkerUrl())
            if (result != null && result.success) {
                saveActivation(keyValidator.cleanKey(key), result)
                proceedToMain()
            } else {
                setLoading(false)
                showError(result?.error ?: "Key validation failed")
            }
        }
    }

    private fun saveActivation(key: String, result: ValidationResponse) {
        getSharedPreferences(Constants.PREFS_NAME, MODE_PRIVATE).edit()
            .putString(Constants.PREF_ACTIVATION_KEY, key)
            .putLong(Constants.PREF_KEY_EXPIRY, result.expiry)
            .putString(Constants.PREF_DOMAIN, result.domain)
            .putLong(Constants.PREF_LAST_VALIDATION, System.currentTimeMillis())
            .apply()
    }

    private suspend fun proceedToMain() {
        JsonStorage(this).prefetchMultiple(mapOf("events" to ApiConfig.EVENT_LIST, "playlists" to ApiConfig.PLAYLIST))
        handler.postDelayed(SplashActivityRunnable(this, 0), remainingSplashTime())
    }

    private fun setLoading(loading: Boolean) {
        loadingIndicator.visibility = if (loading) View.VISIBLE else View.GONE
        activateButton.isEnabled = !loading
        keyInput.isEnabled = !loading
    }

    private fun showKeyInput() {
        handler.removeCallbacks(showKeyInputRunnable)
        keyInputContainer.visibility = View.VISIBLE
        keyInput.requestFocus()
    }

    private fun showError(message: String) {
        errorMessage.text = message
        errorMessageCard.visibility = View.VISIBLE
        handler.removeCallbacks(hideErrorRunnable)
        handler.postDelayed(hideErrorRunnable, Constants.ERROR_MESSAGE_DURATION_MS)
    }

    private fun openFreeKeyLink() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://key.example")))
        } catch (_: ActivityNotFoundException) {
            showError("Could not open link")
        }
    }

    /**
     * Called by UpdateCheckCallback on the UI thread: the update is required, so the button opens
     * the update url and closes the splash.
     */
    internal fun showUpdateDialog(message: String, updateUrl: String) {
        updateDialog?.dismiss()
        updateDialog = AlertDialog.Builder(this)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton("Update") { _, _ ->
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)))
                } catch (_: ActivityNotFoundException) {
                }
                handler.post(SplashActivityRunnable(this, 2))
            }
            .show()
    }

    companion object {
        @JvmStatic
        fun onStartClick(activity: SplashActivity, view: View?) {
            activity.activateKey()
        }

        /** Skips the splash wait; it passes no check and opens nothing. */
        @JvmStatic
        fun onSkipClick(activity: SplashActivity, view: View?) {
            activity.showKeyInput()
        }

        @JvmStatic
        fun handleEditorAction(activity: SplashActivity, textView: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
            activity.activateKey()
            return true
        }

        /** D-pad: Enter on the key field activates, Down moves to the activate button. */
        @JvmStatic
        fun handleKey(activity: SplashActivity, view: View?, keyCode: Int, keyEvent: KeyEvent?): Boolean {
            if (keyEvent?.action != KeyEvent.ACTION_DOWN) return false
            return when (keyCode) {
                KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                    activity.activateKey()
                    true
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> activity.activateButton.requestFocus()
                else -> false
            }
        }

        @JvmStatic
        fun openMainScreen(activity: SplashActivity) {
            if (activity.isFinishing || activity.isDestroyed) return
            activity.startActivity(Intent(activity, MainActivity::class.java))
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            finishSplash(activity)
        }

        @JvmStatic
        fun checkForUpdate(activity: SplashActivity) {
            NetworkClient.get(ApiConfig.UPDATE_CHECK, UpdateCheckCallback(activity))
        }

        @JvmStatic
        fun finishSplash(activity: SplashActivity) {
            activity.finish()
        }
    }
}
