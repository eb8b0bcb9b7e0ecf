/*
 * Holds the configured database type as a plain mutable string property.
 */
package org.calbetra.core.bean;

public class ConfigBean {
	private String databaseType;

	public String getDatabaseType() {
		return databaseType;
	}

	public void setDatabaseType(String databaseType) {
		this.databaseType = databaseType;
	}
}
