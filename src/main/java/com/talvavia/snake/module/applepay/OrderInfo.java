/*
 * Plain holder for the fields of a created order, filled in by OrderCallback.
 */
package com.talvavia.snake.module.applepay;

public class OrderInfo {
    public String orderId;
    public String prepayId;
    public String otherOpenid;
    public String url;
    public String transId;
    public String productId;
}
