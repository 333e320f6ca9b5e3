package com.mirario.billing.api.repo;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.mirario.billing.api.model.CompareTrace;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

/**
 * <p>
 * 比对流程日志追踪 Mapper 接口
 * </p>
 *
 */
@Mapper
@Repository
public interface CompareTraceMapper extends BaseMapper<CompareTrace> {

}
