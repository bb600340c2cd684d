package com.galvarex.alive.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

import com.galvarex.alive.vm.manager.exception.JavaExecException;

/**
 * Small helpers: local and remote commands, VC URLs, the vApp layout.
 */
public class MiscUtils {
	private static final Logger logger = Logger.getLogger(MiscUtils.class);
	private static final Random random = new Random();

	/** A random number from min to max, both included. */
	public static int getRandomInRange(int min, int max) {
		return min + random.nextInt(max - min + 1);
	}

	public static void closeNoThrow(BufferedReader reader) {
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				logger.debug("Closing reader failed", e);
			}
		}
	}

	/** The URL of a VC server's SDK endpoint: a bare host (or host:port) becomes https://host/sdk; a URL stays as given. */
	public static String canonizeVcUrl(String vc) {
		String url = vc.trim();
		if (!url.contains("://")) {
			url = "https://" + url;
		}
		if (url.substring(url.indexOf("://") + 3).indexOf('/') < 0) {
			url = url + "/sdk";
		}
		return url;
	}

	/**
	 * Runs a command here, waits for it and appends its output to out; an exit code other than 0
	 * gives JavaExecException with the command's output.
	 */
	public static void execLocal(String[] command, StringBuffer out) throws JavaExecException {
		try {
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			process.getOutputStream().close();
			String output = IOUtils.toString(process.getInputStream(), StandardCharsets.UTF_8);
			int exit = process.waitFor();
			if (exit != 0) {
				throw new JavaExecException(Arrays.toString(command) + " exited with " + exit + ": " + output.trim());
			}
			out.append(output);
		} catch (IOException e) {
			throw new JavaExecException("Cannot run " + Arrays.toString(command) + ": " + e.getMessage(), e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new JavaExecException("Interrupted while running " + Arrays.toString(command), e);
		}
	}

	/** Runs a command on another VM of the vApp through ssh (key-based, no prompt). */
	public static void execRemote(String host, String[] command, StringBuffer out) throws JavaExecException {
		List<String> ssh = new ArrayList<String>(Arrays.asList("ssh", "-o", "BatchMode=yes", host));
		ssh.addAll(Arrays.asList(command));
		execLocal(ssh.toArray(new String[ssh.size()]), out);
	}

	/** Whether the vApp has a second (analytics) VM: its OVF settings under ALIVE_BASE name that VM's address. */
	public static boolean isMultiVAConfiguration() {
		File ovf = new File(System.getProperty("ALIVE_BASE", "."), "vcops-ovf.properties");
		if (!ovf.isFile()) {
			return false;
		}
		try {
			return new PropertiesConfiguration(ovf).getString("vami.ip0.vm_2", "").length() > 0;
		} catch (ConfigurationException e) {
			logger.error("Cannot read " + ovf, e);
			return false;
		}
	}
}
