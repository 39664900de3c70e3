/*
 * Presents a rating form for a service conversation with two optional sections: whether the
 * problem was solved, and satisfied or not with sub-tags for the chosen answer. setData fills the
 * form from a CSModel.EvaluationForm, keeps the four labels in fields, sets the defaults (solved,
 * satisfied) and hides sections that have no labels. onClick keeps each pair of buttons mutually
 * exclusive, swaps the tag list when the rating changes and calls updateSubmitState to dim or
 * enable submit. On submit, the codes of the checked labels and the chosen tag are passed to
 * OnSubmitListener, with -1 for anything not set. setData must run before the buttons are used,
 * since their click handlers and labels are attached there.
 */
package com.lorvonix.lib.im.ui.chat.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvonix.lib.commonbusiness.merge.utils.FastClickUtil;
import com.lorvonix.lib.commonbusiness.ymmbase.util.CollectionUtil;
import com.lorvonix.lib.im.ui.chat.data.CSModel;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.ui.widget.IMTagLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话服务评价表单
 *
 */

public class EvaluationCard extends LinearLayout implements View.OnClickListener {

    /**
     * Kept from setData and handed back unchanged in onSubmit.
     */
    private long conversationId;    // 评价的会话ID
    private TextView titleTv;
    private LinearLayout llSatisfaction;  // 满意度评价
    private LinearLayout llProblem;  // 问题是否解决评价
    private CheckedTextView btnGood;    // 满意
    private CheckedTextView btnBad; // 不满意
    private CheckedTextView btnResolve; // 已解决
    private CheckedTextView btnNotResolve;  // 未解决
    private IMTagLayout tagLayout;
    private View btnSubmit;
    private OnSubmitListener listener;
    /**
     * The codes of these labels become the submitted values. The children of goodLabel and
     * badLabel supply the tag names.
     */
    private CSModel.Label solveLabel; // 已解决
    private CSModel.Label notSolveLabel; // 未解决
    private CSModel.Label goodLabel;   // 满意
    private CSModel.Label badLabel; // 不满意

    // 标签checked Position
    private int mCurrentSelected = -1;
    /**
     * Called only when the not-satisfied button changes from unchecked to checked, after its tags
     * are shown.
     */
    private View.OnClickListener mOnBadButtonClickListener;


    public EvaluationCard(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public EvaluationCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public EvaluationCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EvaluationCard(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setListener(OnSubmitListener listener) {
        this.listener = listener;
    }

    public void setOnBadButtonClickListener(View.OnClickListener listener) {
        this.mOnBadButtonClickListener = listener;
    }

    /**
     * A null form leaves the previous state untouched. Calling this again resets both sections to
     * their defaults.
     */
    public void setData(CSModel.EvaluationForm evaluationFormModel) {
        if (evaluationFormModel == null) {
            return;
        }
        conversationId = evaluationFormModel.getConversationId();
        titleTv.setText(evaluationFormModel.getTitle());

        // 已解决 未解决
        if (CollectionUtil.isEmpty(evaluationFormModel.getEvalSolveLabels())) {
            // With no solve labels this section stays hidden, and its buttons get no click handler
            // from here.
            llProblem.setVisibility(View.GONE);
        } else {
            llProblem.setVisibility(View.VISIBLE);
            // Solved starts checked, so submit reports solveLabel's code unless the user switches.
            solveLabel = evaluationFormModel.getSolveLabel();
            notSolveLabel = evaluationFormModel.getNotSolveLabel();
            // 设置默认选中已解决
            btnResolve.setChecked(true);
            btnNotResolve.setChecked(false);
            // 设置点击监听事件
            btnResolve.setOnClickListener(this);
            btnNotResolve.setOnClickListener(this);
        }

        // 好评 差评
        if (CollectionUtil.isEmpty(evaluationFormModel.getEvaluateLabels())) {
            // 不展示服务评价
            llSatisfaction.setVisibility(View.GONE);
        } else {
            llSatisfaction.setVisibility(View.VISIBLE);
            goodLabel = evaluationFormModel.getGoodLabel();
            badLabel = evaluationFormModel.getBadLabel();
            // 设置默认选中
            btnGood.setChecked(true);
            btnBad.setChecked(false);
            // 设置点击监听事件
            btnGood.setOnClickListener(this);
            btnBad.setOnClickListener(this);
            // 初始化状态
            mCurrentSelected = -1;
            // The tags stay hidden even though satisfied is checked; they only appear through
            // initTags when the user changes the rating. With satisfied checked, updateSubmitState
            // enables submit.
            tagLayout.setVisibility(GONE);
            tagLayout.clearSelectedState();
            updateSubmitState();

            // The clicked tag's index is stored, so with not satisfied checked, submit becomes
            // enabled after the first tag tap.
            tagLayout.setOnItemClickListener(new IMTagLayout.OnItemClickListener() {
                @Override
                public void onItemClicked(int index, TextView textView) {
                    mCurrentSelected = index;
                    updateSubmitState();
                }
            });

        }
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The layout must contain every id looked up below, since the casts and calls assume each
        // view exists.
        View.inflate(context, R.layout.layout_evaluation_card, this);

        titleTv = (TextView) findViewById(R.id.title);
        llSatisfaction = (LinearLayout) findViewById(R.id.ll_satisfaction);
        llProblem = (LinearLayout) findViewById(R.id.ll_problem);
        btnGood = (CheckedTextView) findViewById(R.id.btn_good);
        btnBad = (CheckedTextView) findViewById(R.id.btn_bad);
        btnResolve = (CheckedTextView) findViewById(R.id.btn_resolve);
        btnNotResolve = (CheckedTextView) findViewById(R.id.btn_not_resolve);
        btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        tagLayout = (IMTagLayout) findViewById(R.id.tags_layout);
        tagLayout.setTagBackgroundRes(R.drawable.im_bg_chat_evaluation_tag);
        tagLayout.setColorStateList(
                ContextCompat.getColorStateList(context, R.color.im_colorlist_chat_evaluation_tag_text));
        // Single choice with toggling, so at most one tag index is tracked in mCurrentSelected;
        // three columns is the starting grid.
        tagLayout.setAllowMutiChosen(false);
        tagLayout.setToggleState(true);
        tagLayout.setColumn(3);

    }

    private void initTags(IMTagLayout tagLayout, CSModel.Label label) {
        // A missing label or one without children hides the tags. Otherwise the column count is
        // the child count capped at 3; e.g. 2 children give 2 columns and 5 give 3.
        if (label == null || CollectionUtil.isEmpty(label.childrens)) {
            tagLayout.setVisibility(View.GONE);
        } else {
            if (label.childrens.size() < 3) {
                tagLayout.setColumn(label.childrens.size());
            } else {
                tagLayout.setColumn(3);
            }
            List<String> labelNames = new ArrayList<>();
            for (CSModel.Label l : label.childrens) {
                labelNames.add(l.name);
            }
            tagLayout.setTags(labelNames);
            tagLayout.setVisibility(View.VISIBLE);
        }
        // Runs in both branches so the submit state matches the newly shown or hidden tags.
        updateSubmitState();
    }

    /**
     * Good always enables submit. Bad enables it once a tag index is selected, or at once when the
     * bad label has no child tags; until then the button is dimmed to 0.4 and unclickable. If
     * neither is checked, the state is left as it is.
     */
    private void updateSubmitState() {
        if (btnGood.isChecked()) {
            btnSubmit.setAlpha(1.0f);
            btnSubmit.setClickable(true);
        } else if (btnBad.isChecked()) {
            if (mCurrentSelected >= 0
                    || (badLabel != null && CollectionUtil.isEmpty(badLabel.childrens))) {
                btnSubmit.setAlpha(1.0f);
                btnSubmit.setClickable(true);
            } else {
                btnSubmit.setAlpha(0.4f);
                btnSubmit.setClickable(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicking an already checked button changes nothing, so clicks can never leave both
        // buttons of a pair unchecked.
        if (v.getId() == R.id.btn_resolve) {
            if (!btnResolve.isChecked()) {
                btnResolve.setChecked(true);
                btnNotResolve.setChecked(false);
            }
        } else if (v.getId() == R.id.btn_not_resolve) {
            if (!btnNotResolve.isChecked()) {
                btnNotResolve.setChecked(true);
                btnResolve.setChecked(false);
            }
        } else if (v.getId() == R.id.btn_good) {
            if (!btnGood.isChecked()) {
                // The tag index is cleared before new tags load so an index from the other list is
                // not reused. E.g. choosing not satisfied with three child tags dims submit to 0.4
                // until a tag is tapped.
                mCurrentSelected = -1;
                btnGood.setChecked(true);
                btnBad.setChecked(false);
                initTags(tagLayout, goodLabel);
            }
        } else if (v.getId() == R.id.btn_bad) {
            if (!btnBad.isChecked()) {
                mCurrentSelected = -1;
                btnBad.setChecked(true);
                btnGood.setChecked(false);
                initTags(tagLayout, badLabel);
                if (mOnBadButtonClickListener != null) {
                    mOnBadButtonClickListener.onClick(btnBad);
                }
            }

        } else if (v.getId() == R.id.btn_submit) {

            // FastClickUtil decides whether this tap may go through, so rapid repeat taps on
            // submit can be dropped.
            if (!FastClickUtil.isCanClick()) {
                return;
            }

            // -1 means no value for that field in the submitted result.
            int solveCode = -1;
            int evaluateCode = -1;
            int satisfyTagCode = -1;

            // 问题解决情况
            if (btnResolve.isChecked()) {
                // The code comes from the label checked in the solve section; a missing label
                // leaves -1.
                solveCode = solveLabel == null ? -1 : solveLabel.code;
            } else if (btnNotResolve.isChecked()) {
                solveCode = notSolveLabel == null ? -1 : notSolveLabel.code;
            }

            // 满意度
            if (btnBad.isChecked()) {
                evaluateCode = badLabel == null ? -1 : badLabel.code;
                // 差评的二级标签
                if (!CollectionUtil.isEmpty(badLabel.childrens)) {
                    // The selected tag index maps straight to the child at that position; e.g.
                    // index 2 submits the third child's code.
                    satisfyTagCode = badLabel.childrens.get(mCurrentSelected).code;
                }
            } else if (btnGood.isChecked()) {
                evaluateCode = goodLabel == null ? -1 : goodLabel.code;
            }


            // Passes the conversation id from setData together with the three collected codes.
            listener.onSubmit(conversationId, solveCode, evaluateCode, satisfyTagCode);
        }
    }

    /**
     * 提交监听
     */
    public interface OnSubmitListener {
        /**
         * tagCode is the not-satisfied sub-tag code, or -1 when satisfied is checked or that label
         * has no children.
         */
        void onSubmit(long conversationId, int solveCode, int evaluateCode, int tagCode);
    }
}
