/*
 * Declares lookups of ArtMasterForm records scoped to a project: its distinct domains, the forms
 * within one domain, and fetch by id.
 */
package com.selnovel.server.repository;

import com.selnovel.shared.entity.query.ArtMasterForm;

import java.util.List;

public interface ArtMasterFormRepository {

    public List<String> getDistinctDomain(String projectId) throws Exception;

    public List<ArtMasterForm> getMasterFormsByDomain(String domain, String projectId) throws Exception;

    ArtMasterForm findById(Long id) throws Exception;
}
