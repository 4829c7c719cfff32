/*
 * Shows the event list screen. It draws cached event JSON at start, and refreshes from the network
 * on resume and every 30 s while resumed. Each event list is sorted with the status and kickoff
 * comparators into allEvents. applyFilters then narrows it by search query or by the category kept
 * in shared preferences and pushes the result into eventAdapter. Tapping an event fetches its
 * servers and picks the first playable one. That server leads either to a looked-up playlist or to
 * a direct .m3u8 stream, which opens ExoPlayerActivity. The companion statics are the entry points
 * the listener classes call.
 */
package com.velneren.tv

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.media3.common.util.UnstableApi
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.destaseomods.premium.Premium
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.velneren.tv.network.NetworkClient
import com.velneren.tv.utils.ApiConfig
import com.velneren.tv.utils.JsonStorage
import com.velneren.tv.utils.LeakHelper
import com.velneren.tv.utils.MemoryCleaner
import com.velneren.tv.utils.SearchHelper
import com.velneren.tv.utils.enableImmersiveMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import okhttp3.Response

@UnstableApi
class MainActivity : AppCompatActivity() {

    private lateinit var searchHelper: SearchHelper<Event>

    internal val handler = Handler(Looper.getMainLooper())
    /**
     * Milliseconds between polls, 30000 ms = 30 s.
     */
    internal val refreshInterval = 30000L
    private val PREFS_NAME = "app_prefs"
    private val PREF_CATEGORY_FILTER = "category_filter"
    /**
     * Always kept sorted by sortEvents; applyFilters only reads it and never reorders it.
     */
    internal var allEvents: List<Event> = emptyList()
    /**
     * "All" and "Main Event" are matched by name in applyFilters, not as icon categories.
     */
    private var currentCategoryFilter: String = "All"

    private var categoryDialog: AlertDialog? = null
    /**
     * Both dialogs are held so a second open can dismiss the first, and so onDestroy can dismiss
     * whatever is still showing.
     */
    private var updateDialog: AlertDialog? = null

    /**
     * Parent of ioScope, so cancelling it cancels every coroutine started in that scope.
     */
    private val scopeJob = Job()
    private val ioScope = CoroutineScope(Dispatchers.IO + scopeJob)

    /**
     * Null until the first setupRecyclerView call; applyFilters falls back to building one while
     * it is null.
     */
    internal var eventAdapter: EventAdapter? = null
    internal var isEventRefreshActive = false
    private val eventRefreshRunnable = EventRefreshRunnable(this)
    /**
     * Must be assigned before setupInitialRecyclerView, which reads the cache through it.
     */
    internal lateinit var jsonStorage: JsonStorage

    override fun onCreate(savedInstanceState: Bundle?) {
        Premium.Premium(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        jsonStorage = JsonStorage(this)

        // The calls below depend on their order. setupSearchBar must run before
        // setupInitialRecyclerView, because loading the cache ends in applyFilters, which reads
        // the lateinit searchHelper and would throw if it were still unset.
        checkForAppUpdate()
        enableImmersiveMode()
        requestNotificationPermission()
        subscribeToFcmTopic()
        setupToolbar()
        // setupToolbar already called this, so this second call re-applies the same button state
        // and listener.
        setupNavigationButtons()
        setupSearchBar()
        setupInitialRecyclerView()
    }

    override fun onDestroy() {
        super.onDestroy()

        updateDialog?.dismiss()
        categoryDialog?.dismiss()
        updateDialog = null
        categoryDialog = null

        // A null token removes every pending post on this handler, including the refresh loop.
        handler.removeCallbacksAndMessages(null)
        scopeJob.cancel()
        allEvents = emptyList()

        // Guarded because onCreate may not have reached setupSearchBar.
        if (::searchHelper.isInitialized) {
            searchHelper.cleanup()
        }
    }

    override fun onPause() {
        // Paired with MemoryCleaner.cancel in onResume.
        MemoryCleaner.schedule(this)
        super.onPause()
        // Clearing the flag and removing the pending post both stop polling. A run that still
        // fires returns without reposting.
        isEventRefreshActive = false
        handler.removeCallbacks(eventRefreshRunnable)

        LeakHelper.cleanHandlers(this, handler, listOf(eventRefreshRunnable))
        LeakHelper.cancelScopes(this, listOf(ioScope))
        LeakHelper.cancelJobs(this, listOf(scopeJob))
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // 101 is the request code used in requestNotificationPermission.
        if (requestCode == 101) {
            // An empty result means the request was interrupted, so there is no grant to read.
            if (grantResults.isEmpty()) {
                return
            }

            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Nothing else is done when the permission is denied.
            }
        }
    }

    override fun onResume() {
        super.onResume()
        MemoryCleaner.cancel()
        isEventRefreshActive = true
        // This fetch and the immediate post below each request the event list once on resume.
        refreshEventsOnResume()
        handler.post(eventRefreshRunnable)
    }

    /**
     * Fills the list from the "events" cache entry. A missing entry or unparsable JSON shows an
     * empty list instead of failing.
     */
    private fun loadEventDataFromCache() {
        val cachedEventJson = jsonStorage.get("events")
        val emptyList = emptyList<Event>()
        if (cachedEventJson != null) {
            try {
                val eventList: List<Event> =
                    Gson().fromJson(cachedEventJson, CustomTypeTokens.eventListType)
                val sortedEvents = sortEvents(eventList)
                allEvents = sortedEvents
                // The adapter is created first, so applyCategoryFilterLogic's applyFilters updates
                // it instead of building a second one.
                setupRecyclerView(sortedEvents)
                applyCategoryFilterLogic()
            } catch (_: Exception) {
                setupRecyclerView(emptyList)
            }
        } else {
            setupRecyclerView(emptyList)
        }
    }

    /**
     * Returns a new list. Live events come first, then finished ones, both with the latest kickoff
     * first, then upcoming ones with the earliest kickoff first. For example, upcoming kickoffs at
     * 1000 and 2000 become keys -1000 and -2000, so 1000 sorts first.
     */
    internal fun sortEvents(events: List<Event>): List<Event> {
        val statusComparator = EventStatusComparator()
        val kickoffComparator = EventKickoffDescendingComparator(statusComparator)
        return events.sortedWith(kickoffComparator)
    }

    /**
     * Restores the saved category, keeping it only while some current event still matches it. With
     * nothing saved, it defaults to "Main Event" when any main event exists, otherwise to "All".
     * The chosen value is written back, so a stale saved filter is replaced.
     */
    private fun applyCategoryFilterLogic() {
        if (isFinishing || isDestroyed) return

        val sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
        val savedFilter = sharedPreferences.getString(PREF_CATEGORY_FILTER, null)
        val newFilter = if (savedFilter != null) {
            val isValid = when {
                // A saved "Main Event" with no main events falls through to a plain category-name
                // match.
                savedFilter == "Main Event" && allEvents.any { it.isMainEvent() } -> true
                else -> allEvents.any { it.parseCategoryFromIcon().category.equals(savedFilter, ignoreCase = true) }
            }
            // For example, a saved "Tennis" with no Tennis events left becomes "All".
            if (isValid) savedFilter else "All"
        } else {
            if (allEvents.any { it.isMainEvent() }) "Main Event" else "All"
        }
        currentCategoryFilter = newFilter
        sharedPreferences.edit().putString(PREF_CATEGORY_FILTER, newFilter).apply()
        applyFilters()
    }

    internal fun applyFilters() {
        // A non-empty search query takes priority and ignores the category. The search filters all
        // events, not the category subset.
        val baseEvents = when {
            searchHelper.getQuery().isNotEmpty() -> searchHelper.filterEvents(allEvents)
            currentCategoryFilter == "All" -> allEvents
            currentCategoryFilter == "Main Event" -> allEvents.filter { it.isMainEvent() }
            else -> allEvents.filter {
                it.parseCategoryFromIcon().category.equals(currentCategoryFilter, ignoreCase = true)
            }
        }

        // When eventAdapter is null, a new adapter is built with these events.
        eventAdapter?.updateData(baseEvents) ?: setupRecyclerView(baseEvents)
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.mainToolbar)
        setSupportActionBar(toolbar)

        // Inflated without a parent, so the size is set explicitly in setCustomView below.
        val customView = layoutInflater.inflate(R.layout.custom_toolbar, null)

        val btnDonate = customView.findViewById<MaterialButton>(R.id.btnDonate)
        btnDonate?.apply {
            setOnClickListener(MainClickListener(this@MainActivity, 0))
        }

        supportActionBar?.apply {
            // Only DISPLAY_SHOW_CUSTOM is set, so the default title is not shown.
            setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
            setCustomView(
                customView,
                Toolbar.LayoutParams(
                    Toolbar.LayoutParams.MATCH_PARENT,
                    Toolbar.LayoutParams.WRAP_CONTENT
                )
            )
        }

        // Removes the toolbar's start and end insets, so the custom view spans the full width.
        toolbar.setContentInsetsAbsolute(0, 0)

        (toolbar.parent as? ViewGroup)?.let { parent ->
            parent.getChildAt(0)?.setPadding(0, 0, 0, 0)
        }
        setupNavigationButtons()
    }

    private fun setupNavigationButtons() {
        val btnLiveEvent = findViewById<MaterialButton>(R.id.btnLiveEvent)
        val btnLiveTV = findViewById<MaterialButton>(R.id.btnLiveTV)

        // This button marks the current screen, so it stays selected but cannot be focused or
        // clicked.
        btnLiveEvent.apply {
            isSelected = true
            isFocusable = false
            isFocusableInTouchMode = false
            isClickable = false
        }

        btnLiveTV.apply {
            isSelected = false
            // Focusable for key navigation but not in touch mode, so a touch fires the click
            // directly.
            isFocusable = true
            isFocusableInTouchMode = false
            isClickable = true
            setOnClickListener(MainClickListener(this@MainActivity, 1))
        }
    }

    private fun openLiveTvScreen() {
        startActivity(Intent(this, LiveTVActivity::class.java))
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    private fun openDonateLink() {
        // ACTION_VIEW throws when no installed app can handle the URI; a toast is shown instead.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://donate.example")))
        } catch (_: Exception) {
            showCustomToast("Could not open link", R.drawable.ic_info_white)
        }
    }

    private fun refreshEventsOnResume() {
        // Uses the same "events" key that loadEventDataFromCache reads.
        jsonStorage.fetchSilent(
            "events",
            ApiConfig.EVENT_LIST,
            MainActivityStringFunction(this, 0)
        )
    }

    /**
     * Unlike onEventsRefreshed, this always calls applyFilters, which builds an adapter itself
     * when none exists. The current category is kept as it is and is not re-validated.
     */
    private fun handleRefreshedEvents(json: String?) {
        if (json != null && !isFinishing && !isDestroyed) {
            try {
                val eventList: List<Event> =
                    Gson().fromJson(json, CustomTypeTokens.eventListType)
                allEvents = sortEvents(eventList)
                applyFilters()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun checkForAppUpdate() {
        // Runs asynchronously; UpdateCheckCallback moves the dialog onto the UI thread.
        NetworkClient.get(ApiConfig.UPDATE_CHECK, UpdateCheckCallback(this))
    }

    internal fun showUpdateDialog(message: String, updateUrl: String) {
        // Dismissing first keeps at most one update dialog on screen.
        updateDialog?.dismiss()
        val dialogView = layoutInflater.inflate(R.layout.dialog_update, null)
        dialogView.findViewById<TextView>(R.id.txtUpdateMessage).text = message
        dialogView.findViewById<MaterialButton>(R.id.btnUpdateAction)
            .setOnClickListener(MainActivityClickListener(this, updateUrl))
        updateDialog = AlertDialog.Builder(this).setView(dialogView).create()
        updateDialog?.show()
    }

    private fun openUpdateLink(updateUrl: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)))
        } catch (_: Exception) {
            showCustomToast("Could not open link", R.drawable.ic_info_white)
        }
    }

    private fun setupSearchBar() {
        val searchCard = findViewById<MaterialCardView>(R.id.searchCard)
        val etSearch = findViewById<EditText>(R.id.searchEditText)
        val clearButton = findViewById<ImageView>(R.id.clearSearchButton)
        val filterButton = findViewById<ImageView>(R.id.filterButton)
        // SearchHelper calls back on query changes; onSearchQueryChanged then re-runs
        // applyFilters, which reads the query from searchHelper itself.
        val onSearchCallback = MainActivityStringFunction(this, 1)
        searchHelper = SearchHelper(searchCard, etSearch, clearButton, onSearchCallback)

        filterButton.setOnClickListener(MainClickListener(this, 2))
    }

    /**
     * Builds the category list from the current events. "All" comes first, then "Main Event" when
     * any parsed icon is marked main, then the other categories sorted. For example, Tennis and
     * Football with one main event give All, Main Event, Football, Tennis.
     */
    private fun showCategoryDialog() {
        if (isFinishing || isDestroyed) return
        categoryDialog?.dismiss()

        // The set removes duplicate category names across events.
        val categoriesSet = mutableSetOf<String>()
        var hasMainEvent = false

        for (event in allEvents) {
            val parsed = event.parseCategoryFromIcon()
            if (parsed.isMain) {
                hasMainEvent = true
            }
            categoriesSet.add(parsed.category)
        }

        val categories = ArrayList<String>()
        if (hasMainEvent) {
            categories.add("Main Event")
        }
        // Inserted at index 0 after "Main Event" was added, so "All" always precedes it.
        categories.add(0, "All")

        // Drops the two fixed names so they cannot appear twice. sorted() compares
        // case-sensitively.
        val otherCategories = categoriesSet.filter { it != "Main Event" && it != "All" }.sorted()
        categories.addAll(otherCategories)

        val dialogView = layoutInflater.inflate(R.layout.dialog_filter, null)
        val listView = dialogView.findViewById<ListView>(R.id.listViewCategories)

        val adapter = object: ArrayAdapter<String>(
            this, R.layout.item_filter_category, categories) {
            override fun getView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                val view = super.getView(position, convertView, parent) as TextView
                val category = getItem(position)

                // Exact, case-sensitive comparison, so only the row whose text equals the stored
                // filter is highlighted.
                if (category == currentCategoryFilter) {
                    view.setBackgroundColor(Color.parseColor("#26FFFFFF"))
                    view.setTextColor(Color.WHITE)
                } else {
                    view.setBackgroundColor(Color.TRANSPARENT)
                    view.setTextColor(Color.parseColor("#B3FFFFFF"))
                }
                return view
            }
        }

        val builder = AlertDialog.Builder(this)
        builder.setView(dialogView)
        categoryDialog = builder.create()

        // A transparent window background lets the dialog layout's own background show.
        categoryDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        listView.adapter = adapter

        listView.onItemClickListener = ItemClickDispatcher(2, categories, this)
        categoryDialog?.show()
    }

    /**
     * position indexes the list built in showCategoryDialog. The choice is saved, so
     * applyCategoryFilterLogic restores it on the next cache load if it is still valid.
     */
    private fun onCategorySelected(categories: ArrayList<String>, position: Int) {
        val selected = categories[position]
        currentCategoryFilter = selected
        val prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
        prefs.edit().putString(PREF_CATEGORY_FILTER, currentCategoryFilter).apply()
        filterEventsByCategory(currentCategoryFilter)
        categoryDialog?.dismiss()
    }

    private fun filterEventsByCategory(category: String) {
        currentCategoryFilter = category
        applyFilters()
    }

    /**
     * Does nothing once the activity is finishing or destroyed.
     */
    private fun showCustomToast(message: String, iconResId: Int = R.drawable.ic_info_white) {
        if (isFinishing || isDestroyed) return
        // Passing the content view as parent with attachToRoot false resolves the layout
        // parameters without adding the view.
        val layout = layoutInflater.inflate(
            R.layout.toast_custom,
            findViewById(android.R.id.content),
            false
        )
        val toastText = layout.findViewById<TextView>(R.id.txt_message)
        val toastIcon = layout.findViewById<ImageView>(R.id.img_icon)

        toastText.text = message
        toastIcon.setImageResource(iconResId)

        // Built on the application context, not the activity.
        Toast(applicationContext).apply {
            duration = Toast.LENGTH_SHORT
            view = layout
            // The 250 is a y offset in pixels from the bottom edge.
            setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 250)
        }.show()
    }

    private fun requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); older versions
        // request nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 101)
        }
    }

    private fun subscribeToFcmTopic() {
        // Runs on every onCreate. The returned Task is not observed, so a failure goes unreported.
        FirebaseMessaging.getInstance().subscribeToTopic("live")
    }

    private fun setupInitialRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.eventRecyclerView)
        // Two columns in landscape, one in portrait, fixed at creation.
        val spanCount = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 2 else 1
        // The layout manager is set before loadEventDataFromCache attaches the first adapter.
        recyclerView.layoutManager = GridLayoutManager(this, spanCount)
        loadEventDataFromCache()
        recyclerView.requestFocus()
    }

    /**
     * Each call replaces the adapter and its click handler.
     */
    private fun setupRecyclerView(events: List<Event>) {
        val recyclerView = findViewById<RecyclerView>(R.id.eventRecyclerView)
        val gson = Gson()
        // On tap, servers are fetched for the event, then checked for emptiness and for a playable
        // entry. The first playable URL either names a playlist through its "id" query parameter
        // or must itself be an .m3u8 stream.
        eventAdapter = EventAdapter(events) { event, _ ->
            ServerFetcher.fetchServersByEventId(
                this,
                event.id,
                { servers ->
                    if (isFinishing || isDestroyed) return@fetchServersByEventId

                    if (servers.isEmpty()) {
                        showCustomToast("This event does not have a server yet", R.drawable.ic_notifexo)
                        return@fetchServersByEventId
                    }

                    val firstPlayable = servers.firstOrNull { it.isPlayable() }

                    if (firstPlayable == null) {
                        showCustomToast("There are no servers available to play yet", R.drawable.ic_notifexo)
                        return@fetchServersByEventId
                    }

                    val url = firstPlayable.url
                    val playlistId = Uri.parse(url).getQueryParameter("id")

                    // For example, a URL ending in ?id=abc selects the playlist whose id is "abc"
                    // in any letter case.
                    if (!playlistId.isNullOrEmpty()) {
                        // getSync blocks, so the playlist list is fetched on a separate thread.
                        // Its results return through runOnUiThread.
                        Thread {
                            try {
                                val response: Response? = NetworkClient.getSync(ApiConfig.PLAYLIST)
                                if (response != null && response.isSuccessful) {
                                    val playlistJson = response.body?.string()
                                    val playlists: List<Playlist> =
                                        gson.fromJson(
                                            playlistJson,
                                            CustomTypeTokens.playlistListType
                                        )
                                    val selectedPlaylist =
                                        playlists.find { it.id.equals(playlistId, ignoreCase = true) }
                                    runOnUiThread {
                                        handlePlaylistResult(
                                            selectedPlaylist,
                                            event,
                                            servers,
                                            url
                                        )
                                    }
                                } else {
                                    // Only this branch closes the response; the success branch
                                    // reads the whole body with string().
                                    response?.close()
                                    runOnUiThread { showPlaylistLoadFailure() }
                                }
                            } catch (_: Exception) {
                                runOnUiThread { showPlaylistLoadFailure() }
                            }
                        }.start()
                        return@fetchServersByEventId
                    }

                    // A URL without an "id" parameter is played only when it ends in .m3u8, in any
                    // case. Its server key, URL and headers become a one-off playlist.
                    if (url.endsWith(".m3u8", true)) {
                        startExoActivity(
                            event = event,
                            servers = servers,
                            playlist = Playlist(
                                id = firstPlayable.key,
                                type = "media",
                                url = url,
                                headers = firstPlayable.headers
                            ),
                            url = url
                        )
                    } else {
                        showCustomToast("Unsupported stream format", R.drawable.ic_notifexo)
                    }
                }
            )
        }
        recyclerView.adapter = eventAdapter
    }

    private fun showPlaylistLoadFailure() {
        if (!isFinishing && !isDestroyed) {
            showCustomToast("Failed to load playlist", R.drawable.ic_notifexo)
        }
    }

    private fun handlePlaylistResult(
        selectedPlaylist: Playlist?,
        event: Event,
        servers: List<Server>,
        url: String
    ) {
        // Checked again because the playlist thread can finish after the activity has closed.
        if (isFinishing || isDestroyed) return
        if (selectedPlaylist == null) {
            showCustomToast("Playlist not found", R.drawable.ic_notifexo)
            return
        }
        startExoActivity(event, servers, selectedPlaylist, url)
    }

    private fun startExoActivity(
        event: Event,
        servers: List<Server>,
        playlist: Playlist,
        url: String
    ) {
        val gson = Gson()
        // The playlist and the full server list travel as Gson JSON strings in the extras.
        // activeUrl and currentPlayingUrl both carry the same URL.
        val intent = Intent(this, ExoPlayerActivity::class.java).apply {
            putExtra("playlistJson", gson.toJson(playlist))
            putExtra("serversJson", gson.toJson(servers))
            putExtra("activeUrl", url)
            putExtra("eventId", event.id)
            // Falls back to the URL when the playlist has no id.
            putExtra("activeId", playlist.id ?: playlist.url)
            putExtra("currentPlayingUrl", url)
            // The headers extra is added only when the map is non-null and non-empty.
            playlist.headers?.takeIf { it.isNotEmpty() }
                ?.let { putExtra("customHeadersJson", gson.toJson(it)) }
        }
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    /** The statics the Java listeners (MainClickListener, MainActivityClickListener, ...) call. */
    companion object {
        /**
         * Each static takes the activity explicitly and forwards to its private method. The view
         * and AdapterView arguments are unused.
         */
        @JvmStatic
        fun openDonateLink(activity: MainActivity, view: View?) = activity.openDonateLink()

        @JvmStatic
        fun openLiveTvScreen(activity: MainActivity, view: View?) = activity.openLiveTvScreen()

        @JvmStatic
        fun openCategoryDialogFromSearch(activity: MainActivity, view: View?) = activity.showCategoryDialog()

        @JvmStatic
        fun openUpdateLink(updateUrl: String, activity: MainActivity, view: View?) =
            activity.openUpdateLink(updateUrl)

        @JvmStatic
        fun handleRefreshedEvents(activity: MainActivity, json: String?) = activity.handleRefreshedEvents(json)

        /**
         * The query argument is ignored, because applyFilters reads the query from searchHelper.
         */
        @JvmStatic
        fun onSearchQueryChanged(activity: MainActivity, query: String?) = activity.applyFilters()

        @JvmStatic
        fun onCategorySelected(
            categories: ArrayList<String>,
            activity: MainActivity,
            parent: AdapterView<*>?,
            view: View?,
            position: Int,
            id: Long
        ) = activity.onCategorySelected(categories, position)
    }
}
