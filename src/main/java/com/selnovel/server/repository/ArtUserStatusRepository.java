package com.selnovel.server.repository;

import com.selnovel.framework.server.exception.biz.SpartanDataNotFoundException;
import com.selnovel.framework.server.exception.biz.SpartanIncorrectDataException;
import com.selnovel.shared.entity.query.ArtUserLastStatus;

import java.util.List;

/**
 * Storage for ArtUserLastStatus records. Every operation can throw SpartanIncorrectDataException
 * or SpartanDataNotFoundException, so callers handle both even for writes. Ids here are Strings;
 * findById and delete take a single id, while the two finder methods return lists, filtered by
 * user alone or by user and menu together.
 */
public interface ArtUserStatusRepository {

    /**
     * find the user status based on the given id
     * @param menuId - Reference id of the status
     */
    public ArtUserLastStatus findById(final String menuId) throws SpartanIncorrectDataException,SpartanDataNotFoundException;

    /**
     * Persist the user status into the DB
     */
    public void save(final ArtUserLastStatus artUserStatus) throws SpartanIncorrectDataException,SpartanDataNotFoundException;

    /**
     * Update the user status in the DB
     */
    public void update(final ArtUserLastStatus artUserStatus) throws SpartanIncorrectDataException,SpartanDataNotFoundException;

    /**
     * Delete the user status from the DB
     */
    public void delete(final String statusId) throws SpartanIncorrectDataException,SpartanDataNotFoundException;

    /**
     * fetching user statuses based on user id
     *
     * @param userId
     * @throws SpartanIncorrectDataException
     * @throws SpartanDataNotFoundException
     */
    public List<ArtUserLastStatus> findByUserId(final String userId) throws SpartanIncorrectDataException,SpartanDataNotFoundException;

    /**
     * fetching user statuses based on user id and menu id
     *
     * @param userId
     * @param menuId
     * @throws SpartanIncorrectDataException
     * @throws SpartanDataNotFoundException
     */
    public List<ArtUserLastStatus> findByUserMenuId(final String userId, final String menuId) throws SpartanIncorrectDataException,SpartanDataNotFoundException;

}
