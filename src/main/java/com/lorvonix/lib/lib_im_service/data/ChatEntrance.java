package com.lorvonix.lib.lib_im_service.data;

/**
 * Where a chat was opened from; the key travels in intents and message bodies.
 */
public enum ChatEntrance {
    ENTRANCE_OTHER(0, "other"),
    ENTRANCE_MESSAGE_CENTER(1, "inbox"),
    ENTRANCE_NEWIM_CALL_RECORD_HISTORY(2, "call_record_history");

    private final int key;
    private final String pageName;

    ChatEntrance(int key, String pageName) {
        this.key = key;
        this.pageName = pageName;
    }

    public int getKey() {
        return key;
    }

    /**
     * An unknown key is ENTRANCE_OTHER.
     */
    public static ChatEntrance valueOf(int key) {
        for (ChatEntrance entrance : values()) {
            if (entrance.key == key) {
                return entrance;
            }
        }
        return ENTRANCE_OTHER;
    }

    public static String getPageName(ChatEntrance entrance) {
        return entrance.pageName;
    }
}
