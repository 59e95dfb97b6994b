/*
 * Gives every caller the same container-managed EntityManager; attribute maps are ignored.
 */
package com.selnovel.server.pluggable.utils.helper;

import java.util.HashMap;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Component;

/**
 * Hands the repositories the shared EntityManager, bound to the running Spring transaction.
 */
@Component
public class ResourceFactoryManagerHelperImpl implements ResourceFactoryManagerHelper {

	/**
	 * Spring injects a shared proxy that routes each call to the EntityManager of the current
	 * transaction.
	 */
	@PersistenceContext
	private EntityManager entityManager;

	@Override
	public EntityManager getResource() {
		return entityManager;
	}

	@Override
	public EntityManager getResource(HashMap<String, Object> attributes) {
		return entityManager;
	}

	@Override
	public EntityManager setResourceAttributes(HashMap<String, Object> attributes) {
		return entityManager;
	}

	/**
	 * These do nothing: the container owns the EntityManager, and transactions come from Spring's
	 * transaction manager.
	 */
	@Override
	public void closeResource() {
	}

	@Override
	public void beginTransaction() {
	}

	@Override
	public void rollbackTransaction() {
	}

	@Override
	public void commitTransaction() {
	}
}
