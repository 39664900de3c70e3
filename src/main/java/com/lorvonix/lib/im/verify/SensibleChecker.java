/*
 * Matches IM text messages against keyword rules parsed from config JSON. One shared instance,
 * created when the class loads, parses the rules once; checkSensible then scans a text body and
 * returns the message of the first rule with a matching keyword.
 */
package com.lorvonix.lib.im.verify;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvonix.lib.commonbusiness.ymmbase.restful.bean.IGsonBean;
import com.lorvonix.lib.comp_config_api.IConfigApi;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.base.bean.msg.YmmCommonTxtMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;

import java.util.ArrayList;
import java.util.List;

public class SensibleChecker {

    private List<VerifyData> list = new ArrayList<>();

    private SensibleChecker() {
        String keyWord = ApiManager.getImpl(IConfigApi.class).getOtherConfig().getKeyWord();
        // The rules are parsed only once, so later config changes are not seen here; a null parse
        // result falls back to an empty list, so no rule can match.
        list = new Gson().fromJson(keyWord, new TypeToken<List<VerifyData>>() {}.getType());
        if (list == null) {
            list = new ArrayList<>();
        }
    }

    public static SensibleChecker getInstance() {
        return INSTANCE;
    }

    private static final SensibleChecker INSTANCE = new SensibleChecker();

    public String checkSensible(YmmMsg msg) {
        // only plain text messages (type 1) are checked
        if (msg.getMsgType() != 1 || !(msg.getBody() instanceof YmmCommonTxtMsgBody)) {
            return null;
        }

        String content = ((YmmCommonTxtMsgBody) msg.getBody()).getContent();

        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // The first substring hit in list order wins: keyword "ab" with message "m" on content
        // "cab" returns "m". No hit returns "", unlike the null returned for unchecked messages.
        for (VerifyData verifyData : list) {
            for (VerifyData.Key key : verifyData.keywords) {
                if (content.contains(key.keyword)) {
                    return verifyData.message;
                }
            }
        }
        return "";
    }

    private static class VerifyData implements IGsonBean {
        List<Key> keywords;
        String message;

        private static class Key {
            private String keyword;

            public Key(String keyword) {
                this.keyword = keyword;
            }
        }
    }
}
