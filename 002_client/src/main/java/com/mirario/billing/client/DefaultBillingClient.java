/*
 * Implements the billing client over HTTP with Apache HttpClient and Jackson. Each method appends
 * an endpoint path to the configured base url, sends the request and reads the JSON reply as a
 * BillingResponse whose data map becomes the result. Deduct and return POST a JSON map of string
 * params with a count added, logTrace POSTs trace ids, and the two account queries GET with page
 * parameters. Every method but logTrace sets the appId and appSecret headers and turns a non-200
 * status or an unaccepted response code into a BillingException.
 */
package com.mirario.billing.client;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.mirario.billing.common.BillAccountDTO;
import com.mirario.billing.common.BillAccountDetailDTO;
import com.mirario.billing.common.BillPage;
import com.mirario.billing.exception.BillingException;
import com.mirario.billing.response.BillingResponse;
import com.mirario.billing.response.BillingResponseEnum;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class DefaultBillingClient implements BillingClient {
    private String             url;
    /**
     * Created with the instance and shared by every request it sends.
     */
    private CloseableHttpClient httpClient = HttpClients.createDefault();
    private String             appId;
    private String             appSecret;

    /**
     * The url is a base; each method appends its own path, such as /billing/compare/deduct or
     * /account/info.
     */
    public DefaultBillingClient(String url, String appId, String appSecret) {
        this.url = url;
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /**
     * 尝试消费，扣减次数
     *
     * @param count  比对次数
     * @param params 附加请求参数
     */
    @Override
    public BillingApiResp tryAcquire(int count, Map<String, String> params) throws IOException {
        // A null map is replaced so the count can be added; a map the caller passes is changed in
        // place and keeps the count entry afterwards.
        if (params == null) {
            params = new HashMap<>();
        }
        HttpPost httpPost = new HttpPost(url + "/billing/compare/deduct");
        httpPost.setHeader("appId", appId);
        httpPost.setHeader("appSecret", appSecret);
        // The count travels as a JSON string next to any extra params, so a count of 3 with an
        // empty map sends {"count":"3"}.
        params.put("count", count+"");
        ObjectMapper objectMapper = new ObjectMapper();
        String s = objectMapper.writeValueAsString(params);
        StringEntity stringEntity = new StringEntity(s, ContentType.APPLICATION_JSON);
        httpPost.setEntity(stringEntity);
        HttpResponse response = httpClient.execute(httpPost);
        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode == 200) {
            HttpEntity resEntity = response.getEntity();
            // Reading the whole body and then consuming the entity lets the connection be reused
            // for the next request.
            String result = EntityUtils.toString(resEntity);
            EntityUtils.consume(resEntity);
            BillingResponse bResp = objectMapper.readValue(result, BillingResponse.class);
            // SUCCESS and COUNT_ENOUGH are both accepted; any other code throws with that code in
            // the message.
            if (BillingResponseEnum.SUCCESS.getCode().equals(bResp.getCode())
                    || BillingResponseEnum.COUNT_ENOUGH.getCode().equals(bResp.getCode())) {
                // Each data value is turned into text and parsed, so a JSON number 7 becomes
                // Integer 7, while a missing key gives the text "null" and Integer.valueOf throws
                // NumberFormatException.
                Integer currentCount = Integer.valueOf(bResp.getData().get("currentCount") + "");
                Integer remainCount = Integer.valueOf(bResp.getData().get("remainCount") + "");
                // A missing serialNumber becomes the literal string "null", not null.
                String serialNumber = bResp.getData().get("serialNumber") + "";
                return new BillingApiResp(currentCount, remainCount, serialNumber);
            } else {
                throw new BillingException("error return code: " + bResp.getCode());
            }
        } else {
            // A non-200 status throws before the body is read.
            throw new BillingException("error status code: " + statusCode);
        }
    }

    /**
     * 返还次数
     */
    @Override
    public BillingApiResp stopLoss(int stopCount, String serialNumber, Map<String, String> params) throws IOException {
        // As in tryAcquire, a null map is replaced, and a caller's map is changed in place and
        // keeps count and serialNumber.
        if (params == null) {
            params = new HashMap<>();
        }
        HttpPost httpPost = new HttpPost(url + "/billing/compare/return");
        httpPost.setHeader("appId", appId);
        httpPost.setHeader("appSecret", appSecret);
        params.put("count", stopCount+"");
        // The serial number goes in the body with the count, e.g.
        // {"count":"2","serialNumber":"s1"}.
        params.put("serialNumber", serialNumber);
        ObjectMapper objectMapper = new ObjectMapper();
        String s = objectMapper.writeValueAsString(params);
        StringEntity stringEntity = new StringEntity(s, ContentType.APPLICATION_JSON);
        httpPost.setEntity(stringEntity);
        HttpResponse response = httpClient.execute(httpPost);
        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode == 200) {
            HttpEntity resEntity = response.getEntity();
            String result = EntityUtils.toString(resEntity);
            EntityUtils.consume(resEntity);
            BillingResponse bResp = objectMapper.readValue(result, BillingResponse.class);
            if (BillingResponseEnum.SUCCESS.getCode().equals(bResp.getCode())
                    || BillingResponseEnum.COUNT_ENOUGH.getCode().equals(bResp.getCode())) {
                Integer currentCount = Integer.valueOf(bResp.getData().get("currentCount") + "");
                Integer remainCount = Integer.valueOf(bResp.getData().get("remainCount") + "");
                // The result reuses the caller's serialNumber instead of reading one from the
                // reply.
                return new BillingApiResp(currentCount, remainCount, serialNumber);
            } else {
                // Unlike tryAcquire, the exception text carries the server's message as well as
                // its code.
                throw new BillingException(bResp.getMessage() + " : " + bResp.getCode());
            }
        } else {
            throw new BillingException("error status code: " + statusCode);
        }
    }

    @Override
    public void logTrace(List<String> traceIds, String serialNumber) throws IOException {
        // The body holds traceIds as a JSON array beside serialNumber, e.g.
        // {"traceIds":["a","b"],"serialNumber":"s1"}; the status and body are not inspected, so
        // any reply returns normally.
        Map<String, Object> params = new HashMap<>();
        HttpPost httpPost = new HttpPost(url + "/compare-log/trace");
        params.put("traceIds", traceIds);
        params.put("serialNumber", serialNumber);
        ObjectMapper objectMapper = new ObjectMapper();
        String s = objectMapper.writeValueAsString(params);
        StringEntity stringEntity = new StringEntity(s, ContentType.APPLICATION_JSON);
        httpPost.setEntity(stringEntity);
        HttpResponse response = httpClient.execute(httpPost);
        // release the pooled connection
        EntityUtils.consume(response.getEntity());
    }

    @Override
    public BillAccountDTO queryAccount() throws IOException {
        URI uri;
        try {
            URIBuilder uriBuilder = new URIBuilder(url + "/account/info");
            // Sends the fixed query page=1&pageSize=5.
            uriBuilder.setParameter("page", "1").setParameter("pageSize", "5");
            uri = uriBuilder.build();
        } catch (URISyntaxException e) {
            // If the URI cannot be built, the stack trace is printed and the request goes to the
            // bare base url.
            uri = URI.create(url);
            e.printStackTrace();
        }
        HttpGet httpGet = new HttpGet(uri);
        httpGet.setHeader("appId", appId);
        httpGet.setHeader("appSecret", appSecret);
        ObjectMapper objectMapper = new ObjectMapper();
        HttpResponse response = httpClient.execute(httpGet);
        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode == 200) {
            HttpEntity resEntity = response.getEntity();
            String result = EntityUtils.toString(resEntity);
            EntityUtils.consume(resEntity);
            BillingResponse bResp = objectMapper.readValue(result, BillingResponse.class);
            // Only SUCCESS is accepted here, so COUNT_ENOUGH throws, unlike in the deduct and
            // return calls.
            if (BillingResponseEnum.SUCCESS.getCode().equals(bResp.getCode())) {
                // The data map is copied onto a new BillAccountDTO by property name.
                return BeanUtil.mapToBean(bResp.getData(), BillAccountDTO.class, true, CopyOptions.create());
            } else {
                throw new BillingException(bResp.getMessage() + " : " + bResp.getCode());
            }
        } else {
            throw new BillingException("error status code: " + statusCode);
        }
    }

    @Override
    public BillPage<BillAccountDetailDTO> queryAccountDetails(int page, int pageSize) throws IOException {
        URI uri;
        try {
            URIBuilder uriBuilder = new URIBuilder(url + "/account/details");
            // page and pageSize are sent as given, with no range check.
            uriBuilder.setParameter("page", page+"").setParameter("pageSize", pageSize+"");
            uri = uriBuilder.build();
        } catch (URISyntaxException e) {
            // Same fallback as in queryAccount: the stack trace is printed and the bare base url
            // is requested.
            uri = URI.create(url);
            e.printStackTrace();
        }
        HttpGet httpGet = new HttpGet(uri);
        httpGet.setHeader("appId", appId);
        httpGet.setHeader("appSecret", appSecret);
        ObjectMapper objectMapper = new ObjectMapper();
        HttpResponse response = httpClient.execute(httpGet);
        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode == 200) {
            HttpEntity resEntity = response.getEntity();
            String result = EntityUtils.toString(resEntity);
            EntityUtils.consume(resEntity);
            BillingResponse bResp = objectMapper.readValue(result, BillingResponse.class);
            if (BillingResponseEnum.SUCCESS.getCode().equals(bResp.getCode())) {
                // The data map is first bound to a raw BillPage, whose records are still the plain
                // maps Jackson produced.
                BillPage billPage = BeanUtil.mapToBean(bResp.getData(), BillPage.class, true, CopyOptions.create());
                // Copies every page field except records into the typed page, so the records can
                // be rebuilt below.
                BillPage<BillAccountDetailDTO> billAccountDetailBillPage = BeanUtil.copyProperties(billPage, BillPage.class, "records");
                List<BillAccountDetailDTO> records = new ArrayList<>();
                // Each record map becomes a BillAccountDetailDTO in the same order; an empty list
                // gives an empty page, and a null list throws NullPointerException.
                for (Object record : billPage.getRecords()) {
                    BillAccountDetailDTO billAccountDetail = BeanUtil.mapToBean((Map) record, BillAccountDetailDTO.class, true, CopyOptions.create());
                    records.add(billAccountDetail);
                }
                billAccountDetailBillPage.setRecords(records);
                return billAccountDetailBillPage;
            } else {
                // Any code other than SUCCESS throws with the server's message and code.
                throw new BillingException(bResp.getMessage() + " : " + bResp.getCode());
            }
        } else {
            throw new BillingException("error status code: " + statusCode);
        }
    }
}
