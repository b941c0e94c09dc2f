package com.valvaria.scmcapp.entity;

/**
 * Empty answer of a successful request.
 */
public class RootEntity {

	/**
	 * Has no fields; a success carries no data to read.
	 */
	public RootEntity() {
	}
}
