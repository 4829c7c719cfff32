/*
 * Handles the OkHttp response of the update check and shows an update dialog when the server
 * returns shouldUpdate true. The primary constructor takes any activity plus a dialog function.
 * The secondary constructors bind it to the showUpdateDialog method of MainActivity or
 * SplashActivity. onResponse runs off the main thread, so the dialog is posted with runOnUiThread
 * and the activity's lifecycle is checked again there.
 */
package com.velneren.tv

import android.app.Activity
import com.velneren.tv.utils.ApiConfig
import java.io.IOException
import org.json.JSONObject

class UpdateCheckCallback(private val activity: Activity, private val showUpdateDialog: (String, String) -> Unit) : okhttp3.Callback {
    constructor(activity: MainActivity) : this(activity, activity::showUpdateDialog)
    constructor(activity: SplashActivity) : this(activity, activity::showUpdateDialog)

    /**
     * A network failure is ignored: no dialog and no message.
     */
    override fun onFailure(call: okhttp3.Call, e: IOException) {
    }

    override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
        // The body is read before the success check, so it is consumed either way.
        val responseData = response.body?.string()
        if (response.isSuccessful && responseData != null) {
            try {
                val jsonResponse = JSONObject(responseData)
                // A missing field falls back: shouldUpdate to false, message to a fixed text,
                // updateUrl to ApiConfig.BASE_URL.
                val shouldUpdate = jsonResponse.optBoolean("shouldUpdate", false)
                val message = jsonResponse.optString("message", "The application must be updated.")
                val updateUrl = jsonResponse.optString("updateUrl", ApiConfig.BASE_URL)

                if (shouldUpdate) {
                    activity.runOnUiThread {
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            showUpdateDialog(message, updateUrl)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
