/*
 * Shows CommonWord entries in a RecyclerView whose rows hold a content text and a delete button. A
 * tap on either is forwarded with that row's word to a single OnItemClickListener. setData swaps
 * in a new list reference and redraws every row.
 */
package com.lorvonix.lib.im.ui.chat.inputpanel.commonword

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvonix.lib.im.ui.chat.model.entity.CommonWord
import com.lorvonix.lib.im.ui.easeui.R
import com.lorvonix.lib.im.ui.widget.SwipeItemLayout

class CommonWordAdapter : RecyclerView.Adapter<CommonWordAdapter.ViewHolder>() {
    companion object {
        private const val TAG = "CommonWordAdapter"
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvContent: TextView = itemView.findViewById(R.id.tvContent)
        val tvDelete: TextView = itemView.findViewById(R.id.tvDelete)
    }

    /**
     * Holds the list passed to setData by reference. CommonWordsPanel edits that same list in
     * place and then sends item-level notifications itself.
     */
    private var data: List<CommonWord> = emptyList()
    private var onItemClickListener: OnItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_layout_common_word, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Log.i(TAG, "onBindViewHolder: ")
        val itemData = data[position]
        (holder.itemView as SwipeItemLayout).reset()
        holder.tvContent.text = itemData.content
        // The listeners capture this bind's itemData, so a recycled holder always reports the word
        // it currently shows.
        holder.tvContent.setOnClickListener {
            onItemClickListener?.onItemClick(itemData)
        }
        holder.tvDelete.setOnClickListener {
            onItemClickListener?.onItemDelete(itemData)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setData(newData: List<CommonWord>) {
        data = newData;
        // Rebinds every visible row, whether or not its entry changed.
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(clickListener: OnItemClickListener) {
        onItemClickListener = clickListener
    }

    interface OnItemClickListener {
        fun onItemClick(word: CommonWord)
        fun onItemDelete(word: CommonWord)
    }
}
