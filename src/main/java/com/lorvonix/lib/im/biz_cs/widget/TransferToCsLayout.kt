/*
 * Inflates a layout with a text view for the transfer-to-agent entry, then hands that view, the
 * info and the click callback to DataFillUtil.fillTransferCs to fill in.
 */
package com.lorvonix.lib.im.biz_cs.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.lorvonix.lib.im.biz_cs.bean.TransferToServiceInfo
import com.lorvonix.lib.im.biz_cs.util.DataFillUtil
import com.lorvonix.lib.im.ui.easeui.R

/**
 * 转人工客服，UI控件
 */
class TransferToCsLayout : FrameLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?): super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.layout_transform_to_cs,this)
    }

    fun fillData(info: TransferToServiceInfo, onClick:() -> Unit) {
        // Looked up on each call, so the inflated layout must contain tvTransformCs.
        val view = findViewById<TextView>(R.id.tvTransformCs)
        DataFillUtil.fillTransferCs(view,info,onClick)
    }
}
