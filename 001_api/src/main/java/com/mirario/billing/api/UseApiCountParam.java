/*
 * Request body for count-based calls: count is required, while serial number, operator and caller
 * ip may be left out.
 */
package com.mirario.billing.api;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class UseApiCountParam {
    /**
     * 次数
     */
    @NotNull
    private Integer count;

    /**
     * 序列号
     */
    private String serialNumber;

    /**
     * 操作人
     */
    private String operator;

    /**
     * 调用方ip
     */
    private String ip;
}
