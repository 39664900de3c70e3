package com.lorvonix.lib.im.biz_cs.bean;

import com.lorvonix.lib.commonbusiness.ymmbase.restful.bean.IGsonBean;

import java.util.List;

/**
 * Card "knowledge_detail": a summary (HTML), the full content or a link to it, related questions
 * and the resolved / not-resolved buttons with the one already chosen (0: none).
 */
public class KnowledgeDetailInfo implements IGsonBean {
    private long knowledgeId;
    private String title;
    private String resume;
    private String content;
    private String link;
    private List<RelationKnowledgeItem> relationKnowledgeList;
    private int selected;
    private List<ButtonItem> uiButtons;

    public long getKnowledgeId() {
        return knowledgeId;
    }

    public String getTitle() {
        return title;
    }

    public String getResume() {
        return resume;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    public List<RelationKnowledgeItem> getRelationKnowledgeList() {
        return relationKnowledgeList;
    }

    public int getSelected() {
        return selected;
    }

    public List<ButtonItem> getUiButtons() {
        return uiButtons;
    }

    public static class ButtonItem implements IGsonBean {
        private int index;
        private String content;
        private String tips;

        public int getIndex() {
            return index;
        }

        public String getContent() {
            return content;
        }

        public String getTips() {
            return tips;
        }
    }

    public static class RelationKnowledgeItem implements IGsonBean {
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
