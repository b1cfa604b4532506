/*
 * One click; clicktime defaults to the bean's creation time in epoch milliseconds.
 */
package com.obnerel.commonsurport.componet.postreport.bean;

/**
 * 一次点击：点了什么、什么时候
 */
public class ClickBean {
	public String clickname = "";
	public long clicktime = System.currentTimeMillis();
}
