/*
 * Carries one transfer to TransferDetailActivity as an intent extra, which is why it implements
 * Serializable. It is filled only through setters. The bill item id and the payer's user id have
 * no getters and are not read by the detail screen.
 */
package com.lorvonix.lib.im.ui.transfer;

import java.io.Serializable;

/**
 * The transfer shown by TransferDetailActivity; the amount is in cents.
 */
public class TransferBean implements Serializable {
    private long orderBillItemId;
    /**
     * In cents. The detail screen divides by 100, so 12345 is shown as ¥123.45.
     */
    private long transferAmount;
    /**
     * Passed unchanged to TradeInfoFormatter.getFormatTime for display.
     */
    private long transferTime;
    private String payee;
    private String payer;
    private long payerUId;
    private String transferDescription;

    public void setOrderBillItemId(long orderBillItemId) {
        this.orderBillItemId = orderBillItemId;
    }

    public void setTransferAmount(long transferAmount) {
        this.transferAmount = transferAmount;
    }

    public void setTransferTime(long transferTime) {
        this.transferTime = transferTime;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }

    public void setPayerUId(long payerUId) {
        this.payerUId = payerUId;
    }

    public void setTransferDescription(String transferDescription) {
        this.transferDescription = transferDescription;
    }

    public long getTransferAmount() {
        return transferAmount;
    }

    public long getTransferTime() {
        return transferTime;
    }

    public String getPayee() {
        return payee;
    }

    public String getPayer() {
        return payer;
    }

    public String getTransferDescription() {
        return transferDescription;
    }
}
