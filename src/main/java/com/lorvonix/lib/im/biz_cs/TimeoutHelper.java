/*
 * Keeps one countdown per message id in a shared singleton. startCount creates and starts it once,
 * and getCount returns it later, or null for a message never started.
 */
package com.lorvonix.lib.im.biz_cs;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.lib.im.base.bean.msg.YmmActionMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.biz_cs.bean.TimeoutInfo;
import com.lorvonix.lib.im.data.CountDown;

import java.util.HashMap;
import java.util.Map;

public class TimeoutHelper {
    private Map<String, CountDown> counts;
    private static final TimeoutHelper INSTANCE = new TimeoutHelper();

    public static TimeoutHelper getInstance() {
        return INSTANCE;
    }

    private TimeoutHelper() {
        AppMethodBeat.i(258122);
        counts = new HashMap<>();
        AppMethodBeat.o(258122);
    }

    public CountDown getCount(YmmMsg msg) {
        AppMethodBeat.i(258123);
        CountDown countDown = counts.get(msg.getMsgId());

        AppMethodBeat.o(258123);
        return countDown;
    }

    public void startCount(YmmMsg msg, CountDown.Callback callback) {
        AppMethodBeat.i(258124);
        // Expects an action message whose body object is a TimeoutInfo; any other body fails these
        // casts.
        YmmActionMsgBody ymmActionMsgBody = (YmmActionMsgBody) msg.getBody();
        TimeoutInfo timeoutInfo = (TimeoutInfo) ymmActionMsgBody.getBodyObj();

        int time = 0;
        try {
            // The time string is parsed as a decimal int, so "30" gives 30.
            time = Integer.valueOf(timeoutInfo.getTime());
        } catch (Exception e) {
            // an unparsable time leaves the countdown at zero
        }
        CountDown countDown = counts.get(msg.getMsgId());
        if (countDown == null) {
            countDown = new CountDown();
            counts.put(msg.getMsgId(), countDown);
        }

        // Only a countdown not yet started is started, so a second call for the same message keeps
        // the first timer and ignores the new callback.
        if (!countDown.isStarted()) {
            countDown.start(callback, time);
        }
        AppMethodBeat.o(258124);
    }
}
