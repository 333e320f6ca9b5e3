/*
 * Operations a billing service client offers: deduct counts before a call, return counts against a
 * serial number, attach trace ids to a serial number, and read the account and one page of its
 * details, each able to throw IOException.
 */
package com.mirario.billing.client;

import com.mirario.billing.common.BillAccountDTO;
import com.mirario.billing.common.BillAccountDetailDTO;
import com.mirario.billing.common.BillPage;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface BillingClient {

    /**
     * 尝试消费，扣减次数
     */
    BillingApiResp tryAcquire(int compareCount, Map<String, String> params) throws IOException;

    /**
     * 返还次数
     */
    BillingApiResp stopLoss(int stopCount, String serialNumber, Map<String, String> params) throws IOException;

    /**
     * Sends the trace ids together with a serial number, such as one taken from a tryAcquire
     * result.
     */
    void logTrace(List<String> traceIds, String serialNumber) throws IOException;

    BillAccountDTO queryAccount() throws IOException;

    BillPage<BillAccountDetailDTO> queryAccountDetails(int page, int pageSize) throws IOException;
}
