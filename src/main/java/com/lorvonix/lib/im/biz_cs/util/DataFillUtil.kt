/*
 * Fills a TextView with transfer-to-service text: the content followed by fontContent, where only
 * the fontContent part is styled. When highlighted, that part is a clickable span in the active
 * color that calls onClick. Otherwise it is only tinted in the normal color.
 */
package com.lorvonix.lib.im.biz_cs.util

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.lorvonix.lib.im.base.util.getColor
import com.lorvonix.lib.im.biz_cs.bean.TransferToServiceInfo
import com.lorvonix.lib.im.ui.easeui.R

object DataFillUtil {

    /**
     * 填充转接客服信息
     */
    @JvmStatic
    fun fillTransferCs(
        tvTransformCs: TextView,
        info: TransferToServiceInfo,
        onClick: (() -> Unit)?
    ) {
        val content = info.content
        val fontContent: String = info.fontContent
        val isHighlight = info.isHighlight
        // Both spans cover just the fontContent range; e.g. content "abc" and fontContent "de"
        // give the range from 3 to 5.
        val spannableString = SpannableString(content + fontContent)
        if (isHighlight) {
            spannableString.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // With a null onClick, tapping the highlighted text does nothing.
                        onClick?.invoke()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = getColor(R.color.transform_custom_service_active)
                        // ClickableSpan underlines by default; this turns that off and applies the
                        // active color instead.
                        ds.isUnderlineText = false
                    }
                },
                content.length,
                content.length + fontContent.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            spannableString.setSpan(
                ForegroundColorSpan(
                    getColor(R.color.transform_custom_service_normal)
                ),
                content.length,
                content.length + fontContent.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        tvTransformCs.text = spannableString
        // LinkMovementMethod is what passes taps to a ClickableSpan; it is set in the
        // non-highlighted case too.
        tvTransformCs.movementMethod = LinkMovementMethod.getInstance()
    }

}
