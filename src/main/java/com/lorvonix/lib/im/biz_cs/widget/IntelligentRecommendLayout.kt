/*
 * Shows a paged list of recommended items in a RecyclerView, with a refresh control whose click
 * behaviour depends on the list type given to setData. setData takes effect once per view. It
 * keeps the full list in originContentList and the visible page of at most six items in
 * currContentList. For consultTypeList, clicks page through the local list; for knowledgeList,
 * clicks request a new batch using nextPageNo and the ids on screen, then replace both lists.
 * Request subscriptions are held in disposables and cleared when the view is detached.
 */
package com.lorvonix.lib.im.biz_cs.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mb.lib.network.core.BizObserver
import com.lorvonix.lib.commonbusiness.ymmbase.util.ToastUtil
import com.lorvonix.lib.im.base.service.FrameworkService
import com.lorvonix.lib.im.base.util.ext.schedulersIoMain
import com.lorvonix.lib.im.base.util.ext.visible
import com.lorvonix.lib.im.biz_cs.adapter.IntelligentRecommendAdapter
import com.lorvonix.lib.im.biz_cs.api.IntelligentApi
import com.lorvonix.lib.im.biz_cs.api.Knowledge.RefreshKnowledgeRequest
import com.lorvonix.lib.im.biz_cs.api.Knowledge.RefreshListResponse
import com.lorvonix.lib.im.biz_cs.bean.ContentListBean
import com.lorvonix.lib.im.biz_cs.bean.IntelligentRecommend
import com.lorvonix.lib.im.ui.easeui.R
import io.reactivex.disposables.CompositeDisposable
import kotlin.math.min

/**
 * 智能回复layout
 * - consultTypeList 商品咨询，每页最多显示6个，超过6个时提供换一批
 * - knowledgeList 智能推荐，每页最多显示6个，提供换一批
 */
class IntelligentRecommendLayout : ConstraintLayout,View.OnClickListener {
    private val disposables = CompositeDisposable()

    private val refreshBound by lazy { findViewById<View>(R.id.refresh_bound) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.rv) }
    /**
     * Built lazily, so it takes the type in effect at first access; setData assigns type before it
     * first touches adapter.
     */
    private val adapter by lazy { IntelligentRecommendAdapter(type) }

    private var type = "consultTypeList"
    /**
     * Makes every setData call after the first a no-op, even with different data.
     */
    private var isLoaded = false
    /**
     * True while a knowledge request is pending, so extra clicks are ignored.
     */
    private var isRefreshing = false
    private val currContentList: MutableList<ContentListBean> = mutableListOf()
    private val originContentList: MutableList<ContentListBean> = mutableListOf()
    /**
     * Page number for the next knowledge request; zero or below makes a click show a no-more toast
     * instead of requesting.
     */
    private var nextPageNo = 0L

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.layout_intelligent_recommend, this)
        findViewById<View>(R.id.tv_refresh).setOnClickListener(this)
        findViewById<View>(R.id.iv_refresh).setOnClickListener(this)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    fun setData(conversationId: String?, data: IntelligentRecommend.SelectListBean) {
        if (isLoaded) return
        isLoaded = true
        this.type = data.type
        this.nextPageNo = data.nextPageNo
        this.originContentList.clear()
        this.originContentList.addAll(data.contentList)
        this.currContentList.clear()
        // With 8 items the first 6 are shown; with 4 items all 4 are shown.
        this.currContentList.addAll(originContentList.subList(0,min(originContentList.size, MAX_LENGTH_PER_PAGE)))

        recyclerView.adapter = adapter
        adapter.conversationId = conversationId
        adapter.update(currContentList)
        // The refresh control is hidden only for a consult list that fits on one page; a knowledge
        // list always shows it.
        if ("consultTypeList" == type && originContentList.size <= MAX_LENGTH_PER_PAGE) {
            refreshBound.visible = false
        } else {
            refreshBound.visible = true
        }
    }

    override fun onClick(v: View?) {
        if ("consultTypeList" == type) {
            switchConsult()
        } else if ("knowledgeList" == type) {
            refreshKnowledge()
        }
    }

    // 从当前页最后一项之后取下一页，已到末尾时回到第一页
    private fun switchConsult() {
        var lastCurrIndex = 0
        val endIndex: Int
        val last = currContentList.last()
        // Example with 14 items: showing 0–5 gives start 6, end 12, so 6–11; next click gives 12
        // to min(18, 14), so 12–13; after that the last item matches and paging restarts at 0–5.
        if (last != originContentList.last()) {
            // Finds the position of the last shown item by equality and starts just after it.
            lastCurrIndex = originContentList.indexOfFirst { it == last } + 1
            endIndex = lastCurrIndex + MAX_LENGTH_PER_PAGE
        } else {
            endIndex = MAX_LENGTH_PER_PAGE
        }

        currContentList.clear()
        currContentList.addAll(originContentList.subList(lastCurrIndex, min(endIndex, originContentList.size)))
        adapter.update(currContentList)
    }

    private fun refreshKnowledge() {
        if (isRefreshing) return
        if (nextPageNo <= 0) {
            ToastUtil.showToast(context, R.string.cs_intelligent_tips_no_more_to_switch)
            return
        }
        // Ids of the items currently on screen are sent along with the page number.
        val curContentIds = this.currContentList.map { it.contentId }
        isRefreshing = true
        FrameworkService.network().getService(
            IntelligentApi::class.java
        ).refreshKnowledgeList(RefreshKnowledgeRequest(nextPageNo, curContentIds))
            .compose(schedulersIoMain())
            .doOnSubscribe {
                isRefreshing = true
                // Added to disposables so detaching the view disposes a pending request.
                disposables.add(it)
            }
            .doFinally { isRefreshing = false }
            .subscribe(object : BizObserver<RefreshListResponse?>() {
                override fun onBizSuccess(response: RefreshListResponse?) {
                    // A null response leaves the lists and nextPageNo unchanged.
                    if (response == null) return
                    nextPageNo = response.nextPageNo.toLong()
                    val contentListBeans = response.knowledgeList.map {
                        ContentListBean(it.knowledgeId, it.title)
                    }
                    this@IntelligentRecommendLayout.originContentList.clear()
                    this@IntelligentRecommendLayout.originContentList.addAll(contentListBeans)
                    this@IntelligentRecommendLayout.currContentList.clear()
                    // The new batch replaces the full list; only its first six items are shown,
                    // and later clicks request again rather than page locally.
                    if (this@IntelligentRecommendLayout.originContentList.size > MAX_LENGTH_PER_PAGE) {
                        this@IntelligentRecommendLayout.currContentList.addAll(this@IntelligentRecommendLayout.originContentList.subList(0, MAX_LENGTH_PER_PAGE))
                    } else {
                        this@IntelligentRecommendLayout.currContentList.addAll(this@IntelligentRecommendLayout.originContentList)
                    }
                    adapter.update(this@IntelligentRecommendLayout.currContentList)
                }
            })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear disposes pending requests but keeps the container usable if the view is attached
        // again.
        disposables.clear()
    }

    companion object {
        const val MAX_LENGTH_PER_PAGE = 6
    }
}
