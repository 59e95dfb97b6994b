/*
 * Adds nothing, so it exposes exactly the inherited Constants values.
 */
package com.selnovel.server.constant;

public interface ControllerConstants extends Constants {

}
