/*
 * Declares an empty class that does not implement Multisim.
 */
package com.quareria.calllogger.sim;

public class SprdMultisim {
}
