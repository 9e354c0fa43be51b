// Stand-in for com.umeng.message.entity.UMessage (Umeng push message): reads custom, title and text from the
// message JSON (from its "body" object when it has one).
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {
    public String custom;
    public String title;
    public String text;

    public UMessage(JSONObject json) throws JSONException {
        JSONObject body = json.optJSONObject("body");
        JSONObject src = body != null ? body : json;
        custom = src.optString("custom");
        title = src.optString("title");
        text = src.optString("text");
    }
}
