/*
 * Changes an account's API call balance and records each change as a detail row. Each public
 * method first loads the account by app id and secret through validateAccount. It then computes
 * the new balance, writes it back with updateById, and calls insertDetail to store the change with
 * a new serial number. Both writes run in one transaction per call. The response carries the
 * balance before and after the change and the serial number, and returnApiCount later uses that
 * serial number to find the original record.
 */
package com.mirario.billing.api.service;

import cn.hutool.core.lang.Snowflake;
import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.mirario.billing.api.UseApiCountParam;
import com.mirario.billing.api.UseApiCountResp;
import com.mirario.billing.api.model.BillingAccount;
import com.mirario.billing.api.model.BillingAccountDetail;
import com.mirario.billing.api.repo.BillingAccountDetailMapper;
import com.mirario.billing.api.repo.BillingAccountMapper;
import com.mirario.billing.common.BillType;
import com.mirario.billing.exception.BillingException;
import com.mirario.billing.response.BillingResponseEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class BillingServiceImpl implements BillingService {

    private static final Logger log = LoggerFactory.getLogger(BillingServiceImpl.class);

    @Autowired
    private BillingAccountMapper accountMapper;
    @Autowired
    private BillingAccountDetailMapper billingAccountDetailMapper;


    @Override
    @Transactional
    public UseApiCountResp deductApiCount(UseApiCountParam param, String appId, String appSecret) {
        UseApiCountResp preDeduct = new UseApiCountResp();
        BillingAccount account = validateAccount(appId, appSecret);
        preDeduct.setCurrentCount(account.getApiCount());

        int remainCount = account.getApiCount() - param.getCount();
        // insufficient balance: report the shortfall without deducting
        if (remainCount < 0) {
            // With a balance of 10 and a count of 30, remainCount is -20. No update or detail row
            // is written, and the serial number in the response is left unset.
            preDeduct.setRemainCount(remainCount);
            return preDeduct;
        }
        preDeduct.setRemainCount(remainCount);
        account.setApiCount(remainCount);

        accountMapper.updateById(account);

        final BillingAccountDetail billingAccountDetail = insertDetail(param, account, remainCount, BillType.DEDUCT_API_COUNT);
        preDeduct.setSerialNumber(billingAccountDetail.getSerialNumber());

        return preDeduct;
    }

    /**
     * Shared by all three operations: it returns the single account row that matches both app_id
     * and app_secret, or throws APP_SECRET_ERROR.
     */
    private BillingAccount validateAccount(String appId, String appSecret) {
        QueryWrapper<BillingAccount> accountQueryWrapper = new QueryWrapper<>();
        accountQueryWrapper.eq("app_id", appId);
        accountQueryWrapper.eq("app_secret", appSecret);
        BillingAccount account = accountMapper.selectOne(accountQueryWrapper);
        if (account == null) {
            throw new BillingException(BillingResponseEnum.APP_SECRET_ERROR);
        }
        return account;
    }

    @Override
    @Transactional
    public UseApiCountResp returnApiCount(UseApiCountParam param, String appId, String appSecret) {
        UseApiCountResp returnResp = new UseApiCountResp();
        BillingAccount account = validateAccount(appId, appSecret);

        QueryWrapper<BillingAccountDetail> detailQueryWrapper = new QueryWrapper<>();
        detailQueryWrapper.eq("serial_number", param.getSerialNumber());
        // The original record is found only by serial number, which insertDetail stores as the
        // decimal string of a snowflake id.
        final BillingAccountDetail originalDetail = billingAccountDetailMapper.selectOne(detailQueryWrapper);
        if (originalDetail == null) {
            throw new BillingException(BillingResponseEnum.SERIAL_NUMBER_ERROR);
        }

        // cannot return more than the original record covered
        if (originalDetail.getApiCount() < param.getCount()) {
            throw new BillingException(BillingResponseEnum.API_COUNT_ERROR);
        }

        returnResp.setCurrentCount(account.getApiCount());

        // A return adds the count back, so a balance of 70 with 20 returned becomes 90, and a
        // RETURN_API_COUNT detail is stored.
        int remainCount = account.getApiCount() + param.getCount();
        returnResp.setRemainCount(remainCount);
        account.setApiCount(remainCount);
        accountMapper.updateById(account);

        BillingAccountDetail billingAccountDetail = insertDetail(param, account, remainCount, BillType.RETURN_API_COUNT);
        returnResp.setSerialNumber(billingAccountDetail.getSerialNumber());
        return returnResp;
    }

    @Transactional
    @Override
    public UseApiCountResp chargeApiCount(UseApiCountParam param, String appId, String appSecret) {
        UseApiCountResp chargeResp = new UseApiCountResp();
        BillingAccount account = validateAccount(appId, appSecret);

        // A charge adds param.getCount() to the balance without any limit check, so 90 plus 50 is
        // saved as 140.
        int remainCount = account.getApiCount() + param.getCount();
        chargeResp.setCurrentCount(account.getApiCount());
        chargeResp.setRemainCount(remainCount);
        account.setApiCount(remainCount);

        accountMapper.updateById(account);

        BillingAccountDetail billingAccountDetail = insertDetail(param, account, remainCount, BillType.CHARGE_API_COUNT);

        chargeResp.setSerialNumber(billingAccountDetail.getSerialNumber());
        return chargeResp;
    }

    /**
     * Builds and inserts one detail row. The row's apiCount is the amount of this operation,
     * balanceApiCount is the balance after it, and type records whether it was a deduct, return or
     * charge.
     */
    private BillingAccountDetail insertDetail(UseApiCountParam param, BillingAccount account, int remainCount, int type) {

        // serial number is a snowflake id
        final Snowflake snowflake = IdUtil.getSnowflake(1, 1);
        // Ids come from worker id 1 and datacenter id 1.
        final long id = snowflake.nextId();

        BillingAccountDetail billingAccountDetail = new BillingAccountDetail();

        billingAccountDetail.setBalanceApiCount(remainCount);
        billingAccountDetail.setSerialNumber(id + "");
        billingAccountDetail.setAccountId(account.getId());
        billingAccountDetail.setApiCount(param.getCount());
        billingAccountDetail.setOperator(param.getOperator());
        billingAccountDetail.setIp(param.getIp());
        billingAccountDetail.setType(type);

        billingAccountDetailMapper.insert(billingAccountDetail);
        return billingAccountDetail;
    }


}
