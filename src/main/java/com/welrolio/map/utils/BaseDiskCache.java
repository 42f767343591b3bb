package com.welrolio.map.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A DiskCache of plain files in one directory, one file per key.
 */
public class BaseDiskCache implements DiskCache {

	private final File mDir;

	/**
	 * @throws IllegalStateException when the directory cannot be made
	 */
	public BaseDiskCache(File dir) {
		mDir = dir;
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IllegalStateException("Unable to create cache directory " + dir);
		}
	}

	@Override
	public InputStream getInputStream(String pFileName) throws IOException {
		return new FileInputStream(getFile(pFileName));
	}

	@Override
	public boolean exists(String pFileName) {
		return getFile(pFileName).isFile();
	}

	@Override
	public File getFile(String pFileName) {
		return new File(mDir, pFileName);
	}

	/**
	 * Writes to a temporary file first, so a failed download leaves no partial entry.
	 */
	@Override
	public void store(String pFileName, InputStream pIn) {
		File tmp = new File(mDir, pFileName + ".tmp");
		try {
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = pIn.read(buf)) != -1;) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
			}
			if (!tmp.renameTo(getFile(pFileName))) {
				tmp.delete();
			}
		} catch (IOException e) {
			tmp.delete();
		}
	}

	@Override
	public void invalidate(String pFileName) {
		getFile(pFileName).delete();
	}

	/**
	 * Removes the temporary files that an interrupted store left behind.
	 */
	@Override
	public void cleanup() {
		File[] files = mDir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.getName().endsWith(".tmp")) {
					f.delete();
				}
			}
		}
	}

	@Override
	public void clear() {
		File[] files = mDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
