/*
 * Pairs a record id with a sort number; it is Serializable for storage or transfer.
 */
package org.calbetra.core.pojo;

import java.io.Serializable;

/**
 * 排序对象：id与排序号
 */
public class OrderNoPojo implements Serializable {

	private static final long serialVersionUID = 3519872390160125482L;
	private String id;
	/**
	 * A primitive, so it is 0 when never set.
	 */
	private int orderNo;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}
}
