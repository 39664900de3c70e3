/*
 * Shows a bottom sheet of cargo action buttons. show(actions) loads the rows into the adapter
 * before the dialog is displayed, and onCreate then sizes the window full-width at the bottom and
 * attaches the RecyclerView and the cancel button. Tapping a row that has a non-empty url parses
 * it, routes there with routeWithExtras and dismisses the dialog. Tapping cancel or touching
 * outside also dismisses it.
 */
package com.lorvonix.lib.im.ui.chat.dialog

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xiwei.ymm.widget.dialog.BaseDialog
import com.lorvonix.lib.im.base.util.getDrawable
import com.lorvonix.lib.im.router.routeWithExtras
import com.lorvonix.lib.im.ui.chat.model.entity.ActionButton
import com.lorvonix.lib.im.ui.easeui.R

class CargoActionDialog(context: Context) : BaseDialog(context, R.style.CargoActionDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_cargo_operate)
        // The window may be null, in which case gravity and size are left as the style sets them.
        val lp = window?.attributes
        lp?.gravity = Gravity.BOTTOM
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        setCanceledOnTouchOutside(true)
        initView()
    }

    private fun initView() {
        val itemDecoration =
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // If the drawable cannot be resolved, the decoration keeps its default divider.
        val verticalLine = getDrawable(R.drawable.item_vertical_decoration_1)
        if (verticalLine != null) {
            itemDecoration.setDrawable(verticalLine)
        }

        // onCreate runs during the first show, after show has already filled the adapter, so the
        // list has rows as soon as it is attached.
        findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager =
            LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView)!!.addItemDecoration(itemDecoration)
        findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = actionAdapter
        findViewById<TextView>(R.id.tvCancel)!!.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Created at construction, so show can fill it before onCreate has built any views.
     */
    private val actionAdapter = Adapter()

    inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val actions: MutableList<ActionButton> = ArrayList()

        // Copies the given list into its own, so later changes to the caller's list do not reach
        // the rows; each call replaces every row.
        fun setActions(actions: List<ActionButton>) {
            this.actions.clear()
            this.actions.addAll(actions)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_cargo_action, parent, false)

            // A bare holder is enough because the inflated root is itself the TextView used in
            // binding.
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun getItemCount(): Int = actions.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val button = actions[position]
            (holder.itemView as TextView).text = button.content
            holder.itemView.setOnClickListener {
                val context = holder.itemView.context
                // Treats a null url the same as an empty one: the tap is ignored and the dialog
                // stays open.
                if ((button.url ?: "").isEmpty()) {
                    return@setOnClickListener
                }
                val uri = Uri.parse(button.url)
                routeWithExtras(context, uri)
                // Dismisses only after routing, so a row without a url never closes the sheet.
                dismiss()
            }
        }
    }

    /**
     * Calling show again with a new list replaces the rows shown.
     */
    fun show(actions: List<ActionButton>) {
        actionAdapter.setActions(actions)
        super.show()
    }
}
