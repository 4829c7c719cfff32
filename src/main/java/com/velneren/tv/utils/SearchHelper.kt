/*
 * Wires a search EditText, its clear button and its card: the constructor registers a D-pad key
 * listener and a text watcher, and each text change trims the text into currentQuery, toggles the
 * clear button and reports the query to the callback. The clear button, cleanup, clearQuery and
 * setQuery only edit the field, so they reach currentQuery and the callback through that same
 * watcher. The filter functions read currentQuery by default and return the input list unchanged
 * when it is empty.
 */
package com.velneren.tv.utils

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.google.android.material.card.MaterialCardView
import com.velneren.tv.Event
import com.velneren.tv.KeyEventListener

class SearchHelper<T>(
    private val searchCard: MaterialCardView,
    private val searchEditText: EditText,
    private val clearSearchButton: ImageView,
    private val onSearchQueryChanged: (String) -> Unit
) {
    
    /**
     * Holds the trimmed text, so a field of only spaces counts as an empty query.
     */
    private var currentQuery = ""

    init {
        setupSearchBar()
    }

    private fun setupSearchBar() {
        // Handle D-Pad navigation on search bar
        searchEditText.setOnKeyListener(KeyEventListener(this, 1))

        // Search text watcher
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            
            override fun afterTextChanged(s: Editable?) {
                // For "  city " the stored query is "city"; a null Editable gives "".
                currentQuery = s?.toString()?.trim() ?: ""
                clearSearchButton.visibility = if (currentQuery.isEmpty()) View.GONE else View.VISIBLE
                onSearchQueryChanged(currentQuery)
            }
        })

        // Clear search button
        clearSearchButton.setOnClickListener {
            // Clearing the text fires afterTextChanged, which hides this button and reports "" to
            // the callback.
            searchEditText.text.clear()
        }
    }

    /**
     * Clears the field the same way as clearQuery, so the callback also gets "".
     */
    fun cleanup() {
        searchEditText.text.clear()
    }

    fun clearQuery() {
        searchEditText.text.clear()
    }

    fun filterEvents(allItems: List<Event>, query: String = currentQuery): List<Event> {
        if (query.isEmpty()) return allItems
        // Matches case-insensitive substrings of either team name or the league, so "city" finds a
        // team named "North City".
        return allItems.filter { it.team1.name.contains(query, true) || it.team2.name.contains(query, true) || it.league.contains(query, true) }
    }

    /**
     * This T is the method's own type parameter, unrelated to the class's T.
     */
    fun <T> filterList(allItems: List<T>, query: String = currentQuery, predicate: (T, String) -> Boolean): List<T> {
        if (query.isEmpty()) return allItems
        return allItems.filter { predicate(it, query) }
    }

    fun getQuery(): String = currentQuery

    fun setHint(hint: String) {
        searchEditText.hint = hint
    }

    fun setQuery(query: String) {
        // setText goes through the text watcher, so the query is trimmed and reported as if typed.
        searchEditText.setText(query)
    }

    fun setVisible(visible: Boolean) {
        searchCard.visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object {
        /** The search field's D-pad key listener (KeyEventListener's default kind). */
        @JvmStatic
        fun handleSearchKey(searchHelper: SearchHelper<*>, view: View, keyCode: Int, event: KeyEvent): Boolean {
            val searchEditText = searchHelper.searchEditText
            // Only key-down events are handled; returning false for others leaves them to the
            // default handling.
            if (event.action != KeyEvent.ACTION_DOWN) return false
            return if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Returns true only when a focusable view exists below and focus moved to it.
                view.focusSearch(View.FOCUS_DOWN)?.let { it.requestFocus(); true } ?: false
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                val textLength = searchEditText.text?.length ?: 0
                // Right leaves the field only when it is empty or the cursor is at the end;
                // otherwise false lets the key move the cursor inside the text.
                if (textLength == 0 || searchEditText.selectionEnd == textLength) {
                    view.focusSearch(View.FOCUS_RIGHT)?.let { it.requestFocus(); true } ?: false
                } else {
                    false
                }
            } else {
                false
            }
        }
    }
}
