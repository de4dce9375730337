/*
 * Picks the marker class that selects a handler for a response payload. The constructor records
 * the payload's element type once: null or an empty list becomes Void, a list takes its first
 * element's class, and anything else keeps its own class. getResponseType maps Void to an empty
 * response, HttpUtilsResponse to one of four classes by its code string, String to a string
 * response, and everything else to an object response.
 */
package me.ele.omniknight.http.handler.response.type;

import java.util.List;

import me.ele.omniknight.http.handler.response.AccessTokenErrorResponseHandler;
import me.ele.omniknight.http.handler.response.EmptyResponseHandler;
import me.ele.omniknight.http.handler.response.ErrorResponseHandler;
import me.ele.omniknight.http.handler.response.ObjectResponseHandler;
import me.ele.omniknight.http.handler.response.OkResponseHandler;
import me.ele.omniknight.http.handler.response.ServerErrorResponseHandler;
import me.ele.omniknight.http.handler.response.StringResponseHandler;

public class ObjectTypedResponse {
    private Class<?> objectType;
    private Object object;

    public ObjectTypedResponse(Object object) {
        this.object = object;
        objectType = getObjectType(object);
    }

    public Class<? extends TypedResponse> getResponseType() {
        if (isThisType(Void.class)) {
            return EmptyResponseHandler.EmptyResponse.class;
        }
        if (isThisType(HttpUtilsResponse.class)) {
            // For a list only the first element's code counts, so a list whose first item has code
            // "ok" yields OkResponse whatever the later items hold.
            HttpUtilsResponse response = null;
            if (object instanceof List) {
                response = (HttpUtilsResponse) ((List<?>) object).get(0);
            } else {
                response = (HttpUtilsResponse) object;
            }
            String code = response.getCode();
            if ("ok".equals(code)) {
                return OkResponseHandler.OkResponse.class;
            }
            if ("server_error".equals(code)) {
                return ServerErrorResponseHandler.ServerErrorResponse.class;
            }
            if ("invalid_access_token".equals(code)) {
                return AccessTokenErrorResponseHandler.AccessTokenErrorResponse.class;
            }

            // Any other code, including null, falls through to the generic error response.
            return ErrorResponseHandler.ErrorResponse.class;
        }

        if (isThisType(String.class)) {
            return StringResponseHandler.StringResponse.class;
        }

        return ObjectResponseHandler.ObjectResponse.class;
    }

    /**
     * Exact class equality, so a subclass of HttpUtilsResponse does not match and is routed to
     * ObjectResponse.
     */
    private boolean isThisType(Class<?> targetType) {
        return targetType.equals(objectType);
    }

    private Class<?> getObjectType(Object object) {
        if (object == null) {
            return Void.class;
        }
        if (!(object instanceof List)) {
            return object.getClass();
        }
        List<?> list = (List<?>) object;
        if (list.isEmpty()) {
            return Void.class;
        }
        return list.get(0).getClass();
    }

    public Class<?> getObjectType() {
        return objectType;
    }
}
