/*
 * Stored account holding app credentials and the remaining call count; createTime and updateTime
 * are marked for MyBatis-Plus automatic fill on insert and on update.
 */
package com.mirario.billing.api.model;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.TableField;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 账号
 */
@Data
public class BillingAccount {

    private Long id;

    private String appId;

    private String appSecret;

    /**
     * 剩余调用次数
     */
    private Integer apiCount;

    @TableField(fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField(fill = FieldFill.UPDATE)
    private LocalDateTime updateTime;
}
