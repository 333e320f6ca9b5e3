/*
 * Uniform reply of code, message and data map, assembled by chaining the fluent methods, each of
 * which sets one field and returns the same instance.
 */
package com.mirario.billing.response;

import cn.hutool.core.bean.BeanUtil;

import java.util.Map;

import lombok.Data;

/**
 * 计费接口统一返回体
 */
@Data
public class BillingResponse {

    private Integer code;

    private String message;

    private Map<String, Object> data;

    public static BillingResponse ok() {
        return new BillingResponse().code(BillingResponseEnum.SUCCESS.getCode())
            .message(BillingResponseEnum.SUCCESS.getMessage());
    }

    public BillingResponse code(Integer code) {
        this.code = code;
        return this;
    }

    public BillingResponse message(String message) {
        this.message = message;
        return this;
    }

    /**
     * Replaces data with the bean's properties as a map, so a remainCount property becomes the key
     * clients read.
     */
    public BillingResponse data(Object bean) {
        this.data = BeanUtil.beanToMap(bean);
        return this;
    }
}
