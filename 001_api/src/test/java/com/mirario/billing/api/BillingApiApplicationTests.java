/*
 * End-to-end tests that each create their own account row, act on it through the client or a raw
 * JSON post, then re-read the balance and ledger rows through the mappers. Random appIds keep
 * tests that share the one in-memory database apart. The assertions pin the balance arithmetic,
 * newest-first detail order, paging totals and the codes of refused requests.
 */
package com.mirario.billing.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.mirario.billing.api.model.BillingAccount;
import com.mirario.billing.api.model.BillingAccountDetail;
import com.mirario.billing.api.model.CompareTrace;
import com.mirario.billing.api.repo.BillingAccountDetailMapper;
import com.mirario.billing.api.repo.BillingAccountMapper;
import com.mirario.billing.api.repo.CompareTraceMapper;
import com.mirario.billing.api.service.BillingAccountService;
import com.mirario.billing.client.BillingApiResp;
import com.mirario.billing.client.DefaultBillingClient;
import com.mirario.billing.common.BillAccountDTO;
import com.mirario.billing.common.BillAccountDetailDTO;
import com.mirario.billing.common.BillPage;
import com.mirario.billing.common.BillType;
import com.mirario.billing.exception.BillingException;
import com.mirario.billing.response.BillingResponse;
import com.mirario.billing.response.BillingResponseEnum;

import java.io.IOException;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * Runs the service on a random port against H2 and drives it through DefaultBillingClient and HTTP.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "spring.datasource.url=jdbc:h2:mem:billing;MODE=MySQL;DB_CLOSE_DELAY=-1",
        "spring.datasource.username=sa", "spring.datasource.password="})
class BillingApiApplicationTests {

    // Port the embedded server actually bound, used to build each client's base URL.
    @LocalServerPort
    private int port;
    // Resolves relative paths such as /billing/compare/deduct against the random port.
    @Autowired
    private TestRestTemplate restTemplate;
    // Mappers read rows straight from the database, so assertions check what was stored rather
    // than what a reply says.
    @Autowired
    private BillingAccountMapper accountMapper;
    @Autowired
    private BillingAccountDetailMapper billingAccountDetailMapper;
    @Autowired
    private CompareTraceMapper compareTraceMapper;
    @Autowired
    private BillingAccountService billingAccountService;

    // Random appId per account avoids collisions in the shared database; MyBatis-Plus writes the
    // generated id back into the entity, which balance() and the service calls use.
    private BillingAccount account(int apiCount) {
        BillingAccount account = new BillingAccount();
        account.setAppId(IdUtil.fastSimpleUUID());
        account.setAppSecret("secret");
        account.setApiCount(apiCount);
        accountMapper.insert(account);
        return account;
    }

    // Reads the credentials from the entity at call time, so changing appSecret on it first yields
    // a client that sends a wrong secret.
    private DefaultBillingClient client(BillingAccount account) {
        return new DefaultBillingClient("http://localhost:" + port, account.getAppId(), account.getAppSecret());
    }

    // Re-reads the row, because the entity from account() keeps its starting apiCount.
    private int balance(BillingAccount account) {
        return accountMapper.selectById(account.getId()).getApiCount();
    }

    // Bypasses the client so the test can inspect the reply body and HTTP status of refused
    // requests.
    private ResponseEntity<BillingResponse> post(BillingAccount account, String path, String json) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("appId", account.getAppId());
        headers.set("appSecret", account.getAppSecret());
        return restTemplate.postForEntity(path, new HttpEntity<>(json, headers), BillingResponse.class);
    }

    // Deducting 4 from 10 leaves 6 and writes a DEDUCT_API_COUNT row, found by the returned serial
    // number, whose balance is 6.
    @Test
    void deductLowersTheBalanceAndDeductsNothingWhenShort() throws IOException {
        BillingAccount account = account(10);
        BillingApiResp resp = client(account).tryAcquire(4, null);
        assertTrue(resp.tryAcquire());
        assertEquals(6, balance(account));
        BillingAccountDetail detail = billingAccountDetailMapper.selectOne(
                new QueryWrapper<BillingAccountDetail>().eq("serial_number", resp.getSerialNumber()));
        assertEquals(BillType.DEDUCT_API_COUNT, detail.getType());
        assertEquals(6, detail.getBalanceApiCount());

        // Asking for 9 with 6 left is refused with COUNT_ENOUGH and remainCount 6 - 9 = -3; the
        // client sees the same refusal as false rather than an exception, and the balance stays 6.
        BillingResponse shortResp = post(account, "/billing/compare/deduct", "{\"count\":9}").getBody();
        assertEquals(BillingResponseEnum.COUNT_ENOUGH.getCode(), shortResp.getCode());
        assertEquals(-3, shortResp.getData().get("remainCount"));
        assertFalse(client(account).tryAcquire(9, null).tryAcquire());
        assertEquals(6, balance(account));
    }

    @Test
    void returnRaisesTheBalanceWithinTheSerialNumbersCount() throws IOException {
        BillingAccount account = account(10);
        DefaultBillingClient client = client(account);
        String serialNumber = client.tryAcquire(4, null).getSerialNumber();
        // Returning 2 of the 4 deducted (10 - 4 = 6) brings the count to 8, both in the reply and
        // in the stored row.
        assertEquals(8, client.stopLoss(2, serialNumber, null).getRemainCount());
        assertEquals(8, balance(account));

        // An unknown serial number and a return of 5 against a deduction of 4 are both refused,
        // their codes read from the end of the exception message, and the balance stays 8.
        BillingException unknown = assertThrows(BillingException.class, () -> client.stopLoss(1, "unknown", null));
        assertTrue(unknown.getMessage().endsWith(" : " + BillingResponseEnum.SERIAL_NUMBER_ERROR.getCode()));
        BillingException tooMany = assertThrows(BillingException.class, () -> client.stopLoss(5, serialNumber, null));
        assertTrue(tooMany.getMessage().endsWith(" : " + BillingResponseEnum.API_COUNT_ERROR.getCode()));
        assertEquals(8, balance(account));
    }

    // Charging 5 on 10 gives SUCCESS and a stored balance of 15.
    @Test
    void chargeTopsUpTheBalance() {
        BillingAccount account = account(10);
        assertEquals(BillingResponseEnum.SUCCESS.getCode(),
                post(account, "/billing/compare/charge", "{\"count\":5}").getBody().getCode());
        assertEquals(15, balance(account));
    }

    // Two trace ids under one fresh serial number must become two rows; logging succeeds even on
    // an account with 0 calls left.
    @Test
    void logTraceStoresEachTraceId() throws IOException {
        String serialNumber = IdUtil.fastSimpleUUID();
        client(account(0)).logTrace(Arrays.asList("t1", "t2"), serialNumber);
        assertEquals(2, compareTraceMapper.selectCount(
                new QueryWrapper<CompareTrace>().eq("serial_number", serialNumber)));
    }

    // Deductions of 1 and 2 leave 7, details come back newest first so the second serial number
    // leads, and the timestamps are filled.
    @Test
    void queryAccountListsDetailsNewestFirstWithFilledTimes() throws IOException {
        BillingAccount account = account(10);
        DefaultBillingClient client = client(account);
        String first = client.tryAcquire(1, null).getSerialNumber();
        String second = client.tryAcquire(2, null).getSerialNumber();

        BillAccountDTO billAccount = client.queryAccount();
        assertEquals(7, billAccount.getApiCount());
        assertEquals(Arrays.asList(second, first), billAccount.getDetails().stream()
                .map(BillAccountDetailDTO::getSerialNumber).collect(Collectors.toList()));
        assertNotNull(billAccount.getCreateTime());
        assertNotNull(billAccount.getUpdateTime());
        assertNotNull(billAccount.getDetails().get(0).getCreateTime());
    }

    // Three deductions of 1 leave balances 9, 8, 7 in creation order; newest first, page 2 of size
    // 2 holds only the oldest row, balance 9, while total still counts 3.
    @Test
    void accountDetailsArePagedAndCounted() throws IOException {
        BillingAccount account = account(10);
        DefaultBillingClient client = client(account);
        for (int i = 0; i < 3; i++) {
            client.tryAcquire(1, null);
        }

        BillPage<BillAccountDetailDTO> lastPage = client.queryAccountDetails(2, 2);
        assertEquals(3, lastPage.getTotal());
        assertEquals(1, lastPage.getRecords().size());
        assertEquals(9, lastPage.getRecords().get(0).getBalanceApiCount());

        // At the service layer, arguments 1 and 2 return two of the three details, and the paged
        // query still totals 3.
        assertEquals(2, billingAccountService.queryAccountInfo(1, 2, account.getId()).getDetails().size());
        assertEquals(3, billingAccountService.queryAccountDetails(1, 2, account.getId()).getTotal());
    }

    @Test
    void wrongSecretIsRefused() {
        BillingAccount account = account(10);
        // Changing the secret after insert alters only the in-memory entity, so both a deduction
        // and a query fail with APP_SECRET_ERROR.
        account.setAppSecret("wrong");
        DefaultBillingClient client = client(account);
        BillingException deduct = assertThrows(BillingException.class, () -> client.tryAcquire(1, null));
        assertTrue(deduct.getMessage().endsWith(": " + BillingResponseEnum.APP_SECRET_ERROR.getCode()));
        BillingException query = assertThrows(BillingException.class, client::queryAccount);
        assertTrue(query.getMessage().endsWith(": " + BillingResponseEnum.APP_SECRET_ERROR.getCode()));
    }

    @Test
    void missingCountAndEmptyTraceIdsAreRefused() {
        BillingAccount account = account(10);
        // A body without count (the @NotNull field) and an empty traceIds list both get HTTP 400,
        // and the balance stays 10.
        assertEquals(HttpStatus.BAD_REQUEST, post(account, "/billing/compare/deduct", "{}").getStatusCode());
        assertEquals(HttpStatus.BAD_REQUEST,
                post(account, "/compare-log/trace", "{\"traceIds\":[],\"serialNumber\":\"1\"}").getStatusCode());
        assertEquals(10, balance(account));
    }
}
