/*
 * Builds request signatures. buildSignString joins a parameter map into a key-sorted key=value
 * string, and signWithEncoded MD5-hashes a key followed by the URL-encoded string into lowercase
 * hex. buildSignString returns null instead of a string for a null or empty map, or when any value
 * is empty.
 */
package com.torvivex.hawa.service;

import android.text.TextUtils;

import com.torvivex.hawa.tools.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestSigner {

	private final static String hmacAlgorithm = "HmacSHA1";

	// MD5 hex of the first argument followed by the URL-encoded second argument
	public static String signWithEncoded(String accessKey, String encodedParams) {
		try {
			String stringToSign = accessKey + URLEncoder.encode(encodedParams,"UTF-8");
			return md5Hex(stringToSign);
		} catch (Exception e) {
			// Any failure, including a null argument reaching the encoder, is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	public static String urlEncode(String content) {
		try {
			return URLEncoder.encode(content, "utf8");
		} catch (UnsupportedEncodingException e) {
			// Returns null if the charset name is rejected.
			return null;
		}
	}

	/**
	 * Builds an unencoded sign string from a fixed three-entry map and prints its signature to
	 * standard error.
	 */
	public static void test(String[] args) {
		Map<String, String> params = new LinkedHashMap<>();
		params.put("accessId", "YOUR_ACCESS_ID");
		params.put("uuid", "8e5d648e28f1deaf8ac328ca18169f6fedb849f8");
		params.put("timestampSign", "1422866300");
		String encodedParams = buildSignString(params,false);
		String signature = signWithEncoded(encodedParams, "YWstNjcwMTAxMzI0NzAyNTAxNTIwMQ");
		System.err.println(signature);
	}


	/**
	 * Hashes the string's bytes in the platform default charset and writes each digest byte as two
	 * hex digits. For example, byte -1 becomes 255 and then "ff", and byte 10 becomes "a", padded
	 * to "0a".
	 */
	public static String md5Hex(String string) {
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			m.update(string.getBytes());
			StringBuffer hexValue = new StringBuffer();
			byte[] byteArray = m.digest();
			for (int i = 0; i < byteArray.length; i++) {
				int val = byteArray[i];
				if (val < 0) {
					val += 256;
				}
				if (val < 16) {
					hexValue.append("0");
				}
				hexValue.append(Integer.toHexString(val));
			}
			return hexValue.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// Returns an empty string only when MD5 is unavailable.
		return "";
	}
	public static String buildSignString(Map<String, String> params, boolean needEncode) {
		if (params == null || params.isEmpty()) {
			return null;
		}
		StringBuffer stringBuffer = new StringBuffer();
		List<String> key_list = new ArrayList(params.keySet());
		// Sorting makes the result independent of map order; for example, {b=2, a=1} gives
		// "a=1&b=2".
		Collections.sort(key_list);
		for (String key : key_list) {
			String value = params.get(key);
			// One empty value makes the whole result null; the pair is not simply skipped.
			if (TextUtils.isEmpty(value)) {
				return null;
			}
			if (needEncode) {
				value = urlEncode(value);
			}
			stringBuffer.append("&").append(key).append("=").append(value);
		}
		// substring(1) drops the "&" that was added before the first pair.
		return stringBuffer.substring(1);
	}
	/**
	 * Returns true if any argument is empty according to StringUtils.isEmpty. Calling it with no
	 * arguments returns false.
	 */
	public static boolean anyEmpty(String... values){
		for (String value: values) {
			if (StringUtils.isEmpty(value)) {
				return true;
			}
		}
		return false;
	}
}
