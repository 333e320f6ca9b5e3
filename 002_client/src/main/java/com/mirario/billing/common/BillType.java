package com.mirario.billing.common;

/**
 * 账号消耗记录类型
 */
public class BillType {
    /**
     * 扣除api调用次数
     */
    public static final int DEDUCT_API_COUNT = 1;
    /**
     * 归还api调用次数
     */
    public static final int RETURN_API_COUNT = 2;
    /**
     * 充值api调用次数
     */
    public static final int CHARGE_API_COUNT = 3;
}
