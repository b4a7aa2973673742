/*
 * Describes one order line and links it to its order and its parcel by both id and number. It
 * records the quantities ordered, packed, shipped and cancelled, with the unit price, state and
 * display text.
 */
package com.zenmeren.yi.bean;

import java.io.Serializable;

/**
 * 订单详情bean
 *
 */
public class SalesOrderItemBean implements Serializable {
	public long order_item_id;
	public long order_id;
	public String order_number;
	public long parcel_id;
	public String parcel_number;
	public long item_id;
	public int  qty;
	public int  qty_pack;
	public int  qty_ship;
	public int qty_cancel;
	public String title;
	public float unit_price;
	public int state;
	public String url;
	public String buyfrom;
	public String cancel_reason;
	public String extend_label;
	public String prompt;
}
