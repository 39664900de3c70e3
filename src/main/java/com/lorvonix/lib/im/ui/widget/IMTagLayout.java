/*
 * Turns a list of strings into CheckBox tags and arranges them either as a wrapping flow of rows
 * or as a grid with a fixed number of columns. setTags rebuilds the children through initViews and
 * then requests layout. In flow mode, onMeasure groups the children into lines stored in
 * mTextViews, and onLayout places them from that map, so each layout depends on the measure pass
 * before it. Selection lives in the children's checked state: in single-choice mode lastSelectPos
 * remembers the selected child, which is disabled so a tap cannot uncheck it. Styling is read once
 * from XML attributes in init.
 */
package com.lorvonix.lib.im.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorvonix.lib.commonbusiness.ymmbase.util.CollectionUtil;
import com.lorvonix.lib.im.ui.easeui.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class IMTagLayout extends ViewGroup {
    private static final String TAG = "TagLayout";
    private static final int NO_LIMIT = -1;
    private static final int DEFAULT_TEXT_SIZE = 15;
    private static final int DEFAULT_TEXT_PADDING = 5;
    private static final int DEFAULT_HOR_MARGIN = 5;
    private static final int DEFAULT_VER_MARGIN = 5;
    /**
     * Background used when the tag_background attribute is absent and no resource id has been set.
     */
    private static final int DEFAULT_TEXT_BACKGROUND = com.lorvonix.lib.commonbusiness.ymmbase.R.drawable.tag_layout_background;
    private static final int DEFAULT_TEXT_COLOR = Color.BLACK;
    private List<String> mTags = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private int mTextColor;
    private int mTextSize;
    private int mHorMargin;
    private int mVerticalMargin;
    private Drawable mTextBackground;
    private Rect mTextPadding;
    private boolean hasSetTag = false;
    /**
     * -1 means no row limit. Only flow mode reads this value.
     */
    private int mMaxRowCount = -1;
    /**
     * Number of lines that flow layout draws once mMaxRowCount has cut the list. 0 means every
     * measured line is drawn.
     */
    private int mVisibleLineCount;
    /**
     * When true, new tags take their text colour from colorStateList, and getSelectedTags reports
     * the checked children.
     */
    private boolean mToggleCheckState = false;
    /**
     * Child index of the selected tag in single-choice mode. -1 means none; getChildAt(-1) returns
     * null, so select skips unchecking a previous tag.
     */
    private int lastSelectPos = -1;
    private boolean allowMutiChosen = false;
    private ColorStateList colorStateList;
    private int mTextBackgroundRes;
    /**
     * In menu mode every check change, including unchecking, goes to the listener, and the
     * single-choice handling is skipped.
     */
    private boolean menuModel;
    private boolean gridModel;
    /**
     * Grid column count. It must be positive before a grid measure or layout, because both divide
     * by it.
     */
    private int column;

    /**
     * Lines of the last flow measure, keyed from 1. Each flow measure clears and rebuilds it.
     */
    private SparseArray<List<TextView>> mTextViews = new SparseArray<>();
    /**
     * Scratch list for the line being filled. It is copied into mTextViews, so clearing it does
     * not empty the stored lines.
     */
    private List<TextView> textViewsOfLine = new ArrayList<>();

    public IMTagLayout(Context context) {
        this(context, null);
    }

    public IMTagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public List<String> getTags() {
        return mTags;
    }

    /**
     * The tags are copied, so later changes to the caller's list do not reach this view. The
     * children and the cached lines are dropped before new CheckBoxes are built.
     */
    public void setTags(List<String> tags) {
        mTags.clear();
        mTags.addAll(tags);

        mTextViews.clear();
        mVisibleLineCount = 0;
        removeAllViews();
        hasSetTag = true;

        initViews();
        requestLayout();
    }

    public int getTagBackgroundRes() {
        return mTextBackgroundRes;
    }

    public void setTagBackgroundRes(int resId) {
        mTextBackgroundRes = resId;
    }

    public boolean toggleCheckState() {
        return mToggleCheckState;
    }

    public void setToggleState(boolean mToggleCheckState) {
        this.mToggleCheckState = mToggleCheckState;
    }

    public boolean isAllowMutiChosen() {
        return allowMutiChosen;
    }

    public void setAllowMutiChosen(boolean allowMutiChosen) {
        this.allowMutiChosen = allowMutiChosen;
    }

    public ColorStateList getColorStateList() {
        return colorStateList;
    }

    public void setColorStateList(ColorStateList colorStateList) {
        this.colorStateList = colorStateList;
    }

    /**
     * Returns an empty list unless toggle state is on. Otherwise it returns the text of each
     * checked CheckBox, in child order.
     */
    public List<String> getSelectedTags() {
        List<String> selectedTags = new LinkedList<>();
        if (!toggleCheckState()) {
            return selectedTags;
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof CheckBox && ((CheckBox) childAt).isChecked()) {
                selectedTags.add(((CheckBox) childAt).getText().toString());
            }
        }
        return selectedTags;
    }

    /**
     * Grid mode cannot be switched off again. Call this before setTags: initViews picks
     * MATCH_PARENT widths only when grid mode is already set, and a WRAP_CONTENT child would only
     * be held at most to the column width instead of filling it.
     */
    public void setColumn(int column) {
        gridModel = true;
        this.column = column;
    }

    public int getColumn() {
        return column;
    }

    public void setMenuModel(boolean menuModel) {
        this.menuModel = menuModel;
    }

    /**
     * Children are added in list order, so the first matching tag's list index is also its child
     * index. An unknown tag gives -1, getChildAt returns null, and select returns early. Checking
     * the box also fires its onCheckedChanged listener.
     */
    public void selectTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        int index = mTags.indexOf(tag);
        CheckBox childAt = (CheckBox) getChildAt(index);

        select(index, childAt);
    }

    public void deselectTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        int tagIndex = mTags.indexOf(tag);
        CheckBox childAt = (CheckBox) getChildAt(tagIndex);
        // Only single-choice mode disables a selected tag, so only that mode needs to re-enable it
        // here.
        if (childAt != null && childAt.isChecked()) {
            childAt.setChecked(false);
            if (!allowMutiChosen) {
                childAt.setEnabled(true);
            }
        }
    }

    public void selectTags(List<String> tags) {
        if (CollectionUtil.isEmpty(tags)) {
            return;
        }
        // In single-choice mode a list of more than one tag is ignored entirely, not trimmed to
        // one tag.
        if (!allowMutiChosen) {
            if (tags.size() > 1) {
                return;
            }
        }
        for (String tag : tags) {
            selectTag(tag);
        }
    }

    /**
     * Unchecks and re-enables every checked child, whatever the choice mode.
     */
    public void clearSelectedState() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof CheckBox && ((CheckBox) childAt).isChecked()) {
                ((CheckBox) childAt).setChecked(false);
                childAt.setEnabled(true);
            }
        }
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * Applies to flow mode only and takes effect on the next measure. -1 removes the limit.
     */
    public void setMaxRowCount(int maxCount) {
        mMaxRowCount = maxCount;
    }

    private void initViews() {
        for (int i = 0; i < mTags.size(); i++) {
            final int position = i;
            // Each CheckBox captures its list position for the click callback.
            final CheckBox tagView = new CheckBox(getContext());
            tagView.setText(mTags.get(position));
            // An empty StateListDrawable as the button hides the check mark, so only the text and
            // background show.
            StateListDrawable stateListDrawable = new StateListDrawable();
            tagView.setButtonDrawable(stateListDrawable);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            tagView.setPadding(mTextPadding.left, mTextPadding.top, mTextPadding.right, mTextPadding.bottom);
            tagView.setGravity(Gravity.CENTER);
            // A resource id set by setTagBackgroundRes takes priority over the attribute drawable.
            if (mTextBackgroundRes != 0) {
                tagView.setBackgroundResource(mTextBackgroundRes);
            } else if (mTextBackground != null) {
                // Each tag gets its own mutated copy, so one tag's pressed or checked state does
                // not change the others' shared drawable. If no constant state exists, the one
                // instance is shared.
                Drawable.ConstantState state = mTextBackground.getConstantState();
                tagView.setBackgroundDrawable(state != null ? state.newDrawable().mutate() : mTextBackground);
            }
            // The colour is fixed when the tag is created, so setToggleState and setColorStateList
            // must come before setTags.
            if (toggleCheckState()) {
                tagView.setTextColor(colorStateList);
            } else {
                tagView.setTextColor(mTextColor);
            }
            ViewGroup.MarginLayoutParams params;
            if (gridModel) {
                params = new ViewGroup.MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT);
            } else {
                params = new ViewGroup.MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
            }
            tagView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (menuModel) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClicked(position, tagView);
                        }
                    } else {
                        if (mOnItemClickListener != null && isChecked) {
                            mOnItemClickListener.onItemClicked(position, tagView);
                        }
                        // Routes a user check through select, which unchecks the previous tag.
                        // select calls setChecked(true) on a box that is already checked, which
                        // does not notify again, so this does not recurse.
                        if (!allowMutiChosen && isChecked) {
                            select(position, tagView);
                        }
                    }
                }
            });
            addView(tagView, i, params);
        }
    }

    /**
     * Single-choice mode unchecks and re-enables the previous tag, records the new index and
     * disables the new tag. Multi-choice mode only checks it.
     */
    private void select(int index, CheckBox tagView) {
        if (tagView == null) {
            return;
        }
        if (!allowMutiChosen) {
            if (lastSelectPos != index) {
                CheckBox view = (CheckBox) getChildAt(lastSelectPos);
                if (view != null) {
                    // This uncheck fires the previous tag's listener with false, which does
                    // nothing outside menu mode.
                    view.setChecked(false);
                    view.setEnabled(true);
                }
            }
            lastSelectPos = index;
            tagView.setChecked(true);
            tagView.setEnabled(false);
        } else {
            tagView.setChecked(true);
        }
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.IMTagLayout, defStyleAttr, defStyleAttr);

        mTextColor = ta.getColor(R.styleable.IMTagLayout_tag_text_color, DEFAULT_TEXT_COLOR);
        mTextSize = ta.getDimensionPixelSize(R.styleable.IMTagLayout_tag_text_size, parseDpToPixels(DEFAULT_TEXT_SIZE));
        // tag_padding sets only the left and right padding; top and bottom always use the 5dp
        // default.
        int horPadding = ta.getDimensionPixelSize(R.styleable.IMTagLayout_tag_padding, parseDpToPixels(DEFAULT_TEXT_PADDING));
        mTextPadding = new Rect(horPadding, parseDpToPixels(DEFAULT_TEXT_PADDING), horPadding, parseDpToPixels(DEFAULT_TEXT_PADDING));

        mTextBackground = ta.getDrawable(R.styleable.IMTagLayout_tag_background);
        if (mTextBackground == null) {
            // The theme-aware getDrawable overload only exists from Lollipop, so older devices
            // load the drawable without the theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mTextBackground = getResources().getDrawable(DEFAULT_TEXT_BACKGROUND, context.getTheme());
            } else {
                mTextBackground = getResources().getDrawable(DEFAULT_TEXT_BACKGROUND);
            }
        }

        mHorMargin = ta.getDimensionPixelSize(R.styleable.IMTagLayout_tag_hor_margin, parseDpToPixels(DEFAULT_HOR_MARGIN));
        mVerticalMargin = ta.getDimensionPixelSize(R.styleable.IMTagLayout_tag_ver_margin, parseDpToPixels(DEFAULT_VER_MARGIN));

        ta.recycle();

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (gridModel) {
            gridOnLayout(changed, l, t, r, b);
        } else {
            flowOnLayout(changed, l, t, r, b);
        }
    }

    /**
     * Places children row by row at index row * column + col. For example, 7 children in 3 columns
     * give ceil(7/3) = 3 rows, the last holding one child. maxChildHeight is never reset, so each
     * row steps down by the tallest child seen so far.
     */
    private void gridOnLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int rowCount = (int) Math.ceil((double) childCount / column);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int maxChildHeight = 0;
        for (int row = 0; row < rowCount; row++) {
            int childLeft = left;
            for (int col = 0; col < column; col++) {
                int childIndex = row * column + col;
                if (childIndex < childCount) {
                    View childAt = getChildAt(childIndex);
                    childAt.layout(childLeft, top, childLeft + childAt.getMeasuredWidth(), top + childAt.getMeasuredHeight());
                    childLeft += childAt.getMeasuredWidth() + mHorMargin;
                    maxChildHeight = Math.max(childAt.getMeasuredHeight(), maxChildHeight);
                }
            }
            top += maxChildHeight + mVerticalMargin;
        }
    }

    /**
     * Uses the lines from the last flow measure. When mVisibleLineCount is set, later lines are
     * not laid out here.
     */
    private void flowOnLayout(boolean changed, int l, int t, int r, int b) {
        int lineSizes = mTextViews.size();
        lineSizes = mVisibleLineCount == 0 ? lineSizes : mVisibleLineCount;
        int lineHeight = 0;
        // lines are keyed from 1 in mTextViews
        for (int i = 1; i <= lineSizes; i++) {
            List<TextView> textsOfLine = mTextViews.get(i);
            // Stops at the first missing line.
            if (textsOfLine == null || textsOfLine.size() == 0) {
                return;
            }
            int lineTextCount = textsOfLine.size();
            int startX = getPaddingLeft();
            if (lineHeight == 0) {
                lineHeight = textsOfLine.get(0).getMeasuredHeight();
            }
            int startY = i == 1 ? getPaddingTop() : getPaddingTop() + (i - 1) * (mVerticalMargin + lineHeight);
            for (int j = 0; j < lineTextCount; j++) {
                TextView view = textsOfLine.get(j);
                view.layout(startX, startY, startX + view.getMeasuredWidth(), startY + view.getMeasuredHeight());
                startX += view.getMeasuredWidth() + mHorMargin;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (gridModel) {
            gridOnMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            flowOnMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void flowOnMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mTextViews.clear();

        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no children, the view takes the spec sizes as they are.
        TextView text = (TextView) getChildAt(0);
        if (text == null) {
            setMeasuredDimension(width, height);
            return;
        }

        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int childMaxWidth = width - getPaddingLeft() - getPaddingRight();
        int lineWidths = 0;
        textViewsOfLine.clear();
        int line = 1;
        mVisibleLineCount = 0;
        int count = getChildCount();
        // group the children into lines that fit the available width
        for (int i = 0; i < count; i++) {
            TextView tagView = (TextView) getChildAt(i);
            int tagWidth = tagView.getMeasuredWidth();

            lineWidths += tagWidth + mHorMargin;
            if (lineWidths <= childMaxWidth || textViewsOfLine.isEmpty()) {
                textViewsOfLine.add(tagView);
            } else {
                mTextViews.put(line, new ArrayList<>(textViewsOfLine));
                line++;
                if (mMaxRowCount != -1 && line > mMaxRowCount) {
                    if (mVisibleLineCount == 0) {
                        mVisibleLineCount = line - 1;
                    }
                }
                // The tag that overflowed starts the new total.
                lineWidths = tagWidth + mHorMargin;
                textViewsOfLine.clear();
                textViewsOfLine.add(tagView);
            }
        }

        // The line being filled is never stored inside the loop, so it is stored here.
        if (line > mTextViews.size()) {
            mTextViews.put(line, new ArrayList<>(textViewsOfLine));
        }

        if (mVisibleLineCount != 0) {
            line = mVisibleLineCount;
        }

        // Every line is assumed to be as tall as the first child. Margins fall only between lines.
        int childHeight = line * text.getMeasuredHeight() + mVerticalMargin * (line - 1) + getPaddingBottom() + getPaddingTop();

        // A single line shrinks to its content width, minus the trailing margin. For example, 80 +
        // 10 + 80 + 10 = 180 gives 170.
        if (line == 1 && mTextViews.size() == 1) {
            width = lineWidths - mHorMargin;
        }

        // An exact height spec is kept; otherwise the computed height is used.
        setMeasuredDimension(width, heightModel == MeasureSpec.EXACTLY ? height : childHeight);
    }

    private void gridOnMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        View child = getChildAt(0);
        if (child == null) {
            setMeasuredDimension(width, height);
            return;
        }
        int childMaxWidth = width - getPaddingLeft() - getPaddingRight();
        // Each column gets an exact width of (available - (column - 1) * margin) / column. For
        // example, 320 across 3 columns with margin 10 gives (320 - 20) / 3 = 100.
        measureChildren(MeasureSpec.makeMeasureSpec((childMaxWidth - (column - 1) * mHorMargin) / column, MeasureSpec.EXACTLY), heightMeasureSpec);
        int rowCount = (int) Math.ceil((double) getChildCount() / column);
        // Every row is assumed to be as tall as the first child.
        int childHeight = rowCount * child.getMeasuredHeight() + mVerticalMargin * (rowCount - 1) + getPaddingBottom() + getPaddingTop();
        setMeasuredDimension(width, heightModel == MeasureSpec.EXACTLY ? height : childHeight);
    }

    private int parseDpToPixels(int dp) {
        // The cast truncates, so a fractional pixel result is rounded down.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public interface OnItemClickListener {
        /**
         * position is the tag's index in the list passed to setTags.
         */
        void onItemClicked(int position, TextView tagView);
    }

    public static class TagItem {
        public String id;
        public String title;

        public TagItem(String id, String title) {
            this.id = id;
            this.title = title;
        }
    }

}
