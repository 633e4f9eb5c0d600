package com.torvivex.hawa.tools;

import com.torvivex.hawa.entity.Coterie;
import com.torvivex.hawa.entity.Tips;

import java.util.HashMap;
import java.util.List;

/**
 * Process-wide lists of Coterie and Tips keyed by string, each with a matching time map. These are
 * plain HashMaps with no locking.
 */
public class CacheHolder {
	private static HashMap<String, List<Coterie>> cacheCoterie = new HashMap<String, List<Coterie>>();

	private static HashMap<String, Long> cacheCoterieTime = new HashMap<String, Long>();

	private static HashMap<String, List<Tips>> cacheTips = new HashMap<String, List<Tips>>();
	
	private static HashMap<String, Long> cacheTipsTime = new HashMap<String, Long>();

	public static HashMap<String, List<Coterie>> getCoterieCache() {
		if (cacheCoterie == null) {
			cacheCoterie = new HashMap<String, List<Coterie>>();
		}
		return cacheCoterie;
	}

	public static HashMap<String, Long> getCoterieTimeCache() {
		if (cacheCoterieTime == null) {
			cacheCoterieTime = new HashMap<String, Long>();
		}
		return cacheCoterieTime;
	}

	public static HashMap<String, List<Tips>> getTipsCache() {
		if (cacheTips == null) {
			cacheTips = new HashMap<String, List<Tips>>();
		}
		return cacheTips;
	}

	public static HashMap<String, Long> getTipsTimeCache() {
		if (cacheTipsTime == null) {
			cacheTipsTime = new HashMap<String, Long>();
		}
		return cacheTipsTime;
	}

	/**
	 * Two minutes in milliseconds: 2 * 60 * 1000 = 120000.
	 */
	public static long CACHE_TTL = 2 * 60 * 1000;

}
