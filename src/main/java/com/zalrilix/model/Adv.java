/*
 * Plain holder for one mall advertisement that is read only through getters; Engine downloads each
 * big_adv_pic before it publishes the list.
 */
package com.zalrilix.model;

/**
 * 说明：商城广告：名称、网址、大图的文件名
 */
public class Adv {

	private String name;
	private String web_site;
	private String big_adv_pic;

	public String getName() {
		return name;
	}

	public String getWeb_site() {
		return web_site;
	}

	public String getBig_adv_pic() {
		return big_adv_pic;
	}

}
