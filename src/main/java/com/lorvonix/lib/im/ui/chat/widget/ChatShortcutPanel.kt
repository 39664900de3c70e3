/*
 * Loads a shortcut menu from a MenuDataSource and shows the item titles as tappable tags. A tap
 * sends that item's id to the MessageComponentHandler and logs a stats event. Register the change
 * callback before the data source answers, since onLoaded reads it only when it finishes.
 */
package com.lorvonix.lib.im.ui.chat.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.lorvonix.lib.im.base.statistic.StatsTracker
import com.lorvonix.lib.im.base.util.ext.setVisible
import com.lorvonix.lib.im.ui.chat.helper.MessageComponentHandler
import com.lorvonix.lib.im.ui.chat.inputpanel.MenuDataSource
import com.lorvonix.lib.im.ui.chat.inputpanel.MessageMenu
import com.lorvonix.lib.im.ui.easeui.R
import com.lorvonix.lib.im.ui.widget.IMTagLayout
import kotlinx.android.synthetic.main.layout_chat_short_cut.*

class ChatShortcutPanel : FrameLayout, LayoutChangeable {

    private var onFillCompleteListener: (() -> Unit)? = null
    // Kept in a field so the click listener made in onLoaded reaches the handler from the latest
    // setupImShortcutPanel call.
    private var msgHandler: MessageComponentHandler? = null

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_chat_short_cut, this)
    }

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        LayoutInflater.from(context).inflate(R.layout.layout_chat_short_cut, this)
    }

    fun setupImShortcutPanel(dataSource: MenuDataSource, handler: MessageComponentHandler) {
        msgHandler = handler
        dataSource.load(object : MenuDataSource.Callback {
            override fun onLoaded(menu: MessageMenu?) {
                // With no menu or no items, the whole panel is hidden and the fill callback is
                // skipped, so a registered listener is never told.
                if (menu == null || menu.menuItems.isNullOrEmpty()) {
                    this@ChatShortcutPanel.setVisible(false)
                    return
                }
                imShortCutPanel.setTagBackgroundRes(R.drawable.im_chat_bg_shortcut)
                imShortCutPanel.setMenuModel(true)
                imShortCutPanel.setOnItemClickListener(object : IMTagLayout.OnItemClickListener {
                    override fun onItemClicked(position: Int, itemView: TextView?) {
                        // position indexes menu.menuItems directly, so tag order must match list
                        // order; for example, tapping the third tag sends menuItems[2].id.
                        val id = menu.menuItems[position].id
                        msgHandler?.handleComponentClick(id)
                        StatsTracker.statsTap("im_new", "want_buttonclick")
                    }
                })
                // Tags are only filled when the first menu item is not id 9
                if (menu.menuItems[0].id != 9) {
                    val titles = menu.menuItems.map { it.title.toString() }
                    imShortCutPanel.setVisible(true)
                    imShortCutPanel.setTags(titles)
                    StatsTracker.statsExposure("im_new", "want_buttonview")
                }
                // This runs whether or not tags were set, once for each load that returned items.
                onFillCompleteListener?.invoke()
            }
        })
    }

    // Only one callback is kept; a later registration replaces the earlier one.
    override fun registerChangeCallback(callback: () -> Unit) {
        onFillCompleteListener = callback
    }
}
