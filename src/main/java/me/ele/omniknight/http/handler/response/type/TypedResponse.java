/*
 * Empty base type bounding the marker classes that getResponseType returns.
 */
package me.ele.omniknight.http.handler.response.type;

public abstract class TypedResponse {
}
