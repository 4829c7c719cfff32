/*
 * Polls the event list while MainActivity is resumed. run fetches through the activity's
 * JsonStorage, then reposts itself on the activity's main-thread handler every refreshInterval
 * (30000 ms, so every 30 s). The loop stops once onPause clears isEventRefreshActive and removes
 * the pending post. onEventsRefreshed parses the returned JSON and re-sorts it into allEvents.
 */
package com.velneren.tv

import com.google.gson.Gson
import com.velneren.tv.utils.ApiConfig

class EventRefreshRunnable(
    private val activity: MainActivity
) : Runnable {

    override fun run() {
        // Returning here skips the repost below, which ends the loop.
        if (!activity.isEventRefreshActive) return

        activity.jsonStorage.fetchSilent(
            "events",
            ApiConfig.EVENT_LIST,
            MainActivityStringFunction(activity, 2)
        )

        activity.handler.postDelayed(this, activity.refreshInterval)
    }

    companion object {
        /** The fetch callback, called through MainActivityStringFunction's default kind. */
        @JvmStatic
        fun onEventsRefreshed(activity: MainActivity, json: String?) {
                if (json != null && !activity.isFinishing && !activity.isDestroyed) {
                    try {
                        val eventList: List<Event> =
                            Gson().fromJson(json, CustomTypeTokens.eventListType)

                        activity.allEvents = activity.sortEvents(eventList)

                        // Without an adapter, only allEvents changes and nothing is redrawn here.
                        if(activity.eventAdapter != null) {
                            activity.applyFilters()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
        }
    }
}
