package com.norraria.lelailife.factory;

/**
 * UI 层 请求当前数据后的回调
 */

public interface UIRequestDataCallBack {
    /*
     * 请求成功 type 区分不同接口
     * @param requestDataType
     * @param data 需要在UI线程中操作的结果
     */
    public void onHttpSuccess(int requestDataType, Object data);

    /*
     * 读取本地缓存成功
     * @param requestDataType
     * @param data 缓存中的结果
     */
    public void onDBSuccess(int requestDataType, Object data);

    /*
     * 请求错误
     * @param requestDataType
     * @param errorId
     * @param msg
     */
    public void onHttpFailed(int requestDataType, int errorId, Object msg);
}
