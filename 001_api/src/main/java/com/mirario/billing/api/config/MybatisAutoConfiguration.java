/*
 * Registers MyBatis mapper scanning and a pagination interceptor, applying only when both MyBatis
 * session factory classes are on the classpath and after the datasource is configured. Scanning
 * covers only interfaces under com.mirario that carry @Mapper, which is how the account, detail
 * and trace mappers become beans.
 */
package com.mirario.billing.api.config;

import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;
import com.baomidou.mybatisplus.extension.spring.MybatisSqlSessionFactoryBean;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Description mybatis自动配置
 */
@Configuration
//类路径中同时存在SqlSessionFactory和MybatisSqlSessionFactoryBean时下面的配置才生效
@ConditionalOnClass({SqlSessionFactory.class, MybatisSqlSessionFactoryBean.class})
//在数据源自动配置执行之后配置
@AutoConfigureAfter(DataSourceAutoConfiguration.class)

@MapperScan(value = "com.mirario", annotationClass = Mapper.class)
public class MybatisAutoConfiguration {

    /**
     * 分页插件，selectPage 依赖它做 limit 与 count
     */
    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        // One MybatisPlusInterceptor holds its inner interceptors in the order they are added, so
        // any further inner interceptor belongs here before the return.
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor());
        return interceptor;
    }

}
