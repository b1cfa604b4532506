/*
 * Holds one ad id, empty until set.
 */
package com.sybera.Ad.bean;

public class AdIdBean {
	public String adid = "";
}
