package com.midedor.ticketapp.util2;

import android.content.Context;

import java.io.File;

public final class DiskCache {
	private File cacheDir;

	public DiskCache(Context context) {
		// Find the dir to save cached images
		String sdState = android.os.Environment.getExternalStorageState();
		cacheDir = sdState.equals(android.os.Environment.MEDIA_MOUNTED) ? new File(
				android.os.Environment.getExternalStorageDirectory(), "LazyList")
				: context.getApplicationContext().getCacheDir();

		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	public final File fileFor(String urlString) {
		String filename = String.valueOf(urlString.hashCode());
		return new File(cacheDir, filename);
	}
}
