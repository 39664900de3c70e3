/*
 * Gathers the knowledge endpoints and their JSON bodies under one class. Service declares the
 * calls: three return the network library's Call, and fuzzySearch returns an RxJava Observable.
 * The request classes implement IGsonBean and are sent as the POST body. The list refresh and the
 * fuzzy search both answer with RefreshListResponse, which extends the network package's
 * BaseResponse rather than the one the bean package uses.
 */
package com.lorvonix.lib.im.biz_cs.api;

import com.lorvonix.lib.commonbusiness.network.BaseResponse;
import com.lorvonix.lib.commonbusiness.ymmbase.restful.bean.IGsonBean;
import com.lorvonix.lib.im.biz_cs.bean.KnowledgeListInfo;
import com.lorvonix.lib.network.core.Call;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Requests and calls of the knowledge cards: the next page of a list, resolved feedback on a
 * knowledge detail and on an intelligent card, and the questions matching what the user types.
 */
public class Knowledge {

    /**
     * Shared with IntelligentApi, so changing this path moves both list calls at once.
     */
    public static final String REFRESH_LIST = "/online-customer-service-app/knowledge/refreshList";

    public interface Service {
        @POST(REFRESH_LIST)
        Call<RefreshListResponse> refreshKnowledgeList(@Body RefreshKnowledgeRequest request);

        @POST("/online-customer-service-app/knowledge/resolve")
        Call<BaseResponse> clickResolve(@Body ResolveRequest request);

        @POST("/online-customer-service-app/intelligent/evaluate")
        Call<BaseResponse> evaluateIntelligentCard(@Body EvaluateIntelligentCardRequest request);

        /**
         * Answers with the same RefreshListResponse shape as the list refresh, so the matches
         * arrive in knowledgeList.
         */
        @POST("/online-customer-service-app/knowledge/fuzzy")
        Observable<RefreshListResponse> fuzzySearch(@Body FuzzySearchRequest request);
    }

    /**
     * The questions of the service account whose title holds what the user is typing.
     */
    public static class FuzzySearchRequest implements IGsonBean {
        private String serviceAccountId;
        private String content;

        public FuzzySearchRequest(String serviceAccountId, String content) {
            this.serviceAccountId = serviceAccountId;
            this.content = content;
        }
    }

    /**
     * The page to fetch and the ids now shown, which the server leaves out.
     */
    public static class RefreshKnowledgeRequest implements IGsonBean {
        /**
         * A long page number; it has the same type as RefreshListResponse.nextPageNo.
         */
        private long pageNo;
        private List<Long> lastKnowledgeIds;

        public RefreshKnowledgeRequest(long pageNo, List<Long> lastKnowledgeIds) {
            this.pageNo = pageNo;
            this.lastKnowledgeIds = lastKnowledgeIds;
        }
    }

    /**
     * Both fields have only getters and come from deserialisation; a missing list reads as null
     * and a missing nextPageNo as 0. For example, a reply with nextPageNo 3 can be sent back as
     * new RefreshKnowledgeRequest(3, idsNowShown).
     */
    public static class RefreshListResponse extends BaseResponse {
        private List<KnowledgeListInfo.KnowledgeItem> knowledgeList;
        private long nextPageNo;

        public List<KnowledgeListInfo.KnowledgeItem> getKnowledgeList() {
            return knowledgeList;
        }

        public long getNextPageNo() {
            return nextPageNo;
        }
    }

    /**
     * index 1 resolved, 2 not resolved (with reasons and a remark); outSeqId is the card's.
     */
    public static class ResolveRequest implements IGsonBean {
        /**
         * index and outSeqId are fixed by the constructor. The public fields below are set
         * directly afterwards and stay null or 0 when not set, as they may for index 1. For
         * example, new ResolveRequest(2, seq) is then given unresolvedReason and content.
         */
        private int index;
        private String outSeqId;
        public long knowledgeId;
        public String serviceAccountId;
        public List<Integer> unresolvedReason;
        public String content;

        public ResolveRequest(int index, String outSeqId) {
            this.index = index;
            this.outSeqId = outSeqId;
        }
    }

    /**
     * Has the same index, reason and content shape as ResolveRequest, but names the message by
     * msgId and the rated item by objectId and objectType. Every field is set through a setter and
     * stays null or 0 if skipped.
     */
    public static class EvaluateIntelligentCardRequest implements IGsonBean {
        private long msgId;
        private String serviceAccountId;
        private int index;
        private long objectId;
        private int objectType;
        private List<Integer> unresolvedReason;
        private String content;

        public void setMsgId(long msgId) {
            this.msgId = msgId;
        }

        public void setServiceAccountId(String serviceAccountId) {
            this.serviceAccountId = serviceAccountId;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setObjectId(long objectId) {
            this.objectId = objectId;
        }

        public void setObjectType(int objectType) {
            this.objectType = objectType;
        }

        public void setUnresolvedReason(List<Integer> unresolvedReason) {
            this.unresolvedReason = unresolvedReason;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
