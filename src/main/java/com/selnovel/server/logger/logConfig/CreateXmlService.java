/*
 * Declares a class with no fields or methods of its own.
 */
package com.selnovel.server.logger.logConfig;

public class CreateXmlService {
}
