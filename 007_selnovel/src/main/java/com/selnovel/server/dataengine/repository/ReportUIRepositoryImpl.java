/*
 * Looks up the active ArtReportUI row for a report id through JPA, as a transactional Spring
 * repository that implements ReportUIRepository.
 */
package com.selnovel.server.dataengine.repository;

import com.selnovel.server.pluggable.utils.helper.ResourceFactoryManagerHelper;
import com.selnovel.shared.dataengine.report.ArtReportUI;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Repository
public class ReportUIRepositoryImpl implements ReportUIRepository {

	@Autowired
	private ResourceFactoryManagerHelper emfResource;

	@Override
	public ArtReportUI getReportDetailsById(String report_id) throws Exception {
		// The EntityManager comes from the injected helper on every call rather than being held in
		// a field.
		EntityManager entityManager = emfResource.getResource();
		Query query = entityManager.createQuery(
				"SELECT a FROM ArtReportUI a WHERE a.report_id=:report_id and a.activeStatus=:activeStatus");
		query.setParameter("report_id", report_id);
		query.setParameter("activeStatus", true);
		// JPA's getSingleResult throws NoResultException when no active row matches and
		// NonUniqueResultException when several do, so callers get exceptions, never null.
		return (ArtReportUI) query.getSingleResult();
	}

}
