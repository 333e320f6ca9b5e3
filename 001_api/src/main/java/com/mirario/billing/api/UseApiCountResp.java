/*
 * Counts returned by the charge, deduct and return endpoints, tagged with the request's serial
 * number.
 */
package com.mirario.billing.api;

import lombok.Data;

@Data
public class UseApiCountResp {
    /**
     * 当前已调用量
     */
    private Integer currentCount;

    /**
     * 当前剩余量
     */
    private Integer remainCount;

    /**
     * 序列号
     */
    private String serialNumber;
}
