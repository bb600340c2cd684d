package com.galvarex.alive.common.security;

import java.security.cert.CertificateException;

import javax.net.ssl.SSLException;

import com.galvarex.alive.common.exception.VcException;

/**
 * Turns a failure to connect to a VC server into the exception its callers throw.
 */
public class SecurityCertificateUtil {

	/**
	 * An UntrustedCertificateException when the failure, or one of its causes, is a TLS or
	 * certificate failure; otherwise a VcException naming the URL. Returned, not thrown.
	 */
	public static VcException wrapException(String vcUrl, Exception e) {
		for (Throwable t = e; t != null; t = t.getCause()) {
			if (t instanceof SSLException || t instanceof CertificateException) {
				return new UntrustedCertificateException("The certificate of VC " + vcUrl + " is not trusted: " + t.getMessage(), e);
			}
		}
		if (e instanceof VcException) {
			return (VcException) e;
		}
		return new VcException("Cannot connect to VC " + vcUrl + ": " + e.getMessage(), e);
	}
}
