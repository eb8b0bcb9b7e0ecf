/*
 * A role record whose id MemoryStore assigns on save and whose name findByName matches; its other
 * fields have no accessors.
 */
package org.calbetra.example.pojo;

/**
 * 岗位记录
 */
public class Role {
	private String id;
	private String name;
	private String type;
	private String duty;
	private Integer status;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
}
