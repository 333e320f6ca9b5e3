/*
 * Declares account lookups in two forms, by app id and secret or by account id alone, each
 * returning either the account with one page of its detail records or just a page of details.
 */
package com.mirario.billing.api.service;

import com.mirario.billing.common.BillAccountDTO;
import com.mirario.billing.common.BillAccountDetailDTO;
import com.mirario.billing.common.BillPage;

public interface BillingAccountService {

    BillAccountDTO queryAccountInfo(int page, int pageSize, String appId, String appSecret);

    BillPage<BillAccountDetailDTO> queryAccountDetails(Integer page, Integer pageSize, String appId, String appSecret);

    BillAccountDTO queryAccountInfo(Integer page, Integer pageSize, Long accountId);

    BillPage<BillAccountDetailDTO> queryAccountDetails(Integer page, Integer pageSize, Long accountId);
}
