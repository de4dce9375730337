/*
 * Models a response body that holds only a result code.
 */
package me.ele.omniknight.http.handler.response.type;

import me.ele.omniknight.http.json.annotations.JsonClass;
import me.ele.omniknight.http.json.annotations.JsonField;

/**
 * A response carrying a result code under the JSON key "httpUtilsResponse": "ok",
 * "server_error", "invalid_access_token", or any other code for an error.
 */
@JsonClass("httpUtilsResponse")
public class HttpUtilsResponse {

    @JsonField("code")
    private String code;

    public String getCode() {
        return code;
    }
}
