/*
 * Carries a call record as plain fields, each with a getter and setter and no checks, so whatever
 * a caller sets is kept as given. Unset numbers stay 0 and unset strings stay null. The type is
 * always CALL, the last constant of IMEnumMsgType, so a stored body of this class has code 8.
 */
package com.lorvonix.lib.im.sdk.msg.msgbody;

import com.lorvonix.lib.im.sdk.msg.enums.IMEnumMsgType;

/**
 * A phone call record between the two sides, about a cargo.
 */
public class IMCallMsgBody extends IMMsgBody {
    /**
     * The cargo the call concerns; 0 until set.
     */
    private long cargoId;
    private boolean visualContactCargo;
    private long callDuration;
    /**
     * The two ends of the call, each paired with a location string below; the four are set
     * separately, so a number may be present without its location.
     */
    private String calledNum;
    private String callerNum;
    private String calledNumLocation;
    private String callerNumLocation;
    /**
     * Kept as a raw int; nothing here limits or names its values.
     */
    private int callerRole;
    /**
     * False until setHangUp is called.
     */
    private boolean hangUp;

    public long getCargoId() {
        return cargoId;
    }

    public void setCargoId(long cargoId) {
        this.cargoId = cargoId;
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

    public String getCalledNum() {
        return calledNum;
    }

    public void setCalledNum(String calledNum) {
        this.calledNum = calledNum;
    }

    public String getCallerNum() {
        return callerNum;
    }

    public void setCallerNum(String callerNum) {
        this.callerNum = callerNum;
    }

    public String getCalledNumLocation() {
        return calledNumLocation;
    }

    public void setCalledNumLocation(String calledNumLocation) {
        this.calledNumLocation = calledNumLocation;
    }

    public String getCallerNumLocation() {
        return callerNumLocation;
    }

    public void setCallerNumLocation(String callerNumLocation) {
        this.callerNumLocation = callerNumLocation;
    }

    public int getCallerRole() {
        return callerRole;
    }

    public void setCallerRole(int callerRole) {
        this.callerRole = callerRole;
    }

    public boolean isHangUp() {
        return hangUp;
    }

    public void setHangUp(boolean hangUp) {
        this.hangUp = hangUp;
    }

    /**
     * Must stay CALL, since the ordinal is the stored body type code.
     */
    @Override
    public IMEnumMsgType getMsgType() {
        return IMEnumMsgType.CALL;
    }
}
