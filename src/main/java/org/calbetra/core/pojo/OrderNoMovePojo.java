/*
 * Adds a second id and int order number to the pair inherited from OrderNoPojo; the four-argument
 * constructor fills both pairs, the first through the inherited setters.
 */
package org.calbetra.core.pojo;

public class OrderNoMovePojo extends OrderNoPojo {
	
	private static final long serialVersionUID = -2710212984344415901L;
	private String id2;
	private int orderNo2;
	
	public OrderNoMovePojo()
	{
		
	}
	
	public OrderNoMovePojo(String id, int orderNo, String id2, int orderNo2)
	{
		this.setId(id);
		this.setOrderNo(orderNo);
		this.id2 = id2;
		this.orderNo2 = orderNo2;
	}
	
	public String getId2() {
		return id2;
	}
	public void setId2(String id2) {
		this.id2 = id2;
	}
	public int getOrderNo2() {
		return orderNo2;
	}
	public void setOrderNo2(int orderNo2) {
		this.orderNo2 = orderNo2;
	}

	
}
