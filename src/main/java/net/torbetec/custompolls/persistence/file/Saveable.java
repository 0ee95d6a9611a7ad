/*
 * Declares one no-argument save method for implementers to supply.
 */
package net.torbetec.custompolls.persistence.file;

public interface Saveable {

	public abstract void save();
	
}
