package com.lorvonix.lib.im.biz_cs;

import android.content.Context;
import android.text.Html;

import com.lorvonix.lib.commonbusiness.ymmbase.ui.widget.XWAlertDialog;
import com.lorvonix.lib.im.ui.easeui.R;

/**
 * Shows the whole content (HTML) of a knowledge card that has no link.
 */
public class KnowledgeDetailDialog {

    public void showKnowledgeDetailDialog(Context context, String content) {
        new XWAlertDialog.Builder(context)
                .setMessage(Html.fromHtml(content == null ? "" : content))
                .setPositiveButton(context.getString(R.string.ok), (dialog, which) -> dialog.dismiss())
                .show();
    }
}
