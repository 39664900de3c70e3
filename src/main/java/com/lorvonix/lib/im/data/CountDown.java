/*
 * Counts down whole seconds using a Handler on the calling thread's Looper, or on the main Looper
 * when that thread has none. start posts a tick message that reschedules itself every 50 ms and
 * recomputes the remaining seconds from wall-clock time since start, calling onCount only when
 * that value changes. At zero, or after stop, a finish message calls onFinish and drops both the
 * handler and the callback. A non-null handler marks a running countdown, so an instance runs at
 * most one countdown at a time.
 */
package com.lorvonix.lib.im.data;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class CountDown {
    private static final int MSG_COUNT = 101;
    private static final int MSG_FINISH = 102;

    private Handler handler;
    private Callback callback;

    private int count;
    private int start;
    private boolean isStarted = false;
    private long startMills;

    public void start(Callback cb, int start) {
        AppMethodBeat.i(258420);
        // Ignored while a countdown runs. After finish the handler is null again, so the same
        // instance can be started once more.
        if (handler != null) {
            AppMethodBeat.o(258420);
            return;
        }

        if (Looper.myLooper() != null) {
            handler = new CountHandler(Looper.myLooper());
        } else {
            handler = new CountHandler(Looper.getMainLooper());
        }
        this.callback = cb;
        this.start = start;
        // count starts equal to start, so the first tick at zero elapsed time reports nothing.
        // With start 60, the tick at 0 ms computes 60 and stays silent, and the tick near 1000 ms
        // computes 59 and calls onCount(59).
        this.count = start;
        this.isStarted = true;
        this.startMills = System.currentTimeMillis();
        handler.sendEmptyMessage(MSG_COUNT);
        AppMethodBeat.o(258420);
    }

    public void stop() {
        AppMethodBeat.i(258421);
        if (handler == null) {
            AppMethodBeat.o(258421);
            return;
        }
        // Pending ticks are cancelled, and finishing goes through the looper, so onFinish runs on
        // the handler's thread rather than the caller's.
        handler.removeMessages(MSG_COUNT);
        handler.sendEmptyMessage(MSG_FINISH);
        AppMethodBeat.o(258421);
    }

    public boolean isStarted() {
        return isStarted;
    }

    public int getCount() {
        AppMethodBeat.i(258422);
        // Returns -1 once finished or before start, because that is when the handler is null.
        int current = isCounting() ? count : -1;
        AppMethodBeat.o(258422);
        return current;
    }

    public boolean isCounting() {
        return handler != null;
    }

    private class CountHandler extends Handler {

        public CountHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            AppMethodBeat.i(258419);
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_COUNT: {
                    long past = System.currentTimeMillis() - startMills;
                    // Integer division truncates the elapsed time, so 2999 ms counts as 2 seconds
                    // passed.
                    int temp = start - (int) (past / 1000);

                    // Clamps to zero and schedules no further tick. onCount(0) is called within
                    // this same message, so it always arrives before the queued onFinish.
                    if (temp <= 0) {
                        temp = 0;
                        sendEmptyMessage(MSG_FINISH);
                    } else {
                        sendEmptyMessageDelayed(MSG_COUNT, 50);
                    }

                    if (count != temp) {
                        count = temp;
                        if (callback != null) {
                            callback.onCount(CountDown.this, count);
                        }
                    }
                    break;
                }

                case MSG_FINISH: {
                    if (callback != null) {
                        callback.onFinish(CountDown.this);
                    }
                    // Clearing the handler makes isCounting false and lets start run again;
                    // isStarted is not reset and stays true.
                    handler = null;
                    callback = null;
                    break;
                }
            }
            AppMethodBeat.o(258419);
        }
    }

    public interface Callback {
        void onCount(CountDown challenge, int leftTime);

        void onFinish(CountDown challenge);
    }
}
