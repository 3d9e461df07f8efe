/*
 * Lifecycle pair: initNewInstance prepares a service, and interrupt releases it.
 */
package ru.brarenia.eivc.service;

public interface ServiceInterface {

	public void initNewInstance();
	public void interrupt();

}
