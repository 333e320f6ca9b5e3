/*
 * Immutable result of a billing call that holds the server's usage count, remaining count and
 * serial number, and checks whether the remaining count still permits a call.
 */
package com.mirario.billing.client;

public class BillingApiResp {
    /**
     * 使用频次
     */
    private final Integer     currentCount;
    /**
     * 剩余次数
     */
    private final Integer     remainCount;
    /**
     * 流水号
     */
    private final String      serialNumber;

    public BillingApiResp(Integer currentCount, Integer remainCount, String serialNumber) {
        this.currentCount = currentCount;
        this.remainCount = remainCount;
        this.serialNumber = serialNumber;
    }

    public Integer getCurrentCount() {
        return currentCount;
    }

    public Integer getRemainCount() {
        return remainCount;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * 尝试获取调用权限
     *
     * @return true:有权限调用，false:无权限
     */
    public boolean tryAcquire() {
        // A remaining count of zero still passes and only a negative value fails; auto-unboxing
        // throws NullPointerException if remainCount is null.
        return remainCount >= 0;
    }

    @Override
    public String toString() {
        return "CompareApiBillingResp{" + "totalCount=" + currentCount + ", remainCount="
               + remainCount + ", serialNumber='" + serialNumber + '\'' + '}';
    }
}
