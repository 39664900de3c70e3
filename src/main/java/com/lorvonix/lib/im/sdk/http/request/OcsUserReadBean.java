package com.lorvonix.lib.im.sdk.http.request;

import java.util.List;

/**
 * The messages read from one customer-service agent.
 */
public class OcsUserReadBean {
    private String customerServiceNumber;
    private List<String> outSeqIDs;

    public void setCustomerServiceNumber(String customerServiceNumber) {
        this.customerServiceNumber = customerServiceNumber;
    }

    public void setOutSeqIDs(List<String> outSeqIDs) {
        this.outSeqIDs = outSeqIDs;
    }
}
