/*
 * Every lookup misses: exists reports false, getInputStream throws FileNotFoundException and
 * getFile gives null. store, invalidate, cleanup and clear do nothing, and store neither reads nor
 * closes the stream, which stays the caller's to close.
 */
package com.welrolio.map.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A cache that holds nothing, for when no cache directory can be made.
 */
public class NullDiskCache implements DiskCache {

	@Override
	public InputStream getInputStream(String pFileName) throws IOException {
		throw new FileNotFoundException(pFileName);
	}

	@Override
	public boolean exists(String pFileName) {
		return false;
	}

	@Override
	public File getFile(String pFileName) {
		// Callers must check exists first or handle a null file, since no path is ever produced.
		return null;
	}

	@Override
	public void store(String pFileName, InputStream pIn) {
	}

	@Override
	public void invalidate(String pFileName) {
	}

	@Override
	public void cleanup() {
	}

	@Override
	public void clear() {
	}
}
