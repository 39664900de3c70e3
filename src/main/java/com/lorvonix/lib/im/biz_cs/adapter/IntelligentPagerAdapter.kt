/*
 * Feeds a list of recommendation groups to a ViewPager, one page per group. Each page is a new,
 * empty IntelligentRecommendLayout that also serves as its own key object. A group's data is bound
 * only when its page becomes primary. Pages are removed from the container when the pager destroys
 * them.
 */
package com.lorvonix.lib.im.biz_cs.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.lorvonix.lib.im.biz_cs.bean.IntelligentRecommend
import com.lorvonix.lib.im.biz_cs.widget.IntelligentRecommendLayout

class IntelligentPagerAdapter(
        private val recommends: List<IntelligentRecommend.SelectListBean>,
        private val conversationId: String?
) : PagerAdapter() {

    override fun getCount(): Int {
        return recommends.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layout = IntelligentRecommendLayout(container.context)
        container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return layout
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        // ViewPager may call setPrimaryItem repeatedly for the same page, so setData can run more
        // than once per page.
        if (`object` is IntelligentRecommendLayout) {
            `object`.setData(conversationId, recommends[position])

        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return recommends[position].title
    }

    /**
     * This View overload is reached through PagerAdapter's default ViewGroup overload.
     */
    override fun destroyItem(container: View, position: Int, `object`: Any) {
        if (`object` is IntelligentRecommendLayout && container is ViewGroup) {
            container.removeView(`object`)
        }
    }
}
