/*
 * Lets any implementer hand out its F through one getter method.
 */
package net.torbetec.custompolls.persistence.file;

public interface FHolder {

    public abstract F getFile();

}
