/*
 * Shows the chat screen's top bar, which has a tip line and a card with route, transport status,
 * truck details and an optional price row. setTopBarData drives everything: it switches each area
 * on or off from the given data and fills the text views of the inflated layout. Clicking the tip
 * opens its link through XRouter. Clicking the bar records a tap event and then routes to the bar
 * URL.
 */
package com.lorvonix.lib.im.ui.chat.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.lorvonix.lib.im.base.statistic.StatsTracker
import com.lorvonix.lib.im.base.util.ext.setVisible
import com.lorvonix.lib.im.router.routeWithExtras
import com.lorvonix.lib.im.ui.chat.model.entity.CargoTopBarData
import com.lorvonix.lib.im.ui.easeui.R
import com.lorvonix.lib.xavier.XRouter

/**
 * 聊天界面顶部的托运单信息
 */
class CargoTopBarLayout : LinearLayout {
    /**
     * Assigned only when the cargo card is shown.
     */
    private var topBarData: CargoTopBarData? = null
    /**
     * Set through setOnFillCompleteListener.
     */
    private var onFillTopBarCompleteListener: (() -> Unit)? = null

    /**
     * Both constructors inflate the same layout into this view, so the child ids looked up later
     * exist whichever constructor is used.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_trade_topbar, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_trade_topbar, this)
    }

    /**
     * A null argument only hides the whole bar through setVisible(false) and returns.
     */
    fun setTopBarData(topBarData: CargoTopBarData?) {
        if (topBarData == null) {
            setVisible(false)
            return
        }

        setVisible(true)
        val imTopTipInfo = topBarData.imTopTipInfo
        // The tip shows only when the tip info exists and its show flag is true. A tip that is
        // present but not flagged is hidden like a missing one.
        if (imTopTipInfo != null && imTopTipInfo.show) {
            findViewById<View>(R.id.tvTopTips).setVisible(true)
            findViewById<TextView>(R.id.tvTopTips)!!.text = imTopTipInfo.content
            findViewById<TextView>(R.id.tvTopTips)!!.setOnClickListener {
                XRouter.resolve(context, imTopTipInfo.link)
                    .start(context)
            }
        } else {
            findViewById<View>(R.id.tvTopTips).setVisible(false)
        }
        //不展示托运单信息则隐藏托运单信息卡片区域
        if (!topBarData.needShow) {
            findViewById<View>(R.id.groupCargo).setVisible(false)
            return
        }
        findViewById<View>(R.id.groupCargo).setVisible(true)
        this.topBarData = topBarData
        findViewById<TextView>(R.id.tvCityStart)!!.text = topBarData.startCity
        findViewById<TextView>(R.id.tvCityEnd)!!.text = topBarData.endCity
        findViewById<TextView>(R.id.tvTransStatus)!!.text = topBarData.wayStatusDesc
        findViewById<TextView>(R.id.tvTransDesc)!!.text = topBarData.truckInfo

        // Both price strings must be non-empty. For example, a filled priceInfo with an empty
        // price still hides the row.
        if (topBarData.priceInfo.isNullOrEmpty() || topBarData.price.isNullOrEmpty()) {
            // 如果异常情况，默认为不显示的状态
            findViewById<LinearLayout>(R.id.ll_price)!!.visibility = GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_price)!!.visibility = VISIBLE
            findViewById<TextView>(R.id.tvPriceInfo)!!.text = topBarData.priceInfo
            findViewById<TextView>(R.id.tvPrice)!!.text = topBarData.price
        }

        //托运单点击事件
        setOnClickListener {
            // Without a bar URL the tap is ignored, and no event is recorded.
            if (topBarData.topBarUrl.isNullOrEmpty()) {
                return@setOnClickListener
            }
            StatsTracker.statsTap("im_new", "view_imtop") {
                hashMapOf("cargo_id" to topBarData.cargoId)
            }
            routeWithExtras(context, Uri.parse(topBarData.topBarUrl))
        }
    }


    fun setOnFillCompleteListener(listener: () -> Unit) {
        this.onFillTopBarCompleteListener = listener
    }
}
