/*
 * A plain bean for a call record, with type code 9 among the message bodies. Each field has a
 * getter and a setter, and the class has no other logic.
 */
package com.lorvonix.lib.im.base.bean.msg;

/**
 * A call record: who called whom, where from, for which cargo and how long.
 */
public class YmmCallMsgBody extends YmmMsgBody {

    /**
     * The boolean getters use the is prefix, so bean-style tools see these properties under their
     * names without it.
     */
    private boolean visualContactCargo;
    private long callDuration;
    private boolean hangUp;
    /**
     * A bare int that this class never interprets.
     */
    private int callerRole;
    /**
     * Numbers and locations come in called and caller pairs, each location a free string beside
     * its number.
     */
    private String calledNum;
    private String calledNumLocation;
    private String callerNum;
    private String callerNumLocation;

    @Override
    public int getMsgType() {
        // Audio uses 5, action 7 and card 8.
        return 9;
    }

    public boolean isVisualContactCargo() {
        return visualContactCargo;
    }

    public void setVisualContactCargo(boolean visualContactCargo) {
        this.visualContactCargo = visualContactCargo;
    }

    public long getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(long callDuration) {
        this.callDuration = callDuration;
    }

    public boolean isHangUp() {
        return hangUp;
    }

    public void setHangUp(boolean hangUp) {
        this.hangUp = hangUp;
    }

    public int getCallerRole() {
        return callerRole;
    }

    public void setCallerRole(int callerRole) {
        this.callerRole = callerRole;
    }

    public String getCalledNum() {
        return calledNum;
    }

    public void setCalledNum(String calledNum) {
        this.calledNum = calledNum;
    }

    public String getCalledNumLocation() {
        return calledNumLocation;
    }

    public void setCalledNumLocation(String calledNumLocation) {
        this.calledNumLocation = calledNumLocation;
    }

    public String getCallerNum() {
        return callerNum;
    }

    public void setCallerNum(String callerNum) {
        this.callerNum = callerNum;
    }

    public String getCallerNumLocation() {
        return callerNumLocation;
    }

    public void setCallerNumLocation(String callerNumLocation) {
        this.callerNumLocation = callerNumLocation;
    }
}
