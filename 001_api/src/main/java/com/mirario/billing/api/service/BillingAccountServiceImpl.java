/*
 * Reads an account's balance and its detail history with MyBatis-Plus mappers, then maps the
 * entities into the common DTO and page types. The credential variants first load the account
 * whose app_id and app_secret both match and throw APP_SECRET_ERROR when none does. The id
 * variants skip that step and use the given accountId directly. Every variant pages the detail
 * rows for one account, newest create_time first, and copies each row into a BillAccountDetailDTO
 * by matching property names. Nothing is cached between calls, and each call runs its own queries.
 */
package com.mirario.billing.api.service;

import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.mirario.billing.api.model.BillingAccount;
import com.mirario.billing.api.model.BillingAccountDetail;
import com.mirario.billing.api.repo.BillingAccountDetailMapper;
import com.mirario.billing.api.repo.BillingAccountMapper;
import com.mirario.billing.common.BillAccountDTO;
import com.mirario.billing.common.BillAccountDetailDTO;
import com.mirario.billing.common.BillPage;
import com.mirario.billing.exception.BillingException;
import com.mirario.billing.response.BillingResponseEnum;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BillingAccountServiceImpl implements BillingAccountService {

    @Autowired
    BillingAccountMapper accountMapper;
    @Autowired
    BillingAccountDetailMapper billingAccountDetailMapper;

    @Override
    public BillAccountDTO queryAccountInfo(int page, int pageSize, String appId, String appSecret) {
        QueryWrapper<BillingAccount> accountQueryWrapper = new QueryWrapper<>();
        accountQueryWrapper.eq("app_id", appId);
        accountQueryWrapper.eq("app_secret", appSecret);
        BillingAccount account = accountMapper.selectOne(accountQueryWrapper);
        // Both columns must match in the same row, so a wrong secret and an unknown app id give
        // the same error.
        if (account == null) {
            throw new BillingException(BillingResponseEnum.APP_SECRET_ERROR);
        }

        QueryWrapper<BillingAccountDetail> detailQueryWrapper = new QueryWrapper<>();
        // The filter uses the id of the account that was found, not a caller value, so only that
        // account's rows come back.
        detailQueryWrapper.eq("account_id", account.getId());
        detailQueryWrapper.orderByDesc("create_time");
        // MyBatis-Plus page numbers start at 1, so page 2 with pageSize 10 asks for rows 11 to 20
        // in descending create_time order.
        Page<BillingAccountDetail> accountPage = new Page<>(page, pageSize);
        final Page<BillingAccountDetail> billingAccountDetailPage = billingAccountDetailMapper.selectPage(accountPage, detailQueryWrapper);
        // The account fields are copied by property name, and the details list is filled
        // afterwards from the converted page records.
        BillAccountDTO billAccount = BeanUtil.copyProperties(account, BillAccountDTO.class);
        List<BillAccountDetailDTO> accountDetails = billingAccountDetailPage.getRecords().stream().map(x -> BeanUtil.copyProperties(x, BillAccountDetailDTO.class)).collect(Collectors.toList());
        billAccount.setDetails(accountDetails);
        return billAccount;
    }

    @Override
    public BillAccountDTO queryAccountInfo(Integer page, Integer pageSize, Long accountId) {
        QueryWrapper<BillingAccountDetail> detailQueryWrapper = new QueryWrapper<>();
        detailQueryWrapper.eq("account_id", accountId);
        detailQueryWrapper.orderByDesc("create_time");
        // The boxed page and pageSize are unboxed here into the Page constructor, so a null value
        // for either throws NullPointerException.
        Page<BillingAccountDetail> accountPage = new Page<>(page, pageSize);
        final Page<BillingAccountDetail> billingAccountDetailPage = billingAccountDetailMapper.selectPage(accountPage, detailQueryWrapper);
        BillingAccount account = accountMapper.selectById(accountId);
        BillAccountDTO billAccount = BeanUtil.copyProperties(account, BillAccountDTO.class);
        List<BillAccountDetailDTO> accountDetails = billingAccountDetailPage.getRecords().stream().map(x -> BeanUtil.copyProperties(x, BillAccountDetailDTO.class)).collect(Collectors.toList());
        billAccount.setDetails(accountDetails);
        return billAccount;
    }

    @Override
    public BillPage<BillAccountDetailDTO> queryAccountDetails(Integer page, Integer pageSize, String appId, String appSecret) {
        QueryWrapper<BillingAccount> accountQueryWrapper = new QueryWrapper<>();
        accountQueryWrapper.eq("app_id", appId);
        accountQueryWrapper.eq("app_secret", appSecret);
        BillingAccount account = accountMapper.selectOne(accountQueryWrapper);
        if (account == null) {
            throw new BillingException(BillingResponseEnum.APP_SECRET_ERROR);
        }

        QueryWrapper<BillingAccountDetail> detailQueryWrapper = new QueryWrapper<>();
        detailQueryWrapper.eq("account_id", account.getId());
        detailQueryWrapper.orderByDesc("create_time");
        Page<BillingAccountDetail> accountPage = new Page<>(page, pageSize);
        final Page<BillingAccountDetail> billingAccountDetailPage = billingAccountDetailMapper.selectPage(accountPage, detailQueryWrapper);
        // paging info is copied; records are converted to DTOs separately
        BillPage<BillAccountDetailDTO> billPage = BeanUtil.copyProperties(billingAccountDetailPage, BillPage.class, "records");
        List<BillAccountDetailDTO> accountDetails = billingAccountDetailPage.getRecords().stream().map(x -> BeanUtil.copyProperties(x, BillAccountDetailDTO.class)).collect(Collectors.toList());
        billPage.setRecords(accountDetails);
        return billPage;
    }

    @Override
    public BillPage<BillAccountDetailDTO> queryAccountDetails(Integer page, Integer pageSize, Long accountId) {
        QueryWrapper<BillingAccountDetail> detailQueryWrapper = new QueryWrapper<>();
        detailQueryWrapper.eq("account_id", accountId);
        detailQueryWrapper.orderByDesc("create_time");
        Page<BillingAccountDetail> accountPage = new Page<>(page, pageSize);
        final Page<BillingAccountDetail> billingAccountDetailPage = billingAccountDetailMapper.selectPage(accountPage, detailQueryWrapper);
        // Leaving out "records" keeps the entity list from being copied into the BillPage, so the
        // next lines can set the DTO list in its place.
        BillPage<BillAccountDetailDTO> billPage = BeanUtil.copyProperties(billingAccountDetailPage, BillPage.class, "records");
        List<BillAccountDetailDTO> accountDetails = billingAccountDetailPage.getRecords().stream().map(x -> BeanUtil.copyProperties(x, BillAccountDetailDTO.class)).collect(Collectors.toList());
        billPage.setRecords(accountDetails);
        return billPage;
    }

}
