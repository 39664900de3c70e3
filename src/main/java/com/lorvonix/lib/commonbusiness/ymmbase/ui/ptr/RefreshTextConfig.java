/*
 * Holds the four title strings a pull header shows at each stage, built through Builder. build()
 * replaces any null or empty string with a fixed default, so a config made by build() never
 * returns null or empty text. Callers set only the strings they want to change.
 */
package com.lorvonix.lib.commonbusiness.ymmbase.ui.ptr;

import android.text.TextUtils;

public class RefreshTextConfig {
    /***下拉刷新**/
    private String refreshPrepareText;
    /**正在刷新**/
    private String refreshBeginText;
    /**刷新完成**/
    private String refreshCompleteText;
    /**释放更新**/
    private String releaseToRefreshText;

    /**
     * Copies the fields as they stand, and only build() fills in defaults. A builder passed here
     * without build() can therefore leave texts null.
     */
    public RefreshTextConfig(Builder builder) {
        this.refreshPrepareText = builder.refreshPrepareText;
        this.refreshBeginText = builder.refreshBeginText;
        this.refreshCompleteText = builder.refreshCompleteText;
        this.releaseToRefreshText = builder.releaseToRefreshText;
    }

    public String getRefreshPrepareText() {
        return refreshPrepareText;
    }

    public String getRefreshBeginText() {
        return refreshBeginText;
    }

    public String getRefreshCompleteText() {
        return refreshCompleteText;
    }

    public String getReleaseToRefreshText() {
        return releaseToRefreshText;
    }

    /**
     * text配置
     */
    public final static class Builder {
        private static final String DEFAULT_REFRESH_PREPARE_TEXT = "下拉更新";
        private static final String DEFAULT_REFRESH_BEGIN_TEXT = "更新中...";
        private static final String DEFAULT_REFRESH_COMPLETE_TEXT = "更新完成";
        private static final String DEFAULT_RELEASE_TO_REFRESH_TEXT = "松开更新";

        private String refreshPrepareText;
        private String refreshBeginText;
        private String refreshCompleteText;
        private String releaseToRefreshText;


        /**
         * All fields start null, so a fresh Builder().build() yields the four defaults; the header
         * uses exactly that until a config is set.
         */
        public Builder() {
        }

        public Builder setRefreshPrepareText(String refreshPrepareText) {
            this.refreshPrepareText = refreshPrepareText;
            return this;
        }

        public Builder setRefreshBeginText(String refreshBeginText) {
            this.refreshBeginText = refreshBeginText;
            return this;
        }

        public Builder setRefreshCompleteText(String refreshCompleteText) {
            this.refreshCompleteText = refreshCompleteText;
            return this;
        }

        public Builder setReleaseToRefreshText(String releaseToRefreshText) {
            this.releaseToRefreshText = releaseToRefreshText;
            return this;
        }

        /**
         * TextUtils.isEmpty treats null and "" alike, so both fall back to the default; e.g.
         * setRefreshBeginText("") still shows the begin default. Defaults are written into this
         * builder's own fields, so later builds from the same builder keep them unless a setter
         * overwrites them.
         */
        public RefreshTextConfig build() {
            if (TextUtils.isEmpty(refreshPrepareText)) {
                refreshPrepareText = DEFAULT_REFRESH_PREPARE_TEXT;
            }

            if (TextUtils.isEmpty(refreshBeginText)) {
                refreshBeginText = DEFAULT_REFRESH_BEGIN_TEXT;
            }

            if (TextUtils.isEmpty(refreshCompleteText)) {
                refreshCompleteText = DEFAULT_REFRESH_COMPLETE_TEXT;
            }

            if (TextUtils.isEmpty(releaseToRefreshText)) {
                releaseToRefreshText = DEFAULT_RELEASE_TO_REFRESH_TEXT;
            }
            return new RefreshTextConfig(this);
        }
    }
}
