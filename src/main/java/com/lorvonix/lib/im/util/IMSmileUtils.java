/*
 * Rewrites every bracketed smiley code in a text as its emoji. It builds on the given text so that
 * spans already on it move with their characters.
 */
package com.lorvonix.lib.im.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows the smiley codes other clients send, such as "[):]", as emoji.
 */
public class IMSmileUtils {

    /**
     * A LinkedHashMap keeps insertion order, so the codes are replaced in the order they are
     * listed.
     */
    private static final Map<String, String> SMILES = new LinkedHashMap<>();

    static {
        SMILES.put("[):]", "\uD83D\uDE0A");
        SMILES.put("[:D]", "\uD83D\uDE03");
        SMILES.put("[;)]", "\uD83D\uDE09");
        SMILES.put("[:-o]", "\uD83D\uDE2E");
        SMILES.put("[:p]", "\uD83D\uDE1B");
        SMILES.put("[(H)]", "\uD83D\uDE0E");
        SMILES.put("[:@]", "\uD83D\uDE20");
        SMILES.put("[:s]", "\uD83D\uDE15");
        SMILES.put("[:$]", "\uD83D\uDE33");
        SMILES.put("[:(]", "\uD83D\uDE1E");
        SMILES.put("[:'(]", "\uD83D\uDE22");
        SMILES.put("[(a)]", "\uD83D\uDE07");
    }

    /**
     * Spans already on text (such as phone links) stay where their characters are.
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (Map.Entry<String, String> smile : SMILES.entrySet()) {
            // Each search runs over the builder's current text, which already reflects the earlier
            // replacements.
            int index = builder.toString().indexOf(smile.getKey());
            while (index >= 0) {
                builder.replace(index, index + smile.getKey().length(), smile.getValue());
                // The search resumes right after the inserted emoji. For "[):][):]", the first
                // code at 0 becomes a 2-char emoji, and the next search starts at 2, where the
                // second code now sits.
                index = builder.toString().indexOf(smile.getKey(), index + smile.getValue().length());
            }
        }
        return builder;
    }
}
