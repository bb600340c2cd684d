/*
 * Runs a small embedded Jetty web application on the loopback interface to exercise
 * LocalizationUtils end to end. start copies the LOCALES bundles into a temporary web root. It
 * then registers a listener that passes that root to LocalizationUtils.init, a filter that calls
 * setupLocaleForRequest before each request reaches the servlet, and a servlet that prints the
 * context attribute "locale" and the metricType_health label of the session's "bundle". get sends
 * one GET with a given Accept-Language header, and main prints one answer before stopping the
 * server.
 */
package com.vmware.vcops.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.EnumSet;
import java.util.Properties;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Example: an embedded servlet container doing the web tier's part for LocalizationUtils. A
 * listener loads the bundles of the accepted locales, a filter picks the request's locale, and
 * the page answers with the locale chosen and one label of the session's bundle.
 * Run: mvn -B -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.vmware.vcops.util.LocalizationExample -Dexec.args=de
 */
public class LocalizationExample {
	/**
	 * Each code needs a resources_<code>.properties file on the test classpath; a missing one
	 * gives a null stream, so start fails while copying, before the server is built.
	 */
	static final String[] LOCALES = { "en", "de", "ja", "zh_CN" };

	public static Server start(int port) throws Exception {
		final Path webRoot = Files.createTempDirectory("webapp");
		// The bundles go under WEB-INF/classes/resources inside the root, while init receives the
		// root itself.
		Path resources = Files.createDirectories(webRoot.resolve("WEB-INF/classes/resources"));
		for (String code : LOCALES) {
			try (InputStream in = LocalizationExample.class.getResourceAsStream("/resources/resources_" + code + ".properties")) {
				Files.copy(in, resources.resolve("resources_" + code + ".properties"), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(port);
		server.addConnector(connector);
		// SESSIONS turns on session support, which the servlet's getSession call relies on.
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		// The listener runs inside server.start, before any request is served, so init has run
		// before the filter first handles a request.
		context.addEventListener(new ServletContextListener() {
			public void contextInitialized(ServletContextEvent event) {
				LocalizationUtils.init(event.getServletContext(), webRoot.toString());
			}

			public void contextDestroyed(ServletContextEvent event) {
			}
		});
		context.addFilter(new FilterHolder(new Filter() {
			private FilterConfig filterConfig;

			public void init(FilterConfig filterConfig) {
				this.filterConfig = filterConfig;
			}

			public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, javax.servlet.ServletException {
				// This runs before the chain reaches the servlet, which reads the locale and
				// bundle attributes only afterwards.
				LocalizationUtils.setupLocaleForRequest((HttpServletRequest) request, filterConfig);
				chain.doFilter(request, response);
			}

			public void destroy() {
			}
		}), "/*", EnumSet.of(DispatcherType.REQUEST));
		context.addServlet(new ServletHolder(new HttpServlet() {
			@Override
			protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
				// getSession creates a session when the request has none; with no bundle attribute
				// the answer reads health=null.
				Properties bundle = (Properties) request.getSession().getAttribute("bundle");
				response.setContentType("text/plain; charset=UTF-8");
				response.getWriter().print("locale=" + getServletContext().getAttribute("locale") + " health="
						+ (bundle == null ? null : bundle.getProperty("metricType_health")));
			}
		}), "/*");
		server.setHandler(context);
		server.start();
		return server;
	}

	/**
	 * getInputStream throws an IOException when the server answers with an error status, so a
	 * failing page makes the call fail instead of returning a body.
	 */
	static String get(int port, String acceptLanguage) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
		connection.setRequestProperty("Accept-Language", acceptLanguage);
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = start(0);
		try {
			// The only connector is the one start added; with port 0 its local port is the one the
			// system picked.
			int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			// A UTF-8 PrintStream keeps non-Latin labels intact whatever the platform encoding is.
			new PrintStream(System.out, true, "UTF-8").println(get(port, args.length > 0 ? args[0] : "de"));
		} finally {
			server.stop();
		}
	}
}
