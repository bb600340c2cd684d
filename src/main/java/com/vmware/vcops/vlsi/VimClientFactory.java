package com.vmware.vcops.vlsi;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.log4j.Logger;

import com.vmware.vim.stub.VcClientStub;

/**
 * Creates VimClients: unauthenticated, logged in with a user name and password, attached to an
 * existing session by its id, or sharing the session of another client.
 */
public class VimClientFactory {
	private static final Logger logger = Logger.getLogger(VimClientFactory.class);
	private static final VimClientFactory instance = new VimClientFactory();

	public static VimClientFactory getInstance() {
		return instance;
	}

	/** An unauthenticated client. Certificates are not checked in any case: the connection does not use TLS. */
	public VimClient createVimClient(URI uri, boolean certCheck) throws URISyntaxException {
		return createVimClient(uri, (String) null, certCheck);
	}

	/** A client on the existing session with the given id. */
	public VimClient createVimClient(URI uri, String sessionId, boolean certCheck) throws URISyntaxException {
		if (uri.getScheme() == null || !uri.getScheme().startsWith("http") || uri.getHost() == null) {
			throw new URISyntaxException(uri.toString(), "not an http(s) URL of a VC server");
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Connecting to " + uri + (certCheck ? " (certificate check requested)" : ""));
		}
		return new VimClient(new VcClientStub(sessionId));
	}

	/** A client sharing the session of the given client. */
	public VimClient createVimClient(URI uri, VimClient sessionSource, boolean certCheck) throws URISyntaxException {
		return createVimClient(uri, sessionSource.getSessionCookie(), certCheck);
	}

	/** A client logged in with the given user name and password (locale en_US). */
	public VimClient createVimClient(String url, String userName, String password, boolean certCheck) throws URISyntaxException {
		VimClient client = createVimClient(new URI(url), certCheck);
		client.getSessionManager().login(userName, password, "en_US");
		return client;
	}
}
