/*
 * A horizontal RecyclerView that owns a CSShortcutListAdapter and passes data and the click
 * listener through to it. Every change to the items goes through changed, whether they are
 * replaced through data or one is prepended. changed refreshes the adapter, hides the panel while
 * it is empty and calls the one registered layout callback.
 */
package com.lorvonix.lib.im.ui.chat.inputpanel.csshortcut

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorvonix.lib.im.base.util.ext.dp2px
import com.lorvonix.lib.im.base.util.ext.setVisible
import com.lorvonix.lib.im.ui.chat.model.entity.CsShortcutItem
import com.lorvonix.lib.im.ui.chat.widget.LayoutChangeable

/**
 * The customer-service entries above the input panel, in one scrolling row.
 */
class CSShortcutPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs), LayoutChangeable {

    private val listAdapter = CSShortcutListAdapter()
    private var onChangeCallback: (() -> Unit)? = null

    var data: List<CsShortcutItem>?
        get() = listAdapter.items
        set(value) {
            // Setting null just clears the row. The getter returns the adapter's live list itself,
            // not a copy.
            listAdapter.items.clear()
            value?.let { listAdapter.items.addAll(it) }
            changed()
        }

    var onShortCutClickListener: CSShortcutListAdapter.OnShortCutClickListener?
        get() = listAdapter.onShortCutClickListener
        set(value) {
            listAdapter.onShortCutClickListener = value
        }

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = listAdapter
        setPadding(px(8), px(4), px(8), px(4))
    }

    /**
     * A shortcut pushed in a message goes first.
     */
    fun appendItemHead(item: CsShortcutItem) {
        listAdapter.items.add(0, item)
        changed()
    }

    private fun px(dp: Int) = dp2px(context, dp.toFloat()).toInt()

    private fun changed() {
        listAdapter.notifyDataSetChanged()
        // Visibility follows the item count, and the callback runs after it, so the callback sees
        // the new visibility. Only one callback is kept; registering again replaces it.
        setVisible(listAdapter.items.isNotEmpty())
        onChangeCallback?.invoke()
    }

    override fun registerChangeCallback(callback: () -> Unit) {
        onChangeCallback = callback
    }
}
