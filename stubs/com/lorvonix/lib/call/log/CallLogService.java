// Stand-in for the host's call log: keeps a record of each call the user placed (in memory).
package com.lorvonix.lib.call.log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CallLogService {

    private final List<String[]> records = Collections.synchronizedList(new ArrayList<>());

    public void callLog(String businessType, String businessId, String phoneNumber) {
        records.add(new String[]{businessType, businessId, phoneNumber});
    }

    /** The calls recorded so far, each {businessType, businessId, phoneNumber}. */
    public List<String[]> getRecords() {
        return new ArrayList<>(records);
    }
}
