/*
 * Checked exception that carries the server's error text as its message.
 */
package com.valvaria.scmcapp.utils.exception;

/**
 * 服务端返回的错误，message为提示给用户的信息
 */
public class BaseException extends Exception {

	public BaseException(String code, String message) {
		super(message);
	}
}
