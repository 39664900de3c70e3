package com.lorvonix.lib.im.biz_trade.bean;

/**
 * Body of the "transfer_accounts" card: the transfer and the texts the payer and the payee see.
 */
public class TransferMoneyInfo {
    private TransferDetail transferDetail;
    private TransferShow transferShowForPayer;
    private TransferShow transferShowForPayee;

    public TransferDetail getTransferDetail() {
        return transferDetail;
    }

    public TransferShow getTransferShowForPayer() {
        return transferShowForPayer;
    }

    public TransferShow getTransferShowForPayee() {
        return transferShowForPayee;
    }

    public static class TransferDetail {
        // in cents
        public long transferAmount;
        public long orderBillItemId;
        public long transferTime;
        public String payeeName;
        public String payerName;
        public long payerUId;
        public String transferDescription;
        public long cargoId;
        public long orderId;
        public String loadAddress;
        public String unloadAddress;
        public long orderTime;
        public String truckType;
        public String truckLength;
    }

    public static class TransferShow {
        public String transferWords;
        public String transferTips;
    }
}
