/*
 * Mutable holder for one cached order, with every value kept as a string: user and game ids,
 * product id, count, price and name, SKU and its price and price code, a tracking id, the store's
 * purchase data and signature, and a proxy-mode order id. Setters store values as given, with no
 * parsing or checks.
 */
package com.alritra.gamecenter.android.third.hwgoogleplay;

/**
 * 订单缓存数据结构
 */
public class CachePurchase {
    private String mUserId;
    private String mSku;
    private String mDeveloperPayload;
    private String mProdId;
    private String mProdCount;
    private String mGameId;
    private String mProdPrice;
    private String mProdName;
    private String mSkuPrice;
    private String mSkuPriceCode;
    private String mPriceAmountMicros;
    private String mOrderTrackId;
    private String mPurchaseData;
    /**
     * mSignature is the only field the constructor leaves null; every other field starts as an
     * empty string.
     */
    private String mSignature;

    //代理模式的orderID
    private String mProxyOrderId;

    /**
     * Price values are plain strings, and no format is checked or converted here.
     */
    public String getSkuPrice() {
        return mSkuPrice;
    }

    public void setSkuPrice(String skuPrice) {
        mSkuPrice = skuPrice;
    }

    public String getSkuPriceCode() {
        return mSkuPriceCode;
    }

    public void setSkuPriceCode(String skuPriceCode) {
        mSkuPriceCode = skuPriceCode;
    }

    /**
     * Every field except mSignature is set to an empty string, so those getters return an empty
     * string rather than null until a setter runs. getSignature returns null until setSignature is
     * called.
     */
    public CachePurchase() {
        mUserId = "";
        mSku = "";
        mDeveloperPayload = "";
        mProdId = "";
        mProdCount = "";
        mGameId = "";
        mProdPrice = "";
        mProdName = "";
        mSkuPrice = "";
        mSkuPriceCode = "";
        mPriceAmountMicros = "";
        mOrderTrackId = "";
        mPurchaseData = "";
        mProxyOrderId = "";
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setSku(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }

    public void setDeveloperPayload(String developerPayload) {
        mDeveloperPayload = developerPayload;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public void setProdId(String prodId) {
        mProdId = prodId;
    }

    public String getProdId() {
        return mProdId;
    }

    public void setProdCount(String prodCount) {
        mProdCount = prodCount;
    }

    public String getProdCount() {
        return mProdCount;
    }

    public void setGameId(String gameId) {
        mGameId = gameId;
    }

    public String getGameId() {
        return mGameId;
    }

    public void setProdPrice(String prodPrice) {
        mProdPrice = prodPrice;
    }

    public String getProdPrice() {
        return mProdPrice;
    }

    public void setProdName(String prodName) {
        mProdName = prodName;
    }

    public String getProdName() {
        return mProdName;
    }

    public void setPriceAmountMicros(String priceAmountMicros) {
        mPriceAmountMicros = priceAmountMicros;
    }

    public String getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public void setOrderTrackId(String orderTrackId) {
        mOrderTrackId = orderTrackId;
    }

    public String getOrderTrackId() {
        return mOrderTrackId;
    }

    public void setPurchaseData(String purchaseData) {
        mPurchaseData = purchaseData;
    }

    public String getPurchaseData() {
        return mPurchaseData;
    }

    public void setSignature(String signature) {
        mSignature = signature;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getProxyOrderId() {
        return mProxyOrderId;
    }

    /**
     * A null argument is stored as it is, replacing the empty default.
     */
    public void setProxyOrderId(String proxyOrderId){
        this.mProxyOrderId = proxyOrderId;
    }

    @Override
    public String toString() {
        // Returns Object's default text of class name and hash code, not the field values, so
        // logging an instance shows none of the order data.
        return super.toString();
    }
}
