/*
 * Looks up a JNDI DataSource under java:comp/env by the configured resource name, checks it by
 * opening and closing one connection, and can also run a count query on a named table. The setters
 * must run before initNewInstance, which reads nameResource, isTestConnect and testNameTable.
 * After that, getConnection hands out connections, freeConnection closes them, and interrupt drops
 * the DataSource.
 */
package ru.brarenia.eivc.service;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class ServiceDB extends Service {
	
	private DataSource datasource = null;
	private String nameResource = null;
	private boolean isTestConnect = false;
	private String testNameTable = null;

	@Override
	public void initNewInstance() {
		super.initNewInstance();	
		try {
			InitialContext initialContext = new InitialContext();
			if ( initialContext == null ) {
				String message = "There was no InitialContext in class " + getClass().getName() + " (\"" + nameResource + "\"). We're about to have some problems.";
				log("*** " + message);
				throw new Exception(message);
			}
			Context envCtx = (Context) initialContext.lookup("java:comp/env");
			// The name is resolved relative to java:comp/env, so a resource name of jdbc/x is
			// looked up as java:comp/env/jdbc/x.
			datasource = (DataSource) envCtx.lookup(nameResource);
			if (datasource == null) {
				String message = "Could not find our DataSource in class " + getClass().getName() + " (\"" + nameResource + "\"). We're about to have problems.";
				log("*** " + message);
				throw new Exception(message);
			}
			Connection con = null;
			// A failed test connection is only logged, and initialization still goes on to the
			// optional query.
			try {
				con = datasource.getConnection();
				log(con.toString());
				con.close();
				con = null;
			}
			catch(SQLException ex) {
				log("Error test connect (" + nameResource + "):\n");
				ex.printStackTrace();
			}
			if (isTestConnect)
				testConnect();
		} catch (Exception e) {
			log(e.getMessage());
			// The caller sees the failure: InitService then takes the service out of the
			// ServletContext.
			throw new IllegalStateException(e);
		}
	}
	
	public void setNameResource(String nameResource) {
		this.nameResource = nameResource;
		log("Set name resource: " + this.nameResource);
	}

	public void setIsTestConnect(String isTestConnect) {
		// Only the text true, in any letter case, gives true; null or any other text gives false.
		this.isTestConnect = Boolean.parseBoolean(isTestConnect);
		log("Set test connect: " + this.isTestConnect);
	}
	
	public void setTestNameTable(String testNameTable) {
		this.testNameTable = testNameTable;
		log("Set test name table: " + this.testNameTable);
	}

	/**
	 * Synchronized on this instance, so concurrent callers obtain connections one at a time.
	 */
	public synchronized Connection getConnection() throws SQLException {
		return datasource.getConnection();
	}
	
	public synchronized void freeConnection(Connection connection)
	{
		try {
			// A null connection throws NullPointerException here, which is caught and logged like
			// any other close failure.
			connection.close();
		}
		catch(Exception ex)
		{
			log("Resource name (\"" + nameResource + "\")" + ": Threw an exception closing a database connection");
			ex.printStackTrace();
		}
	}
	
	private void testConnect() {
		// testNameTable must be set when the test is enabled. The name is pasted into the SQL
		// as it stands. The result set, statement and connection are closed also on an error.
		try (Connection con = datasource.getConnection();
				PreparedStatement st = con.prepareStatement("select current timestamp, count(*) from " + testNameTable);
				ResultSet rs = st.executeQuery()) {
			// The aggregate query yields a single row, so only the first row is read, with the
			// timestamp and the count both fetched as strings.
			if (rs.next()) {
				log("Test connect: current date from DB = " + rs.getString(1) + ", count records = " + rs.getString(2));
			} else {
				log("Test connect: select 0 records!");
			}
		}
		catch(SQLException ex) {
			log("Error test connect (" + nameResource + "):\n");
			ex.printStackTrace();
		}
	}

	@Override
	public void interrupt() {
		// From here on, getConnection throws NullPointerException until initNewInstance looks up
		// the DataSource again.
		if (datasource != null)
			datasource = null;
		super.interrupt();
	}

}
