package com.mirario.billing.api.repo;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.mirario.billing.api.model.BillingAccount;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

/**
 * <p>
 * 账号 Mapper 接口
 * </p>
 *
 */
@Mapper
@Repository
public interface BillingAccountMapper extends BaseMapper<BillingAccount> {

}
