// Stand-in for the host's spannable text builder.
package com.lorvonix.lib.commonbusiness.ymmbase.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class SpannableStringUtil {

    public static class Builder {

        private final SpannableStringBuilder text = new SpannableStringBuilder();
        private int start;

        /**
         * Appends a part; the style setters that follow apply to it.
         */
        public Builder append(CharSequence part) {
            start = text.length();
            text.append(part == null ? "" : part);
            return this;
        }

        public Builder setForegroundColor(int color) {
            text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public SpannableStringBuilder create() {
            return text;
        }
    }
}
