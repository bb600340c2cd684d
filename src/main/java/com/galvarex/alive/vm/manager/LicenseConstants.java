package com.galvarex.alive.vm.manager;

/**
 * Names of the licence definition files in $WEB_CONF that are uploaded to the VC servers, and the
 * licence states reported per VC server.
 */
public class LicenseConstants {
	public static String stdDLFFileName = "standard.dlf";
	public static String advDLFFileName = "advanced.dlf";
	public static String entDLFFileName = "enterprise.dlf";

	public enum LicenseState {
		Licensed, Unlicensed, Expired, Overlicensed
	}
}
