package com.lorvonix.lib.im.biz_cs.bean;

import com.lorvonix.lib.commonbusiness.ymmbase.restful.bean.IGsonBean;

import java.util.List;

/**
 * Card "intelligent_recommend_type": tabs of recommendations (consultTypeList, knowledgeList),
 * selectType naming the tab shown first.
 */
public class IntelligentRecommend implements IGsonBean {
    private String selectType;
    private List<SelectListBean> selectList;

    public String getSelectType() {
        return selectType;
    }

    public List<SelectListBean> getSelectList() {
        return selectList;
    }

    public static class SelectListBean implements IGsonBean {
        private String type;
        private String title;
        private long nextPageNo;
        private List<ContentListBean> contentList;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public long getNextPageNo() {
            return nextPageNo;
        }

        public List<ContentListBean> getContentList() {
            return contentList;
        }
    }
}
