/*
 * Serves read-only account queries under /account. Each request carries appId and appSecret
 * headers that are passed, with the paging values, to BillingAccountService. /info returns the
 * account summary and /details a page of consumption records, each wrapped in a success
 * BillingResponse.
 */
package com.mirario.billing.api.controller;

import com.mirario.billing.api.service.BillingAccountService;
import com.mirario.billing.common.BillAccountDTO;
import com.mirario.billing.common.BillAccountDetailDTO;
import com.mirario.billing.common.BillPage;
import com.mirario.billing.response.BillingResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/account")
public class AccountController {

    @Autowired
    private BillingAccountService billingAccountService;

    /**
     * 账户信息
     *
     * @param appId
     * @param appSecret
     * @param page
     * @param pageSize
     * @return
     */
    @GetMapping("/info")
    public BillingResponse info(
            @RequestHeader String appId,
            @RequestHeader String appSecret,
            @RequestParam(required = false, defaultValue = "0") Integer page,
            @RequestParam(required = false, defaultValue = "5") Integer pageSize) {

        // The controller checks no credentials itself. A request with no query parameters asks the
        // service for page 0 with pageSize 5.
        BillAccountDTO billAccount = billingAccountService.queryAccountInfo(page, pageSize, appId, appSecret);

        return BillingResponse.ok().data(billAccount);
    }

    /**
     * 消耗量记录
     *
     * @param appId
     * @param appSecret
     * @param page
     * @param pageSize
     * @return
     */
    @GetMapping("/details")
    public BillingResponse details(
            @RequestHeader String appId,
            @RequestHeader String appSecret,
            @RequestParam(required = false, defaultValue = "0") Integer page,
            @RequestParam(required = false, defaultValue = "5") Integer pageSize) {

        // The same defaults apply here. The service returns a BillPage of detail records, which is
        // placed unchanged in the response data.
        BillPage<BillAccountDetailDTO> accountDetails = billingAccountService.queryAccountDetails(page, pageSize, appId, appSecret);

        return BillingResponse.ok().data(accountDetails);
    }

}
