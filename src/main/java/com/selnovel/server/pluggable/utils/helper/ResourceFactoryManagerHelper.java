/*
 * Declares access to a JPA EntityManager, optionally shaped by an attribute map, together with
 * closing that resource and beginning, committing or rolling back a transaction.
 */
package com.selnovel.server.pluggable.utils.helper;

import java.util.HashMap;

import javax.persistence.EntityManager;

import org.springframework.stereotype.Component;

@Component
public interface ResourceFactoryManagerHelper {
	
	public EntityManager getResource();
	public EntityManager getResource(HashMap<String, Object> attributes);
	
	public EntityManager setResourceAttributes(HashMap<String, Object> attributes);
	public void closeResource();
	
	public void beginTransaction();
	public void rollbackTransaction();
	public void commitTransaction();
}
