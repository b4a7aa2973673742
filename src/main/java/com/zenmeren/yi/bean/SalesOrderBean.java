/*
 * Summarizes one order: its id, number, state, creation time and grand total, plus payment,
 * shipping, crowd and gift-card settings.
 */
package com.zenmeren.yi.bean;

import java.io.Serializable;

/**
 * 订单bean
 *
 */
public class SalesOrderBean implements Serializable {
	public long order_id;
	public String order_number;
	public int state;
	public long create_time;
	public float grand_total;
	public boolean is_crowd;
	public int pay_method;
	public int shipping_scheme;
	public boolean use_gift_card;
}
