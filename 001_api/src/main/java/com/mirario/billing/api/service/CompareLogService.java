/*
 * Declares how a set of trace ids is recorded against one serial number.
 */
package com.mirario.billing.api.service;

import com.mirario.billing.api.CompareTraceParam;

public interface CompareLogService {
    void trace(CompareTraceParam param);
}
