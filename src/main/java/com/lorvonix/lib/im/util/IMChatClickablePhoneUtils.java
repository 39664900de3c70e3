/*
 * Makes phone-like digit runs in chat text tappable. Each qualifying run gets a styled
 * ClickableSpan set directly on the caller's SpannableString. A tap shows a yes/no dialog, and
 * confirming opens the system dialer with the number filled in. Each tap is also recorded as a
 * statistic whose category depends on the conversation type.
 */
package com.lorvonix.lib.im.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lorvonix.lib.commonbusiness.ymmbase.ui.widget.XWAlertDialog;
import com.lorvonix.lib.commonbusiness.ymmbase.util.ToastUtil;
import com.lorvonix.lib.im.base.statistic.StatsTracker;
import com.lorvonix.lib.im.base.util.ContextUtil;
import com.lorvonix.lib.im.ui.easeui.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IMChatClickablePhoneUtils {
    /**
     * Matches maximal runs of digits only, with no separators. For example, "138-1234-5678" yields
     * runs of 3, 4 and 4 digits, none of which reach the length limit below.
     */
    private static final String PATTERN_PHONE = "\\d+";

    /**
     * Mutates spannableString in place; calling it twice on the same text stacks a second span on
     * each matched range.
     */
    public static void addClickeablePhone(final Context context, SpannableString spannableString, final int conversationType) {
        Pattern phonePattern = Pattern.compile(PATTERN_PHONE);
        Matcher phoneMatcher = phonePattern.matcher(spannableString);
        while (phoneMatcher.find()) {
            int len = phoneMatcher.end() - phoneMatcher.start();
            // Only runs of 7 to 24 digits inclusive are linked. For example, "123456" (6) is
            // skipped and "13812345678" (11) is linked.
            if (7 <= len && len <= 24) {
                final String phoneNumber = spannableString.toString()
                        .substring(phoneMatcher.start(), phoneMatcher.end());

                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // The link color is fixed and the underline that ClickableSpan draws by
                        // default is turned off.
                        ds.setColor(Color.parseColor("#3070D2"));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View view) {
                        // The statistic is recorded on every tap, before and independent of
                        // whether the user confirms the dialog.
                        onChatPhoneDial(context, phoneNumber);
                        // A conversation type of 6 logs under the "im_drivers" category; every
                        // other value logs under "im_new".
                        if (conversationType == 6) {
                            StatsTracker.statsTap("im_drivers", "chat_click_telephone");
                        } else {
                            StatsTracker.statsTap("im_new", "chat_click_telephone");
                        }
                    }
                };
                spannableString.setSpan(clickableSpan, phoneMatcher.start(), phoneMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private static void onChatPhoneDial(final Context context, final String phoneNum) {
        new XWAlertDialog.Builder(context).setMessage("是否拨打电话？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // ACTION_DIAL only opens the dialer with the number prefilled and places
                        // no call, so no call permission is needed.
                        Intent call = new Intent(
                                "android.intent.action.DIAL");
                        call.setData(Uri.parse("tel:" + phoneNum));
                        try {
                            context.startActivity(call);
                        } catch (ActivityNotFoundException e) {
                            ToastUtil.showToast(ContextUtil.get(),R.string.toast_no_dial_app);
                        }

                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).show();
    }

}
