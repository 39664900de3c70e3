package com.lorvonix.lib.im.biz_cs.bean;

import com.lorvonix.lib.commonbusiness.ymmbase.restful.bean.IGsonBean;

import java.util.List;

/**
 * Card "knowledge_list": one page of knowledge questions, the next page number (0: none) and an
 * optional transfer-to-agent line.
 */
public class KnowledgeListInfo implements IGsonBean {
    private List<KnowledgeItem> knowledgeList;
    private long nextPageNo;
    private boolean showHeader;
    private TransferToServiceInfo transService;

    public List<KnowledgeItem> getKnowledgeList() {
        return knowledgeList;
    }

    public void setKnowledgeList(List<KnowledgeItem> knowledgeList) {
        this.knowledgeList = knowledgeList;
    }

    public long getNextPageNo() {
        return nextPageNo;
    }

    public void setNextPageNo(long nextPageNo) {
        this.nextPageNo = nextPageNo;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public TransferToServiceInfo getTransService() {
        return transService;
    }

    public static class KnowledgeItem implements IGsonBean {
        private long knowledgeId;
        private String title;

        public long getKnowledgeId() {
            return knowledgeId;
        }

        public String getTitle() {
            return title;
        }
    }
}
