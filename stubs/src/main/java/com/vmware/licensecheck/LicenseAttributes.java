package com.vmware.licensecheck;

/** Stand-in for the licence checker's attributes of a validated key (never produced: the checker refuses every key). */
public interface LicenseAttributes {
	int getCount();

	Object getExpirationDate();
}
