/*
 * Wrapper holding one UserBodyEntity, which stays null until setUser is called.
 */
package com.valvaria.scmcapp.entity;

public class UserEntity {
	private UserBodyEntity user;
	public UserEntity() {
	}
	public UserBodyEntity getUser() {
		return user;
	}
	public void setUser(UserBodyEntity user) {
		this.user = user;
	}

}
