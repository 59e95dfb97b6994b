/*
 * Stand-in for the outside logger framework (com.spartan.pluggable.logger): the request header
 * a log line is written for; the stand-in logger reads nothing from it.
 */
package com.spartan.pluggable.logger.event;

public class RequestHeaderBean {
}
