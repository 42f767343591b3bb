/*
 * Declares a disk cache keyed by file name: check for an entry, read it, get its File, store one
 * from a stream, drop one entry, clean up, or clear everything.
 */
package com.welrolio.map.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface DiskCache {

	// ===========================================================
	// Methods
	// ===========================================================

	public InputStream getInputStream(String pFileName) throws IOException;
	public boolean exists(String pFileName);

	public File getFile(String pFileName);

	public void store(String pFileName, InputStream pIn);

	public void invalidate(String pFileName);

	public void cleanup();

	/**
	 * Clears the whole cache.
	 */
	public void clear();

}
