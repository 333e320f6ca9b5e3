/*
 * Maintains an API-usage counter under /billing/compare. Charge, deduct and return each take a
 * validated UseApiCountParam body and the appId and appSecret headers, call the matching
 * BillingService method and wrap the resulting counts. Only deduct inspects the result, switching
 * to the COUNT_ENOUGH code and message when the remaining count is negative. The other two report
 * success whenever the service returns.
 */
package com.mirario.billing.api.controller;

import com.mirario.billing.api.UseApiCountParam;
import com.mirario.billing.api.UseApiCountResp;
import com.mirario.billing.api.service.BillingService;
import com.mirario.billing.response.BillingResponse;
import com.mirario.billing.response.BillingResponseEnum;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Description: 计费接口
 */
@RestController
@RequestMapping("billing")
public class BillingController {

    @Autowired
    private BillingService billingService;

    /**
     * 使用api返回调用次数
     *
     * @param param
     * @param appId
     * @param appSecret
     * @return
     */
    @PostMapping("/compare/charge")
    public BillingResponse charge(@RequestBody @Valid UseApiCountParam param,
                                  @RequestHeader String appId,
                                  @RequestHeader String appSecret) {
        // The counts are returned as the service produced them, with no remaining-count check,
        // unlike deduct.
        UseApiCountResp chargeApiCount = billingService.chargeApiCount(param, appId, appSecret);
        return BillingResponse.ok().data(chargeApiCount);
    }

    /**
     * 扣除api调用次数
     *
     * @param param
     * @param appId
     * @param appSecret
     * @return
     */
    @PostMapping("/compare/deduct")
    public BillingResponse preDeduct(@RequestBody @Valid UseApiCountParam param,
                               @RequestHeader String appId,
                               @RequestHeader String appSecret) {
        UseApiCountResp useApiCountResp = billingService.deductApiCount(param, appId, appSecret);
        BillingResponse response = BillingResponse.ok().data(useApiCountResp);

        // A negative remainCount, for example -1, keeps the counts as the response data. Only the
        // code and message are replaced by those of COUNT_ENOUGH, so callers must check the code
        // rather than the data's presence.
        if (useApiCountResp.getRemainCount() < 0) {
            response.message(BillingResponseEnum.COUNT_ENOUGH.getMessage());
            response.code(BillingResponseEnum.COUNT_ENOUGH.getCode());
        }

        return response;
    }

    /**
     * 归还api次数
     *
     * @param param
     * @param appId
     * @param appSecret
     * @return
     */
    @PostMapping("/compare/return")
    public BillingResponse returnApiCount(@RequestBody @Valid UseApiCountParam param,
                                          @RequestHeader String appId,
                                          @RequestHeader String appSecret) {
        // As with charge, the service result is wrapped without inspection.
        UseApiCountResp returnApiCount = billingService.returnApiCount(param, appId, appSecret);
        return BillingResponse.ok().data(returnApiCount);
    }

}
