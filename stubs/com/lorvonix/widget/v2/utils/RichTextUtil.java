// Stand-in for the host's rich-text widget: parses HTML with Android's Html and turns its links into
// spans that call the listener.
package com.lorvonix.widget.v2.utils;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.lorvonix.widget.v2.listener.ClickableSpanListener;
import com.lorvonix.widget.v2.listener.UrlClickListener;

public class RichTextUtil {

    public static Spanned parseHtml(String html, TextView textView, UrlClickListener listener) {
        return parseHtml(html, textView, new ClickableSpanListener() {
            @Override
            public void onUrlClick(View widget, String url) {
                listener.onUrlClicked(url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(true);
            }
        });
    }

    public static Spanned parseHtml(String html, TextView textView, ClickableSpanListener listener) {
        Spanned parsed = Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
        SpannableStringBuilder text = new SpannableStringBuilder(parsed);
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            String url = span.getURL();
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onUrlClick(widget, url);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    listener.updateDrawState(ds);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
