/*
 * Starts a background service when the servlet loads. init creates the Service class named by the
 * "nameClass" init parameter and passes every other init parameter to it through reflective
 * setters. It then starts a thread whose run method publishes the service as a servlet-context
 * attribute named by "nameService" and calls initNewInstance. GET requests are forwarded to the
 * "forwardURI" parameter, and destroy interrupts the service.
 */
package ru.brarenia.eivc.http;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ru.brarenia.eivc.service.Service;
import ru.brarenia.eivc.util.Parameter;
import ru.brarenia.eivc.util.StringUtils;

/**
 * Automatic run service.
 * Запуск сервиса при загрузке этого сервлета.
 * 
 */
public class InitService extends HttpServlet implements Runnable {
	/**
	 * Every service thread started by this class goes into this one group, which all servlet
	 * instances share.
	 */
	private static final ThreadGroup GROUP = new ThreadGroup("Web group");
	private String PREFIX_ENVIRONMENT = "vcm.";
	
	public InitService() {
		service = null;
		serviceName = null;
	}

	/**
	 * Initializes the servlet.
	 */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		try {
			// The class needs a public no-argument constructor and must implement Service; any
			// failure here stops the servlet from loading with a ServletException.
			service = (Service) Class.forName(getInitParameter("nameClass")).newInstance(); //class launch server
		} catch (Exception e) {
			System.out.println("3");
			log(getInitParameter("nameClass"));
			throw new ServletException(e);
		}
		if (service == null)
			throw new ServletException("Service is null.");
		Enumeration<String> enumeration = getInitParameterNames();
		while (enumeration.hasMoreElements()) {
			String parameterName = enumeration.nextElement();
			String parameter = getInitParameter(parameterName);
			parameter = stringUtils.replaceSystemParameter(parameter);
			// The value names a servlet-context attribute, and its simple class name picks the
			// setter: an attribute of class a.b.Pool leads to setPool(a.b.Pool), looked up by that
			// exact runtime class. Any failure is logged and the next parameter is handled.
			if ("setContextObject".equals(parameterName)) {
				try {
					Object contextObject = config.getServletContext().getAttribute(parameter);
					String className = contextObject.getClass().getName();
					String methodName = "set";
					int position;
					if((position = className.lastIndexOf('.')) > 0)
						methodName += className.substring(position + 1);
					else
						methodName += className;
					Class[] classes = { 
						Class.forName(className)
					};
					Method method = service.getClass().getMethod(methodName, classes);
					method.invoke(service, config.getServletContext().getAttribute(parameter));
				} catch (Exception e) {
					log("initService: ", e);
					e.printStackTrace(System.out);
				}
				continue;
			}
			// Every other parameter, "nameService" included, goes to a String setter built from
			// its name, so "dbUrl" calls setDbUrl(value); a missing setter is only printed and
			// init continues.
			if (!"nameClass".equals(parameterName)) {
				try {
					Class[] classes = { 
							String.class
						};
					Method method = service.getClass().getMethod(
							"set" + parameterName.substring(0, 1).toUpperCase() + parameterName.substring(1), classes);
					method.invoke(service, parameter);
				} catch (Exception e) {
					System.out.println(e);
					e.printStackTrace(System.out);
				}
			}
		}

		// This value is read again without the replaceSystemParameter step applied to the setter
		// values above.
		serviceName = getInitParameter("nameService");
		// init returns without waiting, so the service finishes starting after the servlet already
		// handles requests.
		Thread thread = new Thread(GROUP, this, serviceName);
		thread.start();
		
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
			getServletConfig().getServletContext().getRequestDispatcher(getInitParameter("forwardURI")).forward(request, response);
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

	public void destroy() {
		if (service != null)
			service.interrupt();
		super.destroy();
	}

	public void run() {
		if (service == null || serviceName == null)
			return;
		// The service is published before initNewInstance runs, so other components can find it
		// while it starts; it is removed again if startup throws.
		getServletContext().setAttribute(serviceName, service);
		log("Service [" + serviceName + "] add to ServletContext");
		// The service's monitor is held for the whole startup, so code that synchronizes on the
		// service waits until initNewInstance ends.
		synchronized (service) {
			try {
				service.initNewInstance();
				return;
			} catch (Exception e) {
				log("Service " + serviceName + " failed: ", e);
				getServletContext().removeAttribute(serviceName);
			}
		}
	}

	private String serviceName;
	private Service service;
	private Parameter param = new Parameter();
	private StringUtils stringUtils = new StringUtils();

}
