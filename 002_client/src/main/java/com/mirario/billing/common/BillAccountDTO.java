/*
 * Client-side view of an account: id, appId, remaining count and timestamps plus recent detail
 * records, with no secret field.
 */
package com.mirario.billing.common;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

/**
 * 账号信息
 */
@Data
public class BillAccountDTO {

    private Long id;

    private String appId;

    /**
     * 剩余调用次数
     */
    private Integer apiCount;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    /**
     * 最近消耗记录
     */
    private List<BillAccountDetailDTO> details;
}
