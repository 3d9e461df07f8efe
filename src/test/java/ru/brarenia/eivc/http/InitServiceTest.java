/*
 * Starts embedded Jetty twice: once with the project's webapp and its JNDI configuration, to check
 * that ServiceDB is published with a working connection and stops with the server, and once with a
 * lone InitService servlet, to check what it passes to the service it creates.
 */
package ru.brarenia.eivc.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;

import org.eclipse.jetty.plus.webapp.EnvConfiguration;
import org.eclipse.jetty.plus.webapp.PlusConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;
import org.junit.Test;

import ru.brarenia.eivc.service.Service;
import ru.brarenia.eivc.service.ServiceDB;

public class InitServiceTest {

	/** A caller's service: what InitService hands it. */
	public static class Probe extends Service {
		public static StringBuilder contextObject;
		public static String path;

		public void setStringBuilder(StringBuilder contextObject) {
			Probe.contextObject = contextObject;
		}

		public void setPath(String path) {
			Probe.path = path;
		}
	}

	private String get(int port, String uri) throws Exception {
		try (InputStream in = new URL("http://127.0.0.1:" + port + uri).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void theWebappStartsServiceDbOnItsDataSource() throws Exception {
		// Port 0 lets the system choose a free port, read back later from the connector for the
		// HTTP request.
		Server server = new Server(0);
		WebAppContext webapp = new WebAppContext(new File(System.getProperty("basedir", "."), "src/main/webapp").getPath(), "/");
		webapp.setParentLoaderPriority(true);
		// The plus configurations are included so that env entries and resources in the web
		// descriptors are bound in JNDI.
		webapp.setConfigurations(new Configuration[] { new WebInfConfiguration(), new WebXmlConfiguration(),
				new EnvConfiguration(), new PlusConfiguration(), new JettyWebXmlConfiguration() });
		server.setHandler(webapp);
		server.start();
		ServiceDB service = null;
		try {
			Connection con = null;
			// The service may still be starting: until its data source is set, getConnection
			// throws NullPointerException, so the loop retries every 100 ms for about ten seconds
			// at most.
			for (int i = 0; con == null && i < 100; i++) {
				service = (ServiceDB) webapp.getServletContext().getAttribute("ServiceDB");
				try {
					con = service.getConnection();
				} catch (NullPointerException starting) {
					Thread.sleep(100);
				}
			}
			assertEquals("ServiceDB", service.getNameService());
			ResultSet rs = con.createStatement().executeQuery("select count(*) from SYS.SYSTABLES");
			assertTrue(rs.next());
			assertTrue(rs.getInt(1) > 0);
			service.freeConnection(con);
			assertTrue(con.isClosed());
			assertTrue(get(((ServerConnector) server.getConnectors()[0]).getLocalPort(), "/service").contains("service started"));
		} finally {
			server.stop();
		}
		// Once the server stops, the service has dropped its data source, and getConnection fails
		// with a message naming it.
		try {
			service.getConnection();
			fail("the service was not interrupted");
		} catch (NullPointerException interrupted) {
			assertTrue(interrupted.getMessage(), interrupted.getMessage().contains("datasource"));
		}
	}

	@Test
	public void contextObjectsAndSystemPropertiesReachTheSetters() throws Exception {
		// ${eivc.test.home} in the path parameter is replaced from this system property.
		System.setProperty("eivc.test.home", "/opt/eivc");
		Server server = new Server(0);
		ServletContextHandler context = new ServletContextHandler();
		StringBuilder pool = new StringBuilder("pool");
		context.setAttribute("pool", pool);
		ServletHolder holder = new ServletHolder(new InitService());
		holder.setInitParameter("nameClass", Probe.class.getName());
		holder.setInitParameter("nameService", "probe");
		// setContextObject names a context attribute, and that same object, not a copy, must reach
		// setStringBuilder.
		holder.setInitParameter("setContextObject", "pool");
		holder.setInitParameter("path", "${eivc.test.home}/data");
		// Init order 1 makes the servlet start with the server, so the setters have run by the
		// time start returns.
		holder.setInitOrder(1);
		context.addServlet(holder, "/probe");
		server.setHandler(context);
		server.start();
		try {
			assertTrue(Probe.contextObject == pool);
			assertEquals("/opt/eivc/data", Probe.path);
			// The service's own attribute may appear later, so it is polled for up to five
			// seconds.
			for (int i = 0; i < 50 && context.getServletContext().getAttribute("probe") == null; i++)
				Thread.sleep(100);
			assertTrue(context.getServletContext().getAttribute("probe") instanceof Probe);
		} finally {
			server.stop();
		}
	}
}
