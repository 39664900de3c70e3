/*
 * A panel hosting the common-word list, an append button pair and a loading indicator. It owns a
 * mutable list, dataProxy, and hands that same list to the adapter. Edits happen in place, so
 * removals and inserts use per-item notifications instead of a full redraw. Item clicks, deletes
 * and appends go to an OperateCallback. Delete and append pass a success callback that the handler
 * must invoke before the list changes.
 */
package com.lorvonix.lib.im.ui.chat.inputpanel.commonword

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorvonix.lib.im.base.util.ext.setVisible
import com.lorvonix.lib.im.ui.chat.model.entity.CommonWord
import com.lorvonix.lib.im.ui.easeui.R
import com.lorvonix.lib.im.ui.widget.SwipeItemLayout
import com.lorvonix.lib.ui.recyclerview.weight.XRecyclerView

class CommonWordsPanel : ConstraintLayout {
    private val adapter = CommonWordAdapter()
    private val layoutManager: LinearLayoutManager = LinearLayoutManager(context)
    private var operateCallback: OperateCallback? = null
    /**
     * The adapter reads this list directly, so every in-place change here must be followed by a
     * matching notify call on the adapter.
     */
    private val dataProxy: MutableList<CommonWord> = ArrayList<CommonWord>()

    constructor(context: Context) : this(context, null)
    /**
     * init() runs in the constructor body after all property initializers, so the adapter, layout
     * manager and listeners it wires up already exist.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private val onItemClickListener: CommonWordAdapter.OnItemClickListener =
        object : CommonWordAdapter.OnItemClickListener {
            override fun onItemClick(word: CommonWord) {
                operateCallback?.onItemClick(word)
            }

            override fun onItemDelete(word: CommonWord) {
                // The row leaves the list only when the handler invokes onDeleteSuccess; nothing
                // else removes it.
                operateCallback?.onDeleteClick(word, onDeleteSuccess)
            }
        }
    private val clickListener: OnClickListener = OnClickListener {
        operateCallback?.onAppendClick(onAppendSuccess)
    }

    private val onDeleteSuccess = object : OnSuccessCallback{
        override fun onCallback(word: CommonWord) {
            // The lookup relies on CommonWord equality. If the word is absent, for example after
            // setData replaced the list, nothing changes.
            val index = dataProxy.indexOf(word)
            if (index >= 0){
                dataProxy.removeAt(index)
                adapter.notifyItemRemoved(index)
            }
        }
    }

    private val onAppendSuccess = object : OnSuccessCallback {
        override fun onCallback(word: CommonWord) {
            // 插入到最后一个 type 为 0 的条目之后
            val index = kotlin.run {
                for ((index, value) in dataProxy.withIndex().reversed()) {
                    if (value.type == 0) {
                        return@run index
                    }
                }
                -1
            }
            dataProxy.add(index + 1, word)
            adapter.notifyItemInserted(index + 1)
            // Scrolls so the newly inserted word is on screen.
            layoutManager.scrollToPosition(index + 1)
        }
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.panel_common_words, this)
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // The custom divider drawable is used only if the resource resolves; otherwise
        // DividerItemDecoration keeps its default.
        ResourcesCompat.getDrawable(
            resources,
            R.drawable.item_vertical_decoration_1,
            context.theme
        )?.let { dividerItemDecoration.setDrawable(it) }
        findViewById<XRecyclerView>(R.id.rvCommonWord).layoutManager = layoutManager
        findViewById<XRecyclerView>(R.id.rvCommonWord).addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(context))
        findViewById<XRecyclerView>(R.id.rvCommonWord).addItemDecoration(dividerItemDecoration)
        findViewById<XRecyclerView>(R.id.rvCommonWord).adapter = adapter
        adapter.setOnItemClickListener(onItemClickListener)
        findViewById<TextView>(R.id.tvAppend).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.ivAppend).setOnClickListener(clickListener)
    }

    private fun isVisible(): Boolean {
        return visibility == View.VISIBLE
    }

    fun setVisible(visible: Boolean) {
        // Hidden means GONE, so a hidden panel takes no layout space.
        if (isVisible() == visible) return
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun showLoading() {
        findViewById<ProgressBar>(R.id.loading).setVisible(true)
    }
    fun hideLoading() {
        findViewById<ProgressBar>(R.id.loading).setVisible(false)
    }
    fun clear(){
        dataProxy.clear()
        // Passes the same, now empty, list, and the adapter redraws all rows.
        adapter.setData(dataProxy)
    }

    fun setData(data: List<CommonWord>?) {
        // A null list is ignored and the current items stay; an empty list clears the panel.
        if (data == null) return
        dataProxy.clear()
        dataProxy.addAll(data)
        adapter.setData(dataProxy)
        layoutManager.scrollToPosition(0)
    }

    fun setOperateCallback(callback: OperateCallback) {
        operateCallback = callback
    }

    /**
     * Delete and append hand the handler a callback that updates the list once the operation
     * succeeds.
     */
    interface OperateCallback {
        fun onItemClick(word: CommonWord)
        fun onDeleteClick(word: CommonWord, onSuccess: OnSuccessCallback)
        fun onAppendClick(onSuccess: OnSuccessCallback)
    }
    interface OnSuccessCallback{
        fun onCallback(word: CommonWord)
    }
}
