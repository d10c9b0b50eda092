/*
 * Hashes a string with MD5 and returns the digest as a 32-character hex string, lowercase or
 * uppercase, logging the input first; any failure is logged and rethrown as an unchecked
 * exception.
 */
package com.core.utils;

import com.core.AdLog;

import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Tools {

	private static final String TAG = "Md5Tools";

	public static String getMD5(String input){
		AdLog.v(TAG, "待加密的字段为：" + input);
		try{
			//指定加密算法类型
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// Bytes come from the platform default charset; a null input throws here and surfaces
			// as the RuntimeException below.
			digest.update(input.getBytes());
			//获取加密的16个字节数组
			byte[] output = digest.digest();
			//BigInteger对输出的数组进行16进制转化
			String output_s = new BigInteger(1, output).toString(16);
			
			//补零操作（根据长度为32位）
			int length = output_s.length();
			// BigInteger drops leading zero digits, e.g. a digest whose first byte is 0x0a prints
			// as 31 characters, so one zero is prepended to reach 32.
			if (length < 32) {
				for (int i = 0; i < 32 - length; i++) {
					output_s = "0" + output_s;
				}
			}
			return output_s;
		}catch (Exception e){
			AdLog.e(TAG, "MD5加密出现错误");
			throw new RuntimeException("MD5加密出现错误");
		}
	}
	
	public static String getUpperCaseMD5(String input){
		AdLog.v(TAG, "待加密的字段为：" + input);
		String md5 = getMD5(input);
		return md5.toUpperCase();
	}
	
	public static void main(String[] args) {
		String abcd = getMD5("15412956591541295776");
		System.out.println(abcd);
	}
}
