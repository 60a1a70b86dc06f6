/*
 * Declares no methods, so a class implementing it gains no members.
 */
package com.privenix.common;

public interface TitleBarOwner {
}
