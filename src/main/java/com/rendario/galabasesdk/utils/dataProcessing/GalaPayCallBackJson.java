/*
 * Builds the pay-callback JSON string from order ids and optional extra fields.
 */
package com.rendario.galabasesdk.utils.dataProcessing;

import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 支付回调给游戏的 JSON。
 */
public class GalaPayCallBackJson {
    /**
     * @param orderIds 订单号，写入 "orderIds" 数组。
     * @param extra    附加字段，可为 null。
     * @return 例如 {"orderIds":["o-1"]}
     */
    public static String CreateWithJSONObject(List<String> orderIds, JSONObject extra) {
        try {
            // extra is copied through its text, so the caller's object is not changed. An orderIds
            // key already in extra is replaced by the array.
            JSONObject json = extra == null ? new JSONObject() : new JSONObject(extra.toString());
            json.put("orderIds", new JSONArray(orderIds));
            return json.toString();
        } catch (JSONException e) {
            GalaLogManager.e(e);
            return "{}";
        }
    }
}
