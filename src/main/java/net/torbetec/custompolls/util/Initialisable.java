/*
 * Declares a single no-argument initialise() method, with no behaviour defined here.
 */
package net.torbetec.custompolls.util;

public interface Initialisable {

    public void initialise();

}
