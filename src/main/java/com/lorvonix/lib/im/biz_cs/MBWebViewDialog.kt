/*
 * Shows a web page in a full-width dialog anchored to the bottom of the screen. The page is shown
 * by a child MBWebViewFragment. onAttach creates that fragment from the stored link and commits it
 * into the web_fragment container. That transaction is committed before onCreateView inflates the
 * layout holding the container. onStart then sizes the window each time the dialog starts.
 */
package com.lorvonix.lib.im.biz_cs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.amh.mb_webview.mb_webview_core.ui.MBWebViewFragment
import com.solnorix.utils.app.ScreenUtil
import com.lorvonix.lib.im.ui.easeui.R

/**
 * The dialog's contents depend on link, which the constructor keeps in the fragment arguments, so
 * that a recreated dialog shows the same page.
 */
class MBWebViewDialog() : DialogFragment(), View.OnClickListener {
    constructor(link: String) : this() {
        arguments = Bundle().apply { putString("link", link) }
    }

    /**
     * requireArguments throws if the dialog was built with the no-argument constructor and never
     * given arguments. A bundle without "link" yields an empty string instead.
     */
    val link: String get() = requireArguments().getString("link", "")
    private lateinit var mbWebViewFragment: MBWebViewFragment
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val contentView = inflater.inflate(R.layout.layout_mb_webview, container, false)
        contentView.findViewById<View>(R.id.close_detail_dialog).setOnClickListener(this)
        return contentView
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        dialog?.let { currentDialog ->
            val window = currentDialog.window
            window?.let {
                val params = it.attributes
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                // The height is a fixed 400 dp, whatever the page content, while the width spans
                // the screen.
                params.height = ScreenUtil.dp2px(it.context, 400)
                params.gravity = Gravity.BOTTOM
                // Back presses and outside touches are turned off, so the close view's click is
                // the dismiss path shown here.
                currentDialog.setCancelable(false)
                currentDialog.setCanceledOnTouchOutside(false)
                //设置背景透明
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!isAdded) {
            return
        }
        mbWebViewFragment = MBWebViewFragment()
        val bundle = Bundle()
        // The web fragment reads its options as string values, so the flags are passed as "true"
        // strings rather than booleans.
        bundle.putString("url", link)
        bundle.putString("hideLeftItem", "true")
        bundle.putString("fullscreen", "true")
        bundle.putString("noProgressBar", "true")
        //去掉title 和progress bar
        mbWebViewFragment.arguments = bundle
        // commitAllowingStateLoss does not throw when the parent's state is already saved, but the
        // transaction can then be lost on restore. The tag lets the child be looked up again.
        childFragmentManager.beginTransaction()
                .replace(R.id.web_fragment, mbWebViewFragment, "mbWebViewFragment")
                .commitAllowingStateLoss()
    }


    /**
     * Only the close view registers this listener, so every click here closes the dialog.
     */
    override fun onClick(v: View?) {
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
