package net.torbetec.custompolls.persistence.file;

/**
 * Loading contract; load returns the produced object of type E.
 */
public interface Loadable<E> {

	/**
	 * Loads an object
	 * @return object
	 */
	public abstract E load();
	
}
