package com.mirario.billing.api.repo;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.mirario.billing.api.model.BillingAccountDetail;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

/**
 * <p>
 * 账号消耗记录 Mapper 接口
 * </p>
 *
 */
@Mapper
@Repository
public interface BillingAccountDetailMapper extends BaseMapper<BillingAccountDetail> {

}
