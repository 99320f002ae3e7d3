package com.midedor.ticketapp.util2;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MemoryCache {
	Map<String, SoftReference<Bitmap>> cache =
		Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	public Bitmap getBitmap(String url) {
		if (!cache.containsKey(url))
			return null;
		
		SoftReference<Bitmap> ref = cache.get(url);
		return ref.get();
	}
}
