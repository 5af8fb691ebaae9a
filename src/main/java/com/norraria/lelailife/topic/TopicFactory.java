/*
 * Requests a topic's product list and turns the reply into a `TopicInfo`. `getTopicEventInfo`
 * posts the parameters under request code 6088. When the HTTP layer reports success,
 * `onHttpSuccess` parses the data for that code and hands the result to the UI callback held by
 * the base factory.
 */
package com.norraria.lelailife.topic;

import com.google.gson.Gson;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.NorrariaHttpResponse;
import com.norraria.lelailife.factory.NorrariaFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.http.NorrariaHttpUtil;

import java.util.HashMap;

public class TopicFactory extends NorrariaFactory {

    /*****
     * 接口UI交互类
     */
    public TopicFactory(UIRequestDataCallBack uiRequestDataCallBack) {
        super(uiRequestDataCallBack);
    }

    /*****
     * 获取Http 请求成功后的数据 根据requestCode 解析数据
     * 
     */
    public void onHttpSuccess(int requestCode, NorrariaHttpResponse norraRiaHttpResponse) {
        Object go = null;
        switch (requestCode) {

        case 6088:
            go = parseTopicEventInfo(norraRiaHttpResponse.getData());
            break;
        }
        // Any other request code is still forwarded, with a null result.
        mUIRequestDataCallBack.onHttpSuccess(requestCode, go);
    }

    /*****
     * 获取专题商品列表
     * 
     * @param store_id
     * @param event_id
     * @param no_topic
     * @param page
     * @param time
     */
    public void getTopicEventInfo(Object store_id, Object event_id, Object no_topic,int page, long time) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("store_id", store_id);
        params.put("event_id", event_id);
        params.put("no_topic", no_topic);
        params.put(HttpStringConstant.Page, page);
        params.put(HttpStringConstant.Time, time);
        // The code 6088 here must match the case in `onHttpSuccess`, or the reply will not be
        // parsed.
        NorrariaHttpUtil.post(6088, "topic.getTopicEventInfo",params, 1, mNorrariaHttpCallBack);
    }

    /*****
     * 解析 专题商品
     * 
     * @param json
     * @return
     */
    private Object parseTopicEventInfo(String json) {
        TopicInfo norraRiaCityInfo = null;
        // Malformed JSON is swallowed here, so the caller receives null instead of an exception.
        try {
            Gson gson = new Gson();
            norraRiaCityInfo = gson.fromJson(json, TopicInfo.class);
        } catch (Exception e) {
        }
        return norraRiaCityInfo;
    }
}
