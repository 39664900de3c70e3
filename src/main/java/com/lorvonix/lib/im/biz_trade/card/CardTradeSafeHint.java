/*
 * Shows a safety hint card whose text comes from the config center entry "chat_first_tip_content"
 * in group "im".
 */
package com.lorvonix.lib.im.biz_trade.card;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorvonix.biz.configcenter.service.ConfigCenterService;
import com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder.Generator;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im_biz.MsgCard;

public class CardTradeSafeHint extends MsgCard {
    public static final Generator<CardTradeSafeHint> GENERATOR = new Generator<CardTradeSafeHint>(CardTradeSafeHint.class, R.layout.im_card_trade_safe_hint) {
        @Override
        protected CardTradeSafeHint create(View view) {
            return new CardTradeSafeHint(view);
        }
    };

    private TextView tvHint;

    protected CardTradeSafeHint(View view) {
        super(view);
        tvHint = view.findViewById(R.id.tv_hint_detail);
    }

    @Override
    public void onUpdate(YmmMsg msg) {
        // The empty default means a missing entry leaves the layout's own hint text in place,
        // since setText is skipped.
        String config = ApiManager.getImpl(ConfigCenterService.class)
                .getConfig("im", "chat_first_tip_content", "");
        if (!TextUtils.isEmpty(config)) {
            tvHint.setText(config);
        }
    }
}
