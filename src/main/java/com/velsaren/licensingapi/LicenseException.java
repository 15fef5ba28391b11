/*
 * Two shared, preallocated exceptions pair an error code with a message; being built once at class
 * load, their stack traces show that load, not where they are thrown.
 */
package com.velsaren.licensingapi;

public class LicenseException extends Exception {
	public String getErrorCode() {
		return m_ErrorCode;
	}

	private LicenseException(String aErrorCode, String msg) {
		super(msg);
		m_ErrorCode = aErrorCode;
	}

	private String m_ErrorCode;

	public static final LicenseException NOT_VALID = new LicenseException(
			"LC001", "Not valid license");

	public static final LicenseException EXPIRED = new LicenseException(
			"LC002", "License expired");

}
