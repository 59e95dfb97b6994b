/*
 * Declares an empty interface with no methods, so implementers take on no obligations.
 */
package com.selnovel.server.bizService;

public interface DTOMapperInterface {

}
