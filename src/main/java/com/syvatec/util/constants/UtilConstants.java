/*
 * An empty constants interface; implementing it brings in no names.
 */
package com.syvatec.util.constants;

public interface UtilConstants {
}
