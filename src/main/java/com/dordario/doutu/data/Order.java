/*
 * A LeanCloud "Order" object, subclassed directly rather than wrapped, with chained setters for
 * the order fields the client writes. The trade id, fee, user, product description, status, IP,
 * channel, app name and prepay id can be read and set. The nonce, sign, timestamp and transaction
 * id can only be read, since they are set elsewhere.
 */
package com.dordario.doutu.data;

import cn.leancloud.LCObject;
import cn.leancloud.LCUser;

public class Order extends LCObject {
    public Order() {
        // Fixes the LeanCloud class name to "Order" for new instances.
        super("Order");
    }

    public Order(LCObject lcObject) {
        // Builds an Order from a plain LCObject, so that query results can be read through these
        // getters.
        super(lcObject);
    }

    public String getTradeId() {
        return getString("tradeId");
    }

    public Order setTradeId(String tradeId) {
        put("tradeId", tradeId);
        return this;
    }

    public int getFee() {
        // Read with getInt, so the fee is a whole number in whatever unit the stored field uses.
        return getInt("fee");
    }

    public Order setFee(int fee) {
        put("fee", fee);
        return this;
    }

    public LCUser getUser() {
        // Requires that the "user" field holds an LCUser, as setUser stores it.
        return (LCUser) getLCObject("user");
    }

    public Order setUser(LCUser user) {
        put("user", user);
        return this;
    }

    public String getPdtDesc() {
        return getString("pdtDesc");
    }

    public Order setPdtDesc(String desc) {
        put("pdtDesc", desc);
        return this;
    }

    public String getStatus() {
        return getString("status");
    }

    public Order setStatus(String status) {
        put("status", status);
        return this;
    }

    public String getIp() {
        return getString("ip");
    }

    public Order setIp(String ip) {
        put("ip", ip);
        return this;
    }

    public String getChannel() {
        return getString("channel");
    }

    public Order setChannel(String channel) {
        put("channel", channel);
        return this;
    }

    public String getAppName() {
        return getString("appName");
    }

    public Order setAppName(String appName) {
        put("appName", appName);
        return this;
    }

    public String getPrepayId() {
        return getString("prepayId");
    }

    public Order setPrepayId(String prepayId) {
        put("prepayId", prepayId);
        return this;
    }

    public String getNonceStr() {
        return getString("nonceStr");
    }

    public String getSign() {
        return getString("sign");
    }

    public String getTime() {
        // The field is named "timeStamp" even though the getter is named getTime.
        return getString("timeStamp");
    }

    public String getTransId() {
        // Reads the snake_case key "transaction_id", unlike the camelCase keys used for the other
        // fields.
        return getString("transaction_id");
    }

}
