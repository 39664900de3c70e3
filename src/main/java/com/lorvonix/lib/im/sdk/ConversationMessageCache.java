/*
 * Keeps chat messages in memory, indexed two ways: by message id for lookup and by local time for
 * ordered reads. Every public method is synchronized on the cache, so the three maps change
 * together: messages and idTimeMap hold one entry per id, and sortedMessages holds each time key
 * once, with a single message or a list of messages sharing that time as its value. addMessage and
 * removeMessage keep the maps in step, and getAllMessages and getLastMessage read the tree in
 * ascending time order.
 */
package com.lorvonix.lib.im.sdk;

import com.lorvonix.lib.commonbusiness.ymmbase.util.StringUtil;
import com.lorvonix.lib.im.sdk.msg.IMMsg;
import com.lorvonix.lib.log.statistics.Ymmlog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ConversationMessageCache {
    private static final String TAG = "ConversationMessageCache";

    // 按时间排序，值为单条 IMMsg 或同一时间的 List<IMMsg>
    TreeMap<Long, Object> sortedMessages = new TreeMap<>(new MessageComparator());
    /**
     * Message id to message; used for lookup and to notice when the same id is added again.
     */
    Map<String, IMMsg> messages = new HashMap<>();
    /**
     * Message id to the time key it was filed under, so removal finds its tree entry without
     * scanning.
     */
    Map<String, Long> idTimeMap = new HashMap<>();
    /**
     * Set once two messages share a time; tells removal and getAllMessages that tree values may be
     * lists.
     */
    boolean hasDuplicateTime = false;

    final boolean sortByServerTime = false;

    /**
     * Orders time keys ascending, so lastEntry holds the newest time.
     */
    class MessageComparator implements Comparator<Long> {
        @Override
        public int compare(Long t1, Long t2) {
            long diff = t1 - t2;
            if (diff > 0) {
                return 1;
            } else if (diff == 0) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    public synchronized IMMsg getMessage(String messageId) {
        IMMsg message = null;
        if (!StringUtil.isEmpty(messageId)) {
            message = messages.get(messageId);
        }
        return message;
    }

    public synchronized void addMessages(List<IMMsg> msgs) {
        for (IMMsg msg : msgs) {
            addMessage(msg);
        }
    }

    public synchronized void addMessage(IMMsg msg) {
        if (msg == null) {
            return;
        }
        // Messages with local time 0 or -1, or with no id, are dropped, since they cannot be filed
        // in the tree or the id map.
        if (msg.getLocalTime() == 0 || msg.getLocalTime() == -1 || msg.getMsgId() == null
                || msg.getMsgId().isEmpty()) {
            return;
        }
        Ymmlog.i(TAG, "addMessage: " + msg);

        // Outgoing messages whose messageShowType attribute is 2 are not cached; a missing
        // attribute defaults to 1 and passes.
        if (!msg.isDirectionReceive() && (msg.getAttribute("messageShowType", Integer.valueOf(1)).intValue() == 2)) {
            //不允许缓存发出去的系统消息
            return;
        }

        //check exist msg
        String msgId = msg.getMsgId();
        // Adding an id again first removes the old copy, so the message is refiled under the new
        // time instead of appearing twice.
        if (messages.containsKey(msgId)) {
            removeMessage(msgId);
        }

        long localTime = msg.getLocalTime();
        // A message at a time already taken turns that slot into a list in arrival order: A then B
        // at time 100 gives 100 -> [A, B], and a later C at 100 is appended to the same list.
        if (sortedMessages.containsKey(localTime)) {
            hasDuplicateTime = true;
            Object vo = sortedMessages.get(localTime);
            if (vo != null) {
                if (vo instanceof IMMsg) {
                    List<IMMsg> mlist = new LinkedList<IMMsg>();
                    IMMsg oldMsg = (IMMsg) vo;
                    mlist.add(oldMsg);
                    mlist.add(msg);
                    sortedMessages.put(localTime, mlist);
                } else if (vo instanceof List) {
                    List<IMMsg> mlist = (List<IMMsg>) vo;
                    mlist.add(msg);
                }
            }
        } else {
            sortedMessages.put(localTime, msg);
        }

        messages.put(msgId, msg);
        idTimeMap.put(msgId, localTime);
    }

    public synchronized void removeMessage(String messageId) {
        if (messageId == null || messageId.isEmpty()) {
            return;
        }
        IMMsg msg = messages.get(messageId);
        if (msg == null) {
            return;
        }
        Long localTime = idTimeMap.get(messageId);
        if (localTime != null) {
            // With no shared times every value is a single message, so the whole key is dropped;
            // with shared times only this id is taken out of its list, while a slot holding one
            // message is dropped whole.
            if (hasDuplicateTime && sortedMessages.containsKey(localTime)) {
                Object vo = sortedMessages.get(localTime);
                if (vo instanceof List) {
                    List<IMMsg> mlist = (List<IMMsg>) vo;
                    for (IMMsg m : mlist) {
                        if (m != null && m.getMsgId() != null && m.getMsgId().equals(messageId)) {
                            // The break must stay: continuing to iterate after remove would throw
                            // ConcurrentModificationException. A list emptied here is removed
                            // from the tree below.
                            mlist.remove(m);
                            break;
                        }
                    }
                    if (mlist.isEmpty()) {
                        sortedMessages.remove(localTime);
                    }
                } else {
                    sortedMessages.remove(localTime);
                }
            } else {
                sortedMessages.remove(localTime);
            }


            idTimeMap.remove(messageId);
        }
        messages.remove(messageId);
    }

    /**
     * 移除所有不存储的消息
     */
    public synchronized void removeNotStoreMessages() {
        // Iterates over a copy because removeMessage deletes from messages, and changing the live
        // map during iteration would throw.
        Map<String, IMMsg> mapcopy = new HashMap<>(messages);
        for (IMMsg msg : mapcopy.values()) {
            if (msg.getStoreTag() == 2) {
                removeMessage(msg.getMsgId());
            }
        }
        mapcopy.clear();
    }

    public synchronized List<IMMsg> getAllMessages() {
        List<IMMsg> msgs = new ArrayList<IMMsg>();
        // Without shared times each value is a single message and is cast directly; otherwise
        // lists are flattened in place, keeping time order and, within one time, arrival order.
        if (!hasDuplicateTime) {
            for (Object vo : sortedMessages.values()) {
                msgs.add((IMMsg) vo);
            }
        } else {
            for (Object vo : sortedMessages.values()) {
                if (vo == null) {
                    continue;
                }
                if (vo instanceof List) {
                    msgs.addAll((List<IMMsg>) vo);
                } else {
                    IMMsg msg = (IMMsg) vo;
                    msgs.add(msg);
                }
            }
        }
        return msgs;
    }

    public synchronized IMMsg getLastMessage() {
        if (sortedMessages.isEmpty()) {
            return null;
        }

        // The last entry is the greatest time; when several messages share it, the one added last
        // is returned.
        Object vo = sortedMessages.lastEntry().getValue();
        if (vo == null) {
            return null;
        }
        if (vo instanceof IMMsg) {
            return (IMMsg) vo;
        } else if (vo instanceof List) {
            List<IMMsg> mlist = (List<IMMsg>) vo;
            if (mlist.size() > 0) {
                return mlist.get(mlist.size() - 1);
            }
        }
        return null;
    }

    public synchronized void clear() {
        sortedMessages.clear();
        messages.clear();
        idTimeMap.clear();
    }

    public synchronized boolean isEmpty() {
        return sortedMessages.isEmpty();
    }
}
