/*
 * Generic envelope pairing a payload of type T with a numeric code and a message.
 */
package com.calvomex.bargin.bean;

public class Response<T> {
    public T data;
    public int code;
    public String msg;
}
