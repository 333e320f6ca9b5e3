/*
 * Records links between trace ids and a billing serial number. Each trace id in the parameter
 * becomes its own CompareTrace row that carries the shared serial number. Only compareTraceMapper
 * is used, for its inserts.
 */
package com.mirario.billing.api.service;

import com.mirario.billing.api.CompareTraceParam;
import com.mirario.billing.api.model.CompareTrace;
import com.mirario.billing.api.repo.BillingAccountDetailMapper;
import com.mirario.billing.api.repo.CompareTraceMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CompareLogServiceImpl implements CompareLogService {

    private static final Logger log = LoggerFactory.getLogger(CompareLogServiceImpl.class);

    @Autowired
    private BillingAccountDetailMapper billingAccountDetailMapper;

    @Autowired
    private CompareTraceMapper compareTraceMapper;

    @Override
    public void trace(CompareTraceParam param) {
        // Each id gets its own insert, so an empty list stores nothing, a null list throws on
        // iteration, and repeated ids each reach insert.
        for (String traceId : param.getTraceIds()) {
            CompareTrace compareTrace = new CompareTrace();
            compareTrace.setTraceId(traceId);
            compareTrace.setSerialNumber(param.getSerialNumber());
            compareTraceMapper.insert(compareTrace);
        }
    }
}
