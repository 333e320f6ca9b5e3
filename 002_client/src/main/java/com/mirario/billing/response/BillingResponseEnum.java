/*
 * Reply codes paired with messages: SUCCESS uses 200 and the error entries use 1001 to 1004, each
 * code appearing once.
 */
package com.mirario.billing.response;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 计费接口返回码
 */
@Getter
@AllArgsConstructor
public enum BillingResponseEnum {
    SUCCESS(200, "success"),
    COUNT_ENOUGH(1001, "api count not enough"),
    APP_SECRET_ERROR(1002, "appId or appSecret error"),
    SERIAL_NUMBER_ERROR(1003, "serial number error"),
    API_COUNT_ERROR(1004, "return count exceeds the serial number's count");

    private final Integer code;

    private final String message;
}
