/*
 * Keeps one of three states and shows the matching child. In FUNCTION_SHOW it shows the grid it
 * adds itself; in COMMON_SHOW it shows every other child, such as the phrase panel from the
 * layout; in HIDDEN it shows none and hides the panel too. switchState is where the state changes.
 * It sets child visibility, then the panel's own visibility, then notifies the state listeners. It
 * calls the layout listener only when the panel crosses between shown and hidden.
 * setupFunctionPanel fills the grid whenever the menu source calls back.
 */
package com.lorvonix.lib.im.ui.chat.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorvonix.lib.im.ui.chat.helper.MessageComponentHandler
import com.lorvonix.lib.im.ui.chat.inputpanel.MenuDataSource
import com.lorvonix.lib.im.ui.chat.inputpanel.MessageMenu
import com.lorvonix.lib.im.ui.chat.inputpanel.MessageMenuItem
import com.lorvonix.lib.im.ui.chat.inputpanel.YmmMsgSourceManage
import com.lorvonix.lib.im.ui.easeui.R

/**
 * The panel under the input row: the phrase panel (its child in the layout) or the grid of
 * function entries, or nothing.
 */
class ChatInputExtensionPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    enum class State { HIDDEN, COMMON_SHOW, FUNCTION_SHOW }

    private val stateListeners = ArrayList<(State) -> Unit>()
    private var layoutVisibleListener: ((Boolean) -> Unit)? = null
    /**
     * Starts hidden, matching the grid's initial GONE, so no child is treated as shown before the
     * first switch.
     */
    private var state = State.HIDDEN
    private val functionGrid = RecyclerView(context).apply {
        // Four entries per row.
        layoutManager = GridLayoutManager(context, 4)
        visibility = View.GONE
    }

    /**
     * onFinishInflate runs only when the panel is inflated from XML, so a panel built in code
     * never gets the grid added.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // Added after the inflated children, so the phrase panel stays underneath in child order.
        addView(functionGrid, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun addStateChangeListener(listener: (State) -> Unit) {
        stateListeners.add(listener)
    }

    fun setLayoutVisibleListener(listener: (Boolean) -> Unit) {
        layoutVisibleListener = listener
    }

    /**
     * Fills the grid from the menu; a tap runs the entry's component as sent from this panel.
     */
    fun setupFunctionPanel(dataSource: MenuDataSource, handler: MessageComponentHandler) {
        dataSource.load(object : MenuDataSource.Callback {
            override fun onLoaded(menu: MessageMenu?) {
                // A null menu or null item list gives an empty grid. Each callback replaces the
                // whole adapter.
                functionGrid.adapter = FunctionAdapter(menu?.menuItems ?: emptyList()) {
                    // The entrance is set before the handler runs, so the handler sees
                    // menu_extension already set.
                    YmmMsgSourceManage.setMsgMenuEntrance("menu_extension")
                    handler.handleComponentClick(it.id)
                }
            }
        })
    }

    /**
     * Shows the part the state names; a state already shown is left as it is.
     */
    fun switchState(newState: State) {
        if (newState == state) {
            return
        }
        // Saved so the layout listener fires only on a crossing. For example, HIDDEN to
        // COMMON_SHOW calls it with true, while COMMON_SHOW to FUNCTION_SHOW does not call it,
        // since both count as expanded.
        val wasExpand = isExpand()
        state = newState
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Any child that is not the grid is treated as the phrase side, so extra children in
            // the layout would show with it.
            val show = if (child === functionGrid) state == State.FUNCTION_SHOW else state == State.COMMON_SHOW
            child.visibility = if (show) View.VISIBLE else View.GONE
        }
        visibility = if (isExpand()) View.VISIBLE else View.GONE
        // State listeners hear every real change, including one between the two shown states.
        stateListeners.forEach { it(state) }
        if (wasExpand != isExpand()) {
            layoutVisibleListener?.invoke(isExpand())
        }
    }

    fun isExpand(): Boolean = state != State.HIDDEN

    fun collapse() {
        switchState(State.HIDDEN)
    }

    private class FunctionAdapter(
        private val items: List<MessageMenuItem>,
        private val onClick: (MessageMenuItem) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.ease_chat_menu_item, parent, false)
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            // iconDrawableRes is used as a drawable resource id.
            holder.itemView.requireViewById<ImageView>(R.id.image).setImageResource(item.iconDrawableRes)
            holder.itemView.requireViewById<TextView>(R.id.text).text = item.title
            // The click listener is set again on every bind, so a recycled row always reports the
            // item it now shows.
            holder.itemView.setOnClickListener { onClick(item) }
        }

        override fun getItemCount(): Int = items.size
    }
}
