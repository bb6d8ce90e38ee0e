/*
 * Two-way encryption contract, for byte arrays and for strings, that UserAuth uses to encrypt data
 * and request parameters.
 */
package com.ximalaya.ting.android.framework.download;

public interface Encryptor {

	byte[] encrypt(byte[] inputData);

	String encrypt(String content);

}
