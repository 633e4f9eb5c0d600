package com.torvivex.hawa.tools;

import com.torvivex.hawa.entity.Coterie;
import com.torvivex.hawa.entity.Tips;

import java.util.HashMap;
import java.util.List;

/**
 * Process-wide lists of Coterie and Tips keyed by string, each with matching time and page maps.
 * These are plain HashMaps with no locking.
 */
public class CacheHolder {
	private static HashMap<String, List<Coterie>> cacheCoterie = new HashMap<String, List<Coterie>>();

	private static HashMap<String, Long> cacheCoterieTime = new HashMap<String, Long>();

	private static HashMap<String, List<Tips>> cacheTips = new HashMap<String, List<Tips>>();
	
	private static HashMap<String, Long> cacheTipsTime = new HashMap<String, Long>();

	private static HashMap<String, Integer> cacheCoteriePage = new HashMap<String, Integer>();

	private static HashMap<String, Integer> cacheTipsPage = new HashMap<String, Integer>();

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
	 * The last page loaded into each cached list, so that loading more after a restore asks for the
	 * page after it.
	 */
	public static HashMap<String, Integer> getCoteriePageCache() {
		if (cacheCoteriePage == null) {
			cacheCoteriePage = new HashMap<String, Integer>();
		}
		return cacheCoteriePage;
	}

	public static HashMap<String, Integer> getTipsPageCache() {
		if (cacheTipsPage == null) {
			cacheTipsPage = new HashMap<String, Integer>();
		}
		return cacheTipsPage;
	}

	/**
	 * Two minutes in milliseconds: 2 * 60 * 1000 = 120000.
	 */
	public static long CACHE_TTL = 2 * 60 * 1000;

}
