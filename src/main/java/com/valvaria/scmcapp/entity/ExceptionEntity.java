package com.valvaria.scmcapp.entity;

/**
 * Failure answer of the server: its code and the message shown to the user.
 */
public class ExceptionEntity {
	/**
	 * A string, so compare it with equals, not ==.
	 */
	private String exceptionCode;
	private String exception;

	public ExceptionEntity() {
	}

	public String getExceptionCode() {
		return exceptionCode;
	}

	public void setExceptionCode(String exceptionCode) {
		this.exceptionCode = exceptionCode;
	}

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}
}
