/*
 * Holds the fields of a WeChat prepay reply as strings and builds one from a JSONObject through
 * parseWechatPrePay. The parsed object is a plain value holder: nothing is checked, formatted or
 * combined beyond copying each key into its field. Callers read the fields back through the
 * getters once parsing succeeds.
 */
package com.norraria.lelailife.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**微信支付预支付订单实体类**/
public class WechatPrePay
{
    private String prepay_id;
    /**
     * Named packageStr because package is a reserved word in Java; it is filled from the JSON key
     * "package".
     */
    private String packageStr;
    private String nonce_str;
    /**
     * Kept as text rather than a number, so whatever the server sends is passed on unchanged.
     */
    private String time_stamp;
    private String sign;
    private String orderIds;
    
    public String getPrepay_id()
    {
        return prepay_id;
    }
    
    public void setPrepay_id(String prepay_id)
    {
        this.prepay_id = prepay_id;
    }
    
    public String getPackageStr()
    {
        return packageStr;
    }
    
    public void setPackageStr(String packageStr)
    {
        this.packageStr = packageStr;
    }
    
    public String getNonce_str()
    {
        return nonce_str;
    }
    
    public void setNonce_str(String nonce_str)
    {
        this.nonce_str = nonce_str;
    }
    
    public String getTime_stamp()
    {
        return time_stamp;
    }
    
    public void setTime_stamp(String time_stamp)
    {
        this.time_stamp = time_stamp;
    }
    
    public String getSign()
    {
        return sign;
    }
    
    public void setSign(String sign)
    {
        this.sign = sign;
    }
    
    public String getOrderIds()
    {
        return orderIds;
    }
    
    public void setOrderIds(String orderIds)
    {
        this.orderIds = orderIds;
    }
    
    /**
     * All five keys are required. A missing one throws JSONException to the caller and no partial
     * object is returned. "orderIds" is optional and stays null when absent, as for the other
     * payment replies.
     */
    public static WechatPrePay parseWechatPrePay(JSONObject parseJsonObject)
        throws JSONException
    {
        WechatPrePay wechatPrePay = new WechatPrePay();
        // org.json's getString turns non-string values such as numbers into their text, so a
        // numeric "time_stamp" still parses.
        wechatPrePay.setPrepay_id(parseJsonObject.getString("prepay_id"));
        wechatPrePay.setPackageStr(parseJsonObject.getString("package"));
        wechatPrePay.setNonce_str(parseJsonObject.getString("nonce_str"));
        wechatPrePay.setTime_stamp(parseJsonObject.getString("time_stamp"));
        wechatPrePay.setSign(parseJsonObject.getString("sign"));
        // The has check means a missing "orderIds" never throws, in contrast to the five getString
        // calls above it.
        if (parseJsonObject.has("orderIds"))
        {
            wechatPrePay.setOrderIds(parseJsonObject.getString("orderIds"));
        }
        return wechatPrePay;
        
    }
    
}
