/*
 * Defines two operations on a source file: writing its defaults, and loading it, which may report
 * the file as missing.
 */
package net.torbetec.custompolls.persistence.file.config;

import java.io.File;
import java.io.FileNotFoundException;

public interface ConfigLoader {

    public abstract void saveDefaults(File sourceFile);

    public abstract void load(File sourceFile) throws FileNotFoundException;
}
