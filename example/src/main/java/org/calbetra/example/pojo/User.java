/*
 * A user record. MemoryStore sets its id on save and its role ids through updatePositionEmployee,
 * and the tests read its username, style and roles.
 */
package org.calbetra.example.pojo;

/**
 * 用户记录
 */
public class User {
	private String id;
	private String name;
	private String username;
	private String password;
	private Integer status;
	private String style;
	private String menuLayout;
	/**
	 * null until roles are assigned.
	 */
	private String[] roleIds;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUsername() {
		return username;
	}
	public String getStyle() {
		return style;
	}
	public String[] getRoleIds() {
		return roleIds;
	}
	/**
	 * Stores the given array itself, not a copy.
	 */
	public void setRoleIds(String[] roleIds) {
		this.roleIds = roleIds;
	}
}
