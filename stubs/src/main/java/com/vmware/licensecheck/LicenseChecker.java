package com.vmware.licensecheck;

/**
 * Stand-in for the licence checker library that validates a licence key against the licence
 * definition files. It grants nothing: every key is refused.
 */
public class LicenseChecker {

	public LicenseAttributes checkSerial(String serial, String version, String product, String dlfPath) throws DLFException, SerialNumException {
		throw new SerialNumException("Licence key " + serial + " is refused: no licence can be validated here");
	}
}
