/*
 * Read-only shape that Gson fills for an intelligent card. At the top it holds the card text and a
 * taskId. It has a list of ButtonListItem, each with a name, a type string and a ButtonContent,
 * and a list of EvaluateListItem choices. No class here has setters or constructors besides the
 * default, so every value comes from deserialisation, and missing fields read as null or 0.
 */
package com.lorvonix.lib.im.biz_cs.bean;

import com.lorvonix.lib.commonbusiness.ymmbase.restful.bean.IGsonBean;

import java.util.List;

/**
 * Card "intelligent_card": a text, its buttons (task, textButton, url, command) and the
 * solved / not-solved choices with the one already chosen (0: none).
 */
public class IntelligentButtonsInfo implements IGsonBean {
    private String text;
    private long taskId;
    /**
     * Read as the stored choice; it stays 0 when nothing has been chosen.
     */
    private int selected;
    /**
     * Either list may be null when the server leaves it out, so a reader must check before
     * iterating.
     */
    private List<ButtonListItem> buttonList;
    private List<EvaluateListItem> uiButtons;

    public String getText() {
        return text;
    }

    public long getTaskId() {
        return taskId;
    }

    public int getSelected() {
        return selected;
    }

    public List<ButtonListItem> getButtonList() {
        return buttonList;
    }

    public List<EvaluateListItem> getUiButtons() {
        return uiButtons;
    }

    public static class ButtonListItem implements IGsonBean {
        private String buttonName;
        /**
         * The type is a plain string, not an enum, so an unknown value still parses; which
         * ButtonContent fields matter depends on it.
         */
        private String buttonType;
        private ButtonContent content;

        public String getButtonName() {
            return buttonName;
        }

        public String getButtonType() {
            return buttonType;
        }

        public ButtonContent getContent() {
            return content;
        }
    }

    /**
     * What a button does: the task and reply to send, the url to open or the command to run.
     */
    public static class ButtonContent implements IGsonBean {
        /**
         * This taskId belongs to the button and is separate from the card-level taskId.
         */
        private long taskId;
        private String taskName;
        private String replyText;
        private String url;
        private String commandType;

        public long getTaskId() {
            return taskId;
        }

        public String getTaskName() {
            return taskName;
        }

        public String getReplyText() {
            return replyText;
        }

        public String getUrl() {
            return url;
        }

        public String getCommandType() {
            return commandType;
        }
    }

    /**
     * One evaluation choice: an int index of the same type as
     * EvaluateIntelligentCardRequest.index, a label in content, and tips text.
     */
    public static class EvaluateListItem implements IGsonBean {
        private int index;
        private String content;
        private String tips;

        public int getIndex() {
            return index;
        }

        public String getContent() {
            return content;
        }

        public String getTips() {
            return tips;
        }
    }
}
