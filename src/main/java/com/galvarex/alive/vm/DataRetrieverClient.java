package com.galvarex.alive.vm;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

import org.apache.log4j.Logger;

/**
 * Hands out the DataRetriever of this program: the local one once the start has registered it,
 * otherwise the stub bound as "alivevmrmi" at the host and port of TestProperties.
 */
public class DataRetrieverClient {
	private static final Logger logger = Logger.getLogger(DataRetrieverClient.class);

	public static final String RMI_NAME = "alivevmrmi";

	private static volatile DataRetriever localDataRetriever;

	/**
	 * Registers the DataRetriever created in this process; null drops the registration, so later
	 * calls look the remote one up again.
	 */
	public static void setDataRetriever(DataRetriever dataRetriever) {
		localDataRetriever = dataRetriever;
	}

	/**
	 * The stub is looked up on every call, so a restarted server is found again.
	 *
	 * @throws RemoteException when the registry cannot be reached or holds no "alivevmrmi"
	 */
	public static DataRetriever getDataRetriever() throws RemoteException {
		DataRetriever dataRetriever = localDataRetriever;
		if (dataRetriever != null) {
			return dataRetriever;
		}
		String url = "rmi://" + TestProperties.getAlivevmRmiHost() + ":" + TestProperties.getAlivevm_rmi_port() + "/" + RMI_NAME;
		try {
			return (DataRetriever) Naming.lookup(url);
		} catch (NotBoundException | MalformedURLException e) {
			logger.error("Could not look up " + url + ": " + e.getMessage());
			throw new RemoteException("Could not look up " + url, e);
		}
	}
}
