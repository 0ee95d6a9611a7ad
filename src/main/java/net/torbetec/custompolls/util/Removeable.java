/*
 * Declares a single no-argument remove() method, with no behaviour defined here.
 */
package net.torbetec.custompolls.util;

public interface Removeable {

    void remove();

}
