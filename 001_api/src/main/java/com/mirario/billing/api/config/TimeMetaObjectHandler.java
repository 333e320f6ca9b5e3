/*
 * Stamps audit times automatically: MyBatis-Plus calls insertFill before inserts and updateFill
 * before updates on entities whose fields are marked for auto-fill.
 */
package com.mirario.billing.api.config;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;

import java.time.LocalDateTime;

import org.apache.ibatis.reflection.MetaObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class TimeMetaObjectHandler implements MetaObjectHandler {
    private static final Logger log = LoggerFactory.getLogger(TimeMetaObjectHandler.class);

    @Override
    public void insertFill(MetaObject metaObject) {
        // The strict fill sets createTime to now only when the entity has that LocalDateTime field
        // and it is still null.
        this.strictInsertFill(metaObject, "createTime",
            LocalDateTime::now, LocalDateTime.class);
    }

    @Override
    public void updateFill(MetaObject metaObject) {
        // updateTime is handled the same way, so an explicitly set value is kept.
        this.strictUpdateFill(metaObject, "updateTime",
            LocalDateTime::now, LocalDateTime.class);
    }

}
