/*
 * Boots Jetty with the example webapp from one of its descriptors. It then offers GET calls
 * against that app and a polling helper for asynchronous checks. A JVM-wide cookie manager keeps
 * one session across get calls.
 */
package org.calbetra.example;

import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Runs the example's web app in Jetty, as jetty:run does, from one of its descriptors.
 */
public class ExampleServer {

	/**
	 * Port 0 lets the system pick a free port; get reads the real port from the first connector.
	 */
	private final Server server = new Server(0);

	public ExampleServer(String descriptor) throws Exception {
		// This sets the JVM default, so every URL connection in the test run, across servers,
		// shares this cookie store.
		CookieHandler.setDefault(new CookieManager());
		WebAppContext webapp = new WebAppContext();
		webapp.setContextPath("/");
		webapp.setResourceBase("src/main/webapp");
		webapp.setDescriptor("src/main/webapp/WEB-INF/" + descriptor);
		// Webapp classes load from the test classpath first. Tests and app therefore share static
		// state such as SpringUtils' context, and the tests' getBean calls rely on that.
		webapp.setParentLoaderPriority(true);
		// A failed start throws from server.start instead of leaving the app unavailable.
		webapp.setThrowUnavailableOnStartupException(true);
		server.setHandler(webapp);
		server.start();
	}

	/**
	 * A GET request; the session cookie is kept between calls.
	 */
	public String get(String path) throws Exception {
		// Address and port are rebuilt on every call from the connector's bound port.
		URL url = new URL("http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + path);
		try (InputStream in = url.openStream()) {
			// An error status makes openStream throw, which fails the calling test.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public void stop() throws Exception {
		server.stop();
	}

	/**
	 * Waits up to ten seconds for the condition.
	 */
	public static boolean await(BooleanSupplier condition) throws InterruptedException {
		// Up to 100 tries, 100 ms apart. The condition is checked before each sleep, so one that
		// already holds returns at once.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		// One last check after the final sleep decides the result.
		return condition.getAsBoolean();
	}
}
