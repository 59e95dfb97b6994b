/*
 * Declares entity validation: receiving a validator helper, checking validity, which may throw
 * SecurityException, and reporting whether validation happened.
 */
package com.selnovel.server.pluggable.interfaces;

import com.selnovel.server.pluggable.utils.helper.EntityValidatorHelper;

public interface EntityValidatorInterface {
	boolean isValid() throws SecurityException;

	void setEntityValidator(EntityValidatorHelper<Object> entityValidatorHelper);

	boolean isEntityValidated();
}
