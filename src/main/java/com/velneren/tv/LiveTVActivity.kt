/*
 * Shows live TV channels in a grid, loaded from a cached JSON playlist and narrowed either by a
 * search text or by one category picked in a dialog. The load callback stores the parsed list in
 * allChannelList and calls applyFilters, which reads the search query and currentCategoryFilter
 * and hands the result to the adapter. Search edits, filter button taps, category picks and
 * toolbar buttons reach the activity through companion statics, which call applyFilters,
 * showFilterDialog or the navigation helpers. onCreate must set up the search bar and the adapter
 * before the first load, because applyFilters uses both.
 */
package com.velneren.tv

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.media3.common.util.UnstableApi
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.destaseomods.premium.Premium
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.gson.Gson
import com.velneren.tv.utils.ApiConfig
import com.velneren.tv.utils.JsonStorage
import com.velneren.tv.utils.MemoryCleaner
import com.velneren.tv.utils.SearchHelper
import com.velneren.tv.utils.enableImmersiveMode

/**
 * State shared by the loader, the filters and the dialog lives in the fields below; all of it is
 * touched only from the activity's own callbacks.
 */
@UnstableApi
class LiveTVActivity : AppCompatActivity() {

        /**
         * Assigned in setupRecyclerView; applyFilters submits to it, so any load result that
         * arrives before assignment would throw.
         */
        private lateinit var adapter: LiveTVAdapter
        /**
         * Assigned in setupSearchBar; onDestroy checks isInitialized before cleanup in case it was
         * never set.
         */
        private lateinit var searchHelper: SearchHelper<Playlist>
        /**
         * Full unfiltered list from the latest load, holding only items with a non-blank group;
         * emptied when the JSON is missing or fails to parse, and in onDestroy.
         */
        private var allChannelList: List<Playlist> = emptyList()
        /**
         * "All" means no category filter; any other value is compared exactly, case-sensitively,
         * with an item's trimmed group.
         */
        private var currentCategoryFilter: String = "All"
        private lateinit var jsonStorage: JsonStorage

        /**
         * 86,400,000 ms is 24 hours, passed to fetchWithUpdate alongside the "playlists" key.
         */
        private val CACHE_MAX_AGE_MS = 86_400_000L

        override fun onCreate(savedInstanceState: Bundle?) {
                Premium.Premium(this)

                super.onCreate(savedInstanceState)
                setContentView(R.layout.activity_live_tv)
                enableImmersiveMode()

                jsonStorage = JsonStorage(this)

                setupToolbar()
                setupNavigationButtons()
                setupSearchBar()
                setupRecyclerView()
                // Runs last, so searchHelper and adapter already exist when the callback calls
                // applyFilters.
                loadLiveChannels()
        }

        // =========================================================
        // SETUP
        // =========================================================

        private fun setupToolbar() {
                val toolbar = findViewById<Toolbar>(R.id.mainToolbar)
                setSupportActionBar(toolbar)

                // With a null parent the inflated root's own XML layout params are dropped, so
                // size comes from params below.
                val headerView = layoutInflater.inflate(R.layout.custom_toolbar, null)

                headerView.findViewById<MaterialButton>(R.id.btnDonate)?.setOnClickListener(LiveTVClickListener(this, 1))

                val params = Toolbar.LayoutParams(
                        Toolbar.LayoutParams.MATCH_PARENT,
                        Toolbar.LayoutParams.WRAP_CONTENT
                )
                supportActionBar?.apply {
                        // Assigning displayOptions replaces every flag, so only the custom header
                        // is drawn, with no title or home icon.
                        displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM
                        setCustomView(headerView, params)
                }

                // Zero insets let the custom header span the full toolbar width; the padding reset
                // applies to whatever view is first in the toolbar's parent.
                toolbar.setContentInsetsAbsolute(0, 0)
                val parentLayout = toolbar.parent as? ViewGroup
                parentLayout?.getChildAt(0)?.setPadding(0, 0, 0, 0)
        }

        private fun setupNavigationButtons() {
                val btnLiveEvent = findViewById<MaterialButton>(R.id.btnLiveEvent)
                val btnLiveTV = findViewById<MaterialButton>(R.id.btnLiveTV)

                // Live Event is the other screen's entry: focusable for the D-pad, clickable, and
                // wired to LiveTVClickListener mode 2.
                btnLiveEvent.isSelected = false
                btnLiveEvent.isFocusable = true
                btnLiveEvent.isFocusableInTouchMode = false
                btnLiveEvent.isClickable = true
                btnLiveEvent.setOnClickListener(LiveTVClickListener(this, 2))

                // Live TV is the current screen, so its button shows as selected but can't take
                // focus or clicks, leaving D-pad focus to other views.
                btnLiveTV.isSelected = true
                btnLiveTV.isFocusable = false
                btnLiveTV.isFocusableInTouchMode = false
                btnLiveTV.isClickable = false
        }

        private fun setupRecyclerView() {
                val recyclerView = findViewById<RecyclerView>(R.id.liveTvRecyclerView)
                val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                // Column count is read once here: 4 in landscape, 2 otherwise.
                recyclerView.layoutManager = GridLayoutManager(this, if (isLandscape) 4 else 2)

                adapter = LiveTVAdapter()
                recyclerView.adapter = adapter
                // Puts initial D-pad focus in the grid rather than the toolbar.
                recyclerView.requestFocus()
        }

        private fun setupSearchBar() {
                searchHelper = SearchHelper<Playlist>(
                        findViewById<MaterialCardView>(R.id.searchCard),
                        findViewById<EditText>(R.id.searchEditText),
                        findViewById<ImageView>(R.id.clearSearchButton),
                        DispatchingFunction(this, 0) as (String) -> Unit
                ).also { it.setHint("Search channel name...") }

                findViewById<ImageView>(R.id.filterButton).setOnClickListener(LiveTVClickListener(this, 0))
        }

        private fun loadLiveChannels() {
                // The second and third callback values are ignored; the guard drops results that
                // arrive once the activity is finishing or destroyed.
                jsonStorage.fetchWithUpdate(
                        "playlists",
                        ApiConfig.PLAYLIST,
                        CACHE_MAX_AGE_MS
                ) { jsonString, _, _ ->
                        if (isFinishing || isDestroyed) return@fetchWithUpdate

                        if (jsonString != null) {
                                try {
                                        // Gson needs the full generic Type for List<Playlist>,
                                        // since a class literal can't carry the element type.
                                        val type = CustomTypeTokens.playlistListType
                                        // Items with a null or blank group are dropped at load
                                        // time, so every later filter works on grouped items only.
                                        val cleanList = Gson().fromJson<List<Playlist>>(jsonString, type)
                                                .filter { !it.group.isNullOrBlank() }

                                        allChannelList = cleanList
                                        applyFilters()
                                } catch (e: Exception) {
                                        e.printStackTrace()
                                        allChannelList = emptyList()
                                        applyFilters()
                                }
                        } else {
                                allChannelList = emptyList()
                                applyFilters()
                        }
                }
        }

        /**
         * A non-empty search query takes priority and ignores the category: with query "news" and
         * category "Sports", an item with id "BBC News" in group "World" still shows. Query
         * matching is case-insensitive on id or group. In category mode the group is trimmed and
         * compared case-sensitively, so " Sports " matches "Sports" but "sports" does not.
         */
        private fun applyFilters() {
                val query = searchHelper.getQuery()
                val filteredList = when {
                        query.isNotEmpty() -> {
                                allChannelList.filter { item ->
                                        !item.group.isNullOrBlank() &&
                                                (item.id?.contains(query, ignoreCase = true) == true ||
                                                        item.group?.contains(query, ignoreCase = true) == true)
                                }
                        }
                        currentCategoryFilter == "All" -> allChannelList.filter { !it.group.isNullOrBlank() }
                        else -> allChannelList.filter { item -> item.group?.trim().equals(currentCategoryFilter) }
                }
                adapter.submitList(filteredList)
        }

        // =========================================================
        // DIALOG
        // =========================================================

        private var categoryDialog: AlertDialog? = null

        /**
         * Dismisses any open dialog first so only one is ever shown; building it needs no network,
         * only the current allChannelList.
         */
        private fun showFilterDialog() {
                if (isFinishing || isDestroyed) return
                categoryDialog?.dismiss()

                // Groups are trimmed, blanks dropped, duplicates removed and sorted
                // case-sensitively: groups [" News", "Sports", "News"] give ["All", "News",
                // "Sports"]. Trimming here matches the trimmed comparison in applyFilters.
                val categories = allChannelList
                        .mapNotNull { it.group?.trim() }
                        .filter { it.isNotEmpty() }
                        .distinct()
                        .sorted()
                val categoryListWithAll = mutableListOf("All").apply { addAll(categories) }

                val dialogView = layoutInflater.inflate(R.layout.dialog_filter, null)

                // Assumes the ListView's parent has a TextView as its first child; if the layout
                // differs, the cast error is swallowed and the layout's own title stays.
                try {
                        val listView = dialogView.findViewById<ListView>(R.id.listViewCategories)
                        val titleContainer = listView.parent as ViewGroup
                        val titleTextView = titleContainer.getChildAt(0) as TextView
                        titleTextView.text = "FILTER CHANNEL"
                } catch (e: Exception) {
                }

                val listView = dialogView.findViewById<ListView>(R.id.listViewCategories)

                // Both branches set colours because convertView rows are reused; setting only the
                // highlighted case would leave a stale highlight on a recycled row.
                listView.adapter = object : ArrayAdapter<String>(this, R.layout.item_filter_category, categoryListWithAll) {
                        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                                val view = super.getView(position, convertView, parent) as TextView
                                if (getItem(position) == currentCategoryFilter) {
                                        view.setBackgroundColor(Color.parseColor("#26FFFFFF"))
                                        view.setTextColor(Color.WHITE)
                                } else {
                                        view.setBackgroundColor(Color.TRANSPARENT)
                                        view.setTextColor(Color.parseColor("#B3FFFFFF"))
                                }
                                return view
                        }
                }

                val dialogBuilder = AlertDialog.Builder(this).apply { setView(dialogView) }
                categoryDialog = dialogBuilder.create()
                // A transparent window background lets the dialog layout's own background show
                // instead of the default dialog frame.
                categoryDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                // The same categoryListWithAll instance goes to the dispatcher, so a click
                // position indexes exactly the list the adapter shows.
                listView.onItemClickListener = ItemClickDispatcher(1, categoryListWithAll, this)

                categoryDialog?.show()
        }

        // =========================================================
        // LIFECYCLE
        // =========================================================

        override fun onDestroy() {
                super.onDestroy()
                // Dismissing here keeps an open dialog from outliving its window.
                categoryDialog?.dismiss()
                categoryDialog = null
                if (::searchHelper.isInitialized) {
                        searchHelper.cleanup()
                }
                allChannelList = emptyList()
        }

        override fun onPause() {
                super.onPause()
                // Paired with the cancel in onResume, so work scheduled at pause is called off if
                // the user returns.
                MemoryCleaner.schedule(this)
        }

        override fun onResume() {
                super.onResume()
                MemoryCleaner.cancel()
                // Reloads on every resume; the current query and category are kept, so the
                // refreshed list is filtered the same way.
                loadLiveChannels()
        }

        /** The statics LiveTVClickListener, ItemClickDispatcher (mode 1) and DispatchingFunction (kind 0) call. */
        companion object {
                /**
                 * The query argument is unused; applyFilters rereads the text from searchHelper.
                 */
                @JvmStatic
                fun onSearchQueryChanged(activity: LiveTVActivity, query: String) = activity.applyFilters()

                @JvmStatic
                fun onFilterButtonClicked(activity: LiveTVActivity, view: View?) = activity.showFilterDialog()

                @JvmStatic
                fun openDonateLink(activity: LiveTVActivity, view: View?) {
                        // Any failure to start the view intent, such as no app handling it, is
                        // swallowed and the screen stays as it is.
                        try {
                                val url = "https://donate.example"
                                val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                activity.startActivity(i)
                        } catch (e: Exception) { }
                }

                @JvmStatic
                fun closeActivityWithTransition(activity: LiveTVActivity, view: View?) {
                        activity.finish()
                        // Called after finish so the slide animation applies to this activity's
                        // exit.
                        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                }

                @JvmStatic
                fun onCategoryItemSelected(
                        categoryListWithAll: List<String>,
                        activity: LiveTVActivity,
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                ) {
                        // Position 0 is always "All", so picking it clears the category; the grid
                        // is refiltered before the dialog closes.
                        activity.currentCategoryFilter = categoryListWithAll[position]
                        activity.applyFilters()
                        activity.categoryDialog?.dismiss()
                }
        }
}
