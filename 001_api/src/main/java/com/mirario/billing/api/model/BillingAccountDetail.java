/*
 * Stored ledger row for one change to an account's count: the count moved, the balance left
 * afterwards, a BillType code, and the serial number, operator and caller ip; createTime is
 * auto-filled on insert.
 */
package com.mirario.billing.api.model;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.TableField;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 账号消耗记录
 */
@Data
public class BillingAccountDetail {

    private Long id;

    private Long accountId;

    /**
     * 流水号
     */
    private String serialNumber;

    /**
     * 本次次数
     */
    private Integer apiCount;

    /**
     * 本次之后的剩余次数
     */
    private Integer balanceApiCount;

    /**
     * 类型，见 BillType
     */
    private Integer type;

    private String operator;

    private String ip;

    @TableField(fill = FieldFill.INSERT)
    private LocalDateTime createTime;
}
