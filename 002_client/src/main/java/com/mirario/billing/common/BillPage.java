/*
 * One page of records along with the total, size and current paging values.
 */
package com.mirario.billing.common;

import java.util.List;

import lombok.Data;

/**
 * 分页结果
 */
@Data
public class BillPage<T> {

    private List<T> records;

    private long total;

    private long size;

    private long current;
}
