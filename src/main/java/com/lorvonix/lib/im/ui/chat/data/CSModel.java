/*
 * Models the customer-service evaluation exchange: a form that describes the label choices
 * offered, a request that carries the user's selections, and a static entry point that builds the
 * submit call. submitEvaluation gets a Service proxy from ServiceManager and returns the resulting
 * Call without running it, so sending and handling the JsonResult is up to the caller. The
 * EvaluationForm lookups read fixed positions in its two label lists and accept a label only when
 * its code matches that position: code 1 at index 0 and code 2 at index 1. Each method with logic
 * is bracketed by AppMethodBeat.i and AppMethodBeat.o using the same id, with the o call repeated
 * before every return.
 */
package com.lorvonix.lib.im.ui.chat.data;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.lib.commonbusiness.ymmbase.restful.bean.IGsonBean;
import com.lorvonix.lib.commonbusiness.ymmbase.restful.bean.JsonResult;
import com.lorvonix.lib.network.core.Call;
import com.lorvonix.lib.network.core.ServiceManager;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

@Deprecated
public class CSModel {

    /**
     * The Call is only created here; nothing in this method executes or enqueues it.
     */
    public static Call<JsonResult> submitEvaluation(EvaluationRequest request) {
        AppMethodBeat.i(259369);
        // The proxy comes from ServiceManager for the package-private Service interface, so the
        // POST path and body mapping are defined by that interface's annotations.
        Call<JsonResult> submitEvaluation = ServiceManager.getService(Service.class).submitEvaluation(request);
        AppMethodBeat.o(259369);
        return submitEvaluation;
    }

    /**
     * Gson bean for the evaluation card; EvaluationDialog casts a card message's body object to
     * this type, so the card's JSON must match these field names.
     */
    public static class EvaluationForm implements IGsonBean {
        private long conversationId;
        //评价
        private List<Label> evaluateLabels;
        //是否解决
        private List<Label> evalSolveLabels;

        private long expireTime;
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getConversationId() {
            return conversationId;
        }

        public void setConversationId(long conversationId) {
            this.conversationId = conversationId;
        }

        public List<Label> getEvaluateLabels() {
            return evaluateLabels;
        }

        public void setEvaluateLabels(List<Label> evaluateLabels) {
            this.evaluateLabels = evaluateLabels;
        }

        public List<Label> getEvalSolveLabels() {
            return evalSolveLabels;
        }

        public void setEvalSolveLabels(List<Label> evalSolveLabels) {
            this.evalSolveLabels = evalSolveLabels;
        }

        public long getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }


        /**
         * Returns index 0 of evaluateLabels only when its code is 1; a null or empty list gives
         * null, and so does a list whose first label has any other code, for example [code 2, code
         * 1], because no other index is searched.
         */
        public Label getGoodLabel() {
            AppMethodBeat.i(259365);
            if (evaluateLabels == null || evaluateLabels.size() <= 0) {
                AppMethodBeat.o(259365);
                return null;
            }

            Label label = evaluateLabels.get(0);
            if (label.code == 1) {
                AppMethodBeat.o(259365);
                return label;
            }
            AppMethodBeat.o(259365);
            return null;
        }

        /**
         * Needs at least two entries, since size <= 1 returns null, then accepts index 1 only when
         * its code is 2; for [code 1, code 3] the result is null.
         */
        public Label getBadLabel() {
            AppMethodBeat.i(259366);
            if (evaluateLabels == null || evaluateLabels.size() <= 1) {
                AppMethodBeat.o(259366);
                return null;
            }

            Label label = evaluateLabels.get(1);
            if (label.code == 2) {
                AppMethodBeat.o(259366);
                return label;
            }
            AppMethodBeat.o(259366);
            return null;
        }

        /**
         * Same positional rule as getGoodLabel, applied to evalSolveLabels: index 0 must carry
         * code 1.
         */
        public Label getSolveLabel() {
            AppMethodBeat.i(259367);
            if (evalSolveLabels == null || evalSolveLabels.size() <= 0) {
                AppMethodBeat.o(259367);
                return null;
            }

            Label label = evalSolveLabels.get(0);
            if (label.code == 1) {
                AppMethodBeat.o(259367);
                return label;
            }
            AppMethodBeat.o(259367);
            return null;
        }

        /**
         * Same positional rule as getBadLabel, applied to evalSolveLabels: at least two entries,
         * with index 1 carrying code 2.
         */
        public Label getNotSolveLabel() {
            AppMethodBeat.i(259368);
            if (evalSolveLabels == null || evalSolveLabels.size() <= 1) {
                AppMethodBeat.o(259368);
                return null;
            }

            Label label = evalSolveLabels.get(1);
            if (label.code == 2) {
                AppMethodBeat.o(259368);
                return label;
            }
            AppMethodBeat.o(259368);
            return null;
        }


    }

    /**
     * Public fields are filled directly by Gson; code is the value the position checks in
     * EvaluationForm compare against.
     */
    public static class Label implements IGsonBean {
        //标签显示文字
        public String name;
        //对应的跳转icon地址
        public String iconFlag;
        //跳转逻辑code
        public int code;

        /**
         * Nested labels that form a tree; nothing in this class reads them.
         */
        public List<Label> childrens;
    }

    /**
     * Request body serialized to JSON by the Service call; for each int selection, 0 means nothing
     * was selected.
     */
    public static class EvaluationRequest implements IGsonBean {
        private long conversationId;
        //是否解决问题 0-未选中，1-已解决, 2-未解决，选中状态
        private int evalSolveResult;
        //评价结果 0-未选中，1-好评，2-差评，选中状态
        private int evalResultCode;
        //不满意的原因 0-未选中，1~xx-选中状态
        private int evalUnsatisfyLableCode;
        /**
         * Id of the invite-comment message this evaluation answers.
         */
        private String inviteCommentImMsgId;
        /**
         * This field has no getter or setter and is set only through the constructor.
         */
        private String inviteCommentAutomaticImMsgId;

        public EvaluationRequest(long conversationId, int evalSolveResult, int evalResultCode,
                                 int evalUnsatisfyLableCode, String inviteCommentImMsgId, String inviteCommentAutomaticImMsgId) {
            this.conversationId = conversationId;
            this.evalSolveResult = evalSolveResult;
            this.evalResultCode = evalResultCode;
            this.evalUnsatisfyLableCode = evalUnsatisfyLableCode;
            this.inviteCommentImMsgId = inviteCommentImMsgId;
            this.inviteCommentAutomaticImMsgId = inviteCommentAutomaticImMsgId;
        }

        public long getConversationId() {
            return conversationId;
        }

        public void setConversationId(long conversationId) {
            this.conversationId = conversationId;
        }

        public int getEvalSolveResult() {
            return evalSolveResult;
        }

        public void setEvalSolveResult(int evalSolveResult) {
            this.evalSolveResult = evalSolveResult;
        }

        public int getEvalResultCode() {
            return evalResultCode;
        }

        public void setEvalResultCode(int evalResultCode) {
            this.evalResultCode = evalResultCode;
        }

        public int getEvalUnsatisfyLableCode() {
            return evalUnsatisfyLableCode;
        }

        public void setEvalUnsatisfyLableCode(int evalUnsatisfyLableCode) {
            this.evalUnsatisfyLableCode = evalUnsatisfyLableCode;
        }

        public String getInviteCommentImMsgId() {
            return inviteCommentImMsgId;
        }

        public void setInviteCommentImMsgId(String inviteCommentImMsgId) {
            this.inviteCommentImMsgId = inviteCommentImMsgId;
        }
    }

    /**
     * Package-private, so the only way in from outside this package is the static submitEvaluation
     * method.
     */
    interface Service {

        /**
         * The request is sent as the POST body, and the reply is parsed into a JsonResult.
         */
        @POST("/online-customer-service-app/conversation/saveEvalResult")
        Call<JsonResult> submitEvaluation(@Body EvaluationRequest request);

    }
}
