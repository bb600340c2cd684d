/*
 * Holds the display name, SQL Server connection settings and credentials of one registration, and
 * builds a jTDS JDBC URL from them. The constructor routes each argument through a package-private
 * setter that turns null into an empty string and trims host, port and database name, so every
 * string field ends up non-null. A Windows-authenticated registration with no domain gets the
 * domain ".", which getJdbcUrl then appends. equals and hashCode cover all nine fields, password
 * included, while toString masks the password.
 */
package com.vmware.vcops.vcm;

public class VcmRegistrationInfo {
	
	private String displayName;
	
	private String dbHost;
	private String dbPort;
	private String dbName;
	private String dbInstanceName;
	private String dbUsername;
	private String dbPassword;
	
	/**
	 * Must be non-null: the constructor calls isUseWindowsAuthentication, which dereferences it,
	 * and toString calls getMethodName on it.
	 */
	private VcmAuthenticationMethod authentication;
	private String windowsDomain;

	public VcmRegistrationInfo(String displayName,
			String dbHost,
			String dbPort, 
			String dbName, 
			String dbInstanceName,
			String dbUsername, 
			String dbPassword,
			VcmAuthenticationMethod authentication,
			String windowsDomain) {
		
		setDisplayName(displayName);
		
		setDbHost(dbHost);
		setDbPort(dbPort);
		setDbName(dbName);
		setDbInstanceName(dbInstanceName);
		
		setDbUsername(dbUsername);
		setDbPassword(dbPassword);
		
		setAuthentication(authentication);
		setWindowsDomain(windowsDomain);
		
		// Runs after both setters, so windowsDomain is already non-null; an empty domain becomes
		// "." only under Windows authentication and stays empty otherwise.
		if(isUseWindowsAuthentication()) {
			if(this.windowsDomain.equals("")) {
				this.windowsDomain = ".";
			}
		}
		
	}

	public String getJdbcUrl() {
		String jdbcUrlFormart = "jdbc:jtds:sqlserver://%s/%s";
		String jdbcUrl = String.format(jdbcUrlFormart, dbHost + (dbPort.isEmpty() ? "" : ":" + dbPort), dbName);
		
		if(isUseWindowsAuthentication()) {
			jdbcUrl += String.format(";domain=%s", windowsDomain);
		}
		
		// An empty instance name, which is also what a null becomes, adds no instance property.
		if(!dbInstanceName.isEmpty()) {
			jdbcUrl += String.format(";instance=%s", dbInstanceName);
		}
		
		return jdbcUrl;
	}
	
	/**
	 * Only host, port and database name are trimmed; spaces in the display name, instance name,
	 * username, password and domain are kept.
	 */
	void setDisplayName(String displayName) { this.displayName = displayName == null ? "" : displayName; }
	void setDbHost(String dbHost) {this.dbHost = dbHost == null ? "" : dbHost.trim(); }
	void setDbPort(String dbPort) {this.dbPort = dbPort == null ? "" : dbPort.trim(); }
	void setDbName(String dbName) {this.dbName = dbName == null ? "" : dbName.trim(); }
	void setDbInstanceName(String dbInstanceName) { this.dbInstanceName = dbInstanceName == null ? "" : dbInstanceName; }
	void setDbUsername(String dbUsername) {this.dbUsername = dbUsername == null ? "" : dbUsername; }
	void setDbPassword(String dbPassword) {this.dbPassword = dbPassword == null ? "" : dbPassword; }
	/**
	 * Stored without a null check, unlike the string setters.
	 */
	void setAuthentication(VcmAuthenticationMethod authentication) {this.authentication = authentication; }
	void setWindowsDomain(String windowsDomain) { this.windowsDomain = windowsDomain == null ? "" : windowsDomain; }
	
	public String getDisplayName() { return displayName; }
	public String getDbHost() { return dbHost; }
	public String getDbPort() { return dbPort; }
	public String getDbName() { return dbName; }
	public String getDbInstanceName() { return dbInstanceName; }
	public String getDbUsername() {return dbUsername;}
	public String getDbPassword() {return dbPassword;}
	
	public VcmAuthenticationMethod getAuthentication() { return authentication; }
	public String getWindowsDomain() { return windowsDomain; }
	
	/**
	 * Uses equals on the field, so a null authentication throws here instead of returning false.
	 */
	public boolean isUseWindowsAuthentication() {
		return authentication.equals(VcmAuthenticationMethod.WindowsAuthentication);
	}
	
	public String toString() {
		StringBuilder builder = new StringBuilder();
		
		builder.append("\nDisplay Name: " + displayName);
		builder.append("\nVCM Host: " + dbHost);
		builder.append("\nVCM Host Port: " + dbPort);
		builder.append("\nDatabase Name: " + dbName);
		builder.append("\nDatabase Instance: " + dbInstanceName);
		builder.append("\nUser: " + dbUsername);
		builder.append("\nPassword: **");
		builder.append("\nAuthentication Method: " + authentication.getMethodName());
		builder.append("\nWindows Domain: " + windowsDomain);
		
		return builder.toString();
	}

	/**
	 * Combines the same nine fields that equals compares; the null branches matter only for
	 * authentication, since the setters keep every string field non-null.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((authentication == null) ? 0 : authentication.hashCode());
		result = prime * result + ((dbHost == null) ? 0 : dbHost.hashCode());
		result = prime * result
				+ ((dbInstanceName == null) ? 0 : dbInstanceName.hashCode());
		result = prime * result + ((dbName == null) ? 0 : dbName.hashCode());
		result = prime * result
				+ ((dbPassword == null) ? 0 : dbPassword.hashCode());
		result = prime * result + ((dbPort == null) ? 0 : dbPort.hashCode());
		result = prime * result
				+ ((dbUsername == null) ? 0 : dbUsername.hashCode());
		result = prime * result
				+ ((displayName == null) ? 0 : displayName.hashCode());
		result = prime * result
				+ ((windowsDomain == null) ? 0 : windowsDomain.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		VcmRegistrationInfo other = (VcmRegistrationInfo) obj;
		// Authentication values are compared by identity rather than with equals.
		if (authentication != other.authentication) {
			return false;
		}
		if (dbHost == null) {
			if (other.dbHost != null) {
				return false;
			}
		} else if (!dbHost.equals(other.dbHost)) {
			return false;
		}
		if (dbInstanceName == null) {
			if (other.dbInstanceName != null) {
				return false;
			}
		} else if (!dbInstanceName.equals(other.dbInstanceName)) {
			return false;
		}
		if (dbName == null) {
			if (other.dbName != null) {
				return false;
			}
		} else if (!dbName.equals(other.dbName)) {
			return false;
		}
		if (dbPassword == null) {
			if (other.dbPassword != null) {
				return false;
			}
		} else if (!dbPassword.equals(other.dbPassword)) {
			return false;
		}
		if (dbPort == null) {
			if (other.dbPort != null) {
				return false;
			}
		} else if (!dbPort.equals(other.dbPort)) {
			return false;
		}
		if (dbUsername == null) {
			if (other.dbUsername != null) {
				return false;
			}
		} else if (!dbUsername.equals(other.dbUsername)) {
			return false;
		}
		if (displayName == null) {
			if (other.displayName != null) {
				return false;
			}
		} else if (!displayName.equals(other.displayName)) {
			return false;
		}
		if (windowsDomain == null) {
			if (other.windowsDomain != null) {
				return false;
			}
		} else if (!windowsDomain.equals(other.windowsDomain)) {
			return false;
		}
		return true;
	}
	
}
