/*
 * Unchecked exception with a numeric code; built from a response enum it takes that entry's
 * message and code, built from a message alone its code stays null.
 */
package com.mirario.billing.exception;

import com.mirario.billing.response.BillingResponseEnum;

import lombok.Getter;

/**
 * 计费异常
 */
@Getter
public class BillingException extends RuntimeException {

    private Integer code;

    public BillingException(BillingResponseEnum responseEnum) {
        super(responseEnum.getMessage());
        this.code = responseEnum.getCode();
    }

    public BillingException(String message) {
        super(message);
    }
}
