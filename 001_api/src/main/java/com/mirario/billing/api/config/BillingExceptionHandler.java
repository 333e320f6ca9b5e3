/*
 * Turns a BillingException escaping a controller into a BillingResponse body with the exception's
 * code and message; an exception built from a message alone yields a null code.
 */
package com.mirario.billing.api.config;

import com.mirario.billing.exception.BillingException;
import com.mirario.billing.response.BillingResponse;

import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * 将计费异常转换为带错误码的返回体
 */
@RestControllerAdvice
public class BillingExceptionHandler {

    @ExceptionHandler(BillingException.class)
    public BillingResponse billingException(BillingException e) {
        return new BillingResponse().code(e.getCode()).message(e.getMessage());
    }
}
