/*
 * Declares how an entity records audit data for an add, update or delete, its transaction code and
 * the logged-in user, on top of validation.
 */
package com.selnovel.server.pluggable.interfaces;

public interface CommonEntityInterface extends EntityValidatorInterface {

	void setEntityAudit(int systemTxnCode, String userId,
			RECORD_TYPE recordType);

	void setEntityAudit(int systemTxnCode, String userId);

	String getLoggedInUserInfo();

	void setSystemInformation(RECORD_TYPE recordType);

	void setSystemTxnCode(Integer txnCode);

	public enum RECORD_TYPE {
		ADD, UPDATE, DELETE;
	}

}
