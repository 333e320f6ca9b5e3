/*
 * Declares deduct, return and charge operations on an account's API call count, each checked
 * against an app id and secret.
 */
package com.mirario.billing.api.service;

import com.mirario.billing.api.UseApiCountParam;
import com.mirario.billing.api.UseApiCountResp;

public interface BillingService {

    UseApiCountResp deductApiCount(UseApiCountParam param, String appId, String appSecret);

    UseApiCountResp returnApiCount(UseApiCountParam param, String appId, String appSecret);

    UseApiCountResp chargeApiCount(UseApiCountParam param, String appId, String appSecret);
}
