/*
 * Collects five string fields through setters, each empty until set, and toString writes them as
 * one flat JSON object under the keys sign, userId, username, timestamp and type.
 */
package com.qt.wzzb.sg.aligames;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message to the game page; toString gives the JSON that JS reads.
 */
public class JsMessage {
    /**
     * Fields start empty so an unset one still appears in the JSON as an empty string; a null
     * passed to a setter instead makes put drop that key.
     */
    private String sign = "";
    private String userId = "";
    private String username = "";
    private String timestamp = "";
    private String type = "";

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("sign", sign).put("userId", userId).put("username", username)
                    .put("timestamp", timestamp).put("type", type).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
