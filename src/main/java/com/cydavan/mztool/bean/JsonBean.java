package com.cydavan.mztool.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * Builds the JSON body of a request, keeping the items in the order they were added.
 */
public class JsonBean {

    private JSONObject json = new JSONObject(true);

    public void addjsonitem(String key, Object value) {
        json.put(key, value);
    }

    public String getjsonstring() {
        return json.toJSONString();
    }
}
