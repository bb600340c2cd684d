package com.galvarex.alive.common.security;

import com.galvarex.alive.common.exception.VcException;

/**
 * A VC server presented a certificate that is not trusted.
 */
public class UntrustedCertificateException extends VcException {
	private static final long serialVersionUID = 1L;

	public UntrustedCertificateException(String message, Throwable cause) {
		super(message, cause);
	}
}
