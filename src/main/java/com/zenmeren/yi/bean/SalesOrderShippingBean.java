/*
 * Holds one warehouse name together with its shipping fee and shipping method.
 */
package com.zenmeren.yi.bean;

public class SalesOrderShippingBean{
	public String warehouse_name;
	public float shipping_fee;
	public String shipping_method;
}
