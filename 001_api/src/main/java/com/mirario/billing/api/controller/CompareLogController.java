/*
 * Accepts POST /compare-log/trace with a validated CompareTraceParam and hands it to
 * CompareLogService.trace. The endpoint answers with an empty success response once that call
 * returns without throwing.
 */
package com.mirario.billing.api.controller;

import com.mirario.billing.api.CompareTraceParam;
import com.mirario.billing.api.service.CompareLogService;
import com.mirario.billing.response.BillingResponse;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("compare-log")
public class CompareLogController {

    @Autowired
    private CompareLogService compareLogService;

    /**
     * 保存指定traceId日志
     *
     * @param param
     * @return
     */
    @PostMapping("trace")
    public BillingResponse trace(@RequestBody @Valid CompareTraceParam param) {
        // A body with empty traceIds or serialNumber fails validation before this method runs.
        compareLogService.trace(param);
        return BillingResponse.ok();
    }

}
