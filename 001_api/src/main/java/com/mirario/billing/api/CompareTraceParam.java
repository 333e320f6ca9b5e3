/*
 * Request body for the trace-saving endpoint; @Valid rejects it unless both traceIds and
 * serialNumber are non-empty.
 */
package com.mirario.billing.api;

import java.util.List;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class CompareTraceParam {

    /**
     * 追踪ids
     */
    @NotEmpty
    private List<String> traceIds;

    /**
     * 序列号
     */
    @NotEmpty
    private String serialNumber;

}
