/*
 * Named base service with an empty setup hook and an interrupt that only logs; every message goes
 * to standard output, prefixed by the service name in brackets.
 */
package ru.brarenia.eivc.service;

public class Service implements ServiceInterface {
	
	protected String nameService;

	public String getNameService() {
		return nameService;
	}

	public void setNameService(String nameService) {
		this.nameService = nameService;
		log("Set name service: " + this.nameService);
	}

	@Override
	public void initNewInstance() {
	}

	@Override
	public void interrupt() {
		log("Call interrupt service...");
	}
	
	protected void log(String msg) {
		System.out.println("[" + nameService + "] " + msg);
	}

}
