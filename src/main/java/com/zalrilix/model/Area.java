package com.zalrilix.model;

import java.io.Serializable;

/**
 * Plain data holder with no constructor; callers set the fields directly.
 */
public class Area implements Serializable {
	
	public int _ID;	//数据库自增长id
	public String father;	//父节点id
	public String id;	//国家code	
	public String name;	//国家名称	

	public String getName() {
		return name;
	}
	
}
