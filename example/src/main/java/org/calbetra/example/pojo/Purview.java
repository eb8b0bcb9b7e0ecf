/*
 * Holds one authority record with just the getters that the example reads, plus a comma-joined
 * string of paths that belong to it. MemoryStore assigns the id when the record is saved.
 */
package org.calbetra.example.pojo;

/**
 * 权限（菜单）记录，字段由AuthorityHandler按名称设置
 */
public class Purview {
	private String id;
	private String name;
	private String type;
	private String url;
	private Integer orderNo;
	private String parentPath;
	private Integer depth;
	private String platform;
	/**
	 * null until the first addPurview.
	 */
	private String purviews;

	/**
	 * 追加归属于本权限的路径，以逗号分隔
	 */
	public void addPurview(String url) {
		// The first call stores the url alone and later calls append. For example, null then
		// '/demo/save' gives '/demo/save', and a further '/demo/x' gives '/demo/save,/demo/x'.
		// Duplicates are not checked.
		purviews = purviews == null ? url : purviews + "," + url;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUrl() {
		return url;
	}
	public String getParentPath() {
		return parentPath;
	}
	public Integer getDepth() {
		return depth;
	}
	public String getPurviews() {
		return purviews;
	}
	public String toString() {
		return name + " " + url;
	}
}
