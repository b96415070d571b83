package com.peldavik.module.findcar;

import java.io.Serializable;

/**
 * 寻车账号
 * The find-car user name and password FindCarActivity keeps for its next start.
 */
public class BidiUser implements Serializable {
	private static final long serialVersionUID = 1L;
	private String username;
	private String password;
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
