/*
 * Row linking one trace id to a serial number, so several trace ids for one serial number become
 * separate rows.
 */
package com.mirario.billing.api.model;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.TableField;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 比对流程日志追踪
 */
@Data
public class CompareTrace {

    private Long id;

    private String traceId;

    private String serialNumber;

    @TableField(fill = FieldFill.INSERT)
    private LocalDateTime createTime;
}
