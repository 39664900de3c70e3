/*
 * buildIntent packs the transfer, the waybill and the short-distance flag into an intent that the
 * caller starts. onCreate reads them back and fills text views. Each label is written as its
 * caption followed by the value, or left empty when the value is empty. The waybill line is built
 * from whichever of route, truck length and truck type are present.
 */
package com.lorvonix.lib.im.ui.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.lorvonix.lib.im.trade.data.TradeInfoFormatter;
import com.lorvonix.lib.im.ui.easeui.R;

import java.text.DecimalFormat;

/**
 * Shows a transfer and, unless the cargo is short-distance, the waybill it was paid for.
 */
public class TransferDetailActivity extends Activity {

    private static final String EXTRA_TRANSFER = "transfer";
    private static final String EXTRA_WAYBILL = "waybill";
    private static final String EXTRA_SHORT_DISTANCE = "isShortDistanceCargo";

    public static Intent buildIntent(Context context, TransferBean transfer, TransferWaybillBean waybill, boolean isShortDistanceCargo) {
        Intent intent = new Intent(context, TransferDetailActivity.class);
        intent.putExtra(EXTRA_TRANSFER, transfer);
        intent.putExtra(EXTRA_WAYBILL, waybill);
        intent.putExtra(EXTRA_SHORT_DISTANCE, isShortDistanceCargo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_detail);
        TransferBean transfer = (TransferBean) getIntent().getSerializableExtra(EXTRA_TRANSFER);
        TransferWaybillBean waybill = (TransferWaybillBean) getIntent().getSerializableExtra(EXTRA_WAYBILL);
        // A missing transfer leaves every transfer view as the layout has it. The amount is cents
        // divided by 100 and shown with two decimals, so 12345 becomes ¥123.45 and 5 becomes
        // ¥0.05.
        if (transfer != null) {
            ((TextView) findViewById(R.id.transfer_amount)).setText(String.format("¥%1$s",
                    new DecimalFormat("0.00").format(transfer.getTransferAmount() / 100.0)));
            ((TextView) findViewById(R.id.transfer_payer)).setText(captioned("付款方：", transfer.getPayer()));
            ((TextView) findViewById(R.id.transfer_payee)).setText(captioned("收款方：", transfer.getPayee()));
            ((TextView) findViewById(R.id.transfer_time)).setText(captioned("转账时间：", TradeInfoFormatter.getFormatTime(transfer.getTransferTime())));
            ((TextView) findViewById(R.id.transfer_description)).setText(captioned("转账说明：", transfer.getTransferDescription()));
        }
        TextView waybillView = findViewById(R.id.transfer_waybill);
        // Needs both a waybill and a false short-distance flag; otherwise the waybill view keeps
        // its layout text.
        if (waybill != null && !getIntent().getBooleanExtra(EXTRA_SHORT_DISTANCE, false)) {
            // The route, truck length and type, each left out when the waybill lacks it.
            String route = TextUtils.isEmpty(waybill.getLoadAddress()) && TextUtils.isEmpty(waybill.getUnloadAddress())
                    ? null : TradeInfoFormatter.getStartEnd(waybill.getLoadAddress(), waybill.getUnloadAddress());
            // Empty parts are skipped, and a space goes only between parts. For example, no route
            // with length L and type T gives "L T". If all three parts are empty, the line is
            // empty and the caption is dropped too.
            StringBuilder line = new StringBuilder();
            for (String part : new String[]{route, waybill.getTruckLength(), waybill.getTruckType()}) {
                if (!TextUtils.isEmpty(part)) {
                    line.append(line.length() == 0 ? "" : " ").append(part);
                }
            }
            waybillView.setText(captioned("运单：", line.toString()));
        }
    }

    /** The value after its caption, or nothing without a value. */
    private static String captioned(String caption, String value) {
        // TextUtils.isEmpty treats null and "" alike, so a missing field hides its caption as
        // well.
        return TextUtils.isEmpty(value) ? "" : caption + value;
    }
}
