/*
 * Declares no methods, so implementing it adds nothing to a class.
 */
package com.privenix.common;

public interface ListOwner {
}
