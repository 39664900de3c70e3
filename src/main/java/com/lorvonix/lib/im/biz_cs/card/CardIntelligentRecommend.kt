/*
 * Shows a chat card whose body is an IntelligentRecommend as swipeable pages with matching tabs,
 * and keeps the current page's tab text bold. onUpdate reads the message body. With no list it
 * hides the card and shrinks it to 1 pixel. Otherwise it restores the height and rebuilds the
 * adapter, tabs and start page in setUpViewPage. Both setUpViewPage and the page change listener
 * call updateTabStyle, so the bold tab follows the shown page.
 */
package com.lorvonix.lib.im.biz_cs.card

import android.graphics.Typeface
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder.Generator
import com.lorvonix.lib.im.base.bean.msg.YmmCardMsgBody
import com.lorvonix.lib.im.base.bean.msg.YmmMsg
import com.lorvonix.lib.im.biz_cs.adapter.IntelligentPagerAdapter
import com.lorvonix.lib.im.biz_cs.bean.IntelligentRecommend
import com.lorvonix.lib.im.ui.easeui.R
import com.lorvonix.lib.im.util.TabLayoutUtil
import com.lorvonix.lib.im_biz.MsgCard

class CardIntelligentRecommend(view: View) : MsgCard(view) {

    private val tabLayout: TabLayout = view.findViewById(R.id.tabs)
    private val viewPage: ViewPager = view.findViewById(R.id.vp)
    /**
     * Layout height saved the first time the card is collapsed; while null, a later non-empty
     * update leaves the height as it is.
     */
    private var originalHeight: Int? = null

    override fun onUpdate(msg: YmmMsg?) {
        val data = parseData(msg)
        // A null message, a non-matching body and an empty or null list all take this collapse
        // branch.
        if (data?.selectList.isNullOrEmpty()) {
            // Saved only once, so a second collapse in a row does not overwrite the real height
            // with the 1 set below.
            if (originalHeight == null) {
                originalHeight = view.layoutParams.height
            }
            view.visibility = View.INVISIBLE
            // INVISIBLE still reserves layout space, so the height is shrunk as well to keep the
            // hidden card nearly flat.
            view.layoutParams.height = 1
            return
        }
        view.visibility = View.VISIBLE
        originalHeight?.let { view.layoutParams.height = it }
        setUpViewPage(data)
    }

    private fun setUpViewPage(data: IntelligentRecommend) {
        val selectType = data.selectType
        val selectList = data.selectList
        viewPage.adapter = IntelligentPagerAdapter(selectList, msg.conversationId)
        // Cleared first so rebinding this view to another message does not stack one more listener
        // each time.
        viewPage.clearOnPageChangeListeners()
        viewPage.addOnPageChangeListener(pageChangeListener)
        tabLayout.setupWithViewPager(viewPage)

        // first page whose type matches the selected type, otherwise the first page
        var defaltPage = selectList.indexOfFirst { it.type == selectType }
        // indexOfFirst gives -1 when no page matches; e.g. page types [A, B] with selectType C
        // gives -1, clamped to page 0.
        defaltPage = Math.max(defaltPage, 0)
        viewPage.setCurrentItem(defaltPage, false)
        // Bold is set directly here after the tabs are rebuilt, rather than depending on the
        // listener firing.
        updateTabStyle(defaltPage)
    }

    /**
     * Returns null unless the message exists, its body is a YmmCardMsgBody and its bodyObj is an
     * IntelligentRecommend.
     */
    private fun parseData(msg: YmmMsg?): IntelligentRecommend? {
        if (msg == null) {
            return null
        }
        val body = msg.body
        if (body !is YmmCardMsgBody) {
            return null
        }
        if (body.bodyObj !is IntelligentRecommend) {
            return null
        }
        return body.bodyObj as IntelligentRecommend
    }

    private fun updateTabStyle(selectPos: Int) {
        for (index in 0 until tabLayout.tabCount) {
            // A missing tab or text view returns from the whole method, so any later tabs keep
            // their old typeface.
            val tabAt = tabLayout.getTabAt(index) ?: return
            val textViewFromTab = TabLayoutUtil.getTextViewFromTab(tabAt) ?: return
            if (selectPos == index) {
                textViewFromTab.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            } else {
                textViewFromTab.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
        }
    }

    companion object {
        val GENERATOR: Generator<CardIntelligentRecommend?> =
            object : Generator<CardIntelligentRecommend?>(
                CardIntelligentRecommend::class.java,
                R.layout.im_card_intelligent_recommend
            ) {
                override fun create(view: View): CardIntelligentRecommend? {
                    return CardIntelligentRecommend(view)
                }
            }
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            updateTabStyle(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

}
