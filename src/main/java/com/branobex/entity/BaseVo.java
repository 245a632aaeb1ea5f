/*
 * Serializable base for server answers that carries only the success flag, read through isStatus.
 */
package com.branobex.entity;

import java.io.Serializable;

/**
 * Common part of the server answers: status is true when the call succeeded.
 */
public class BaseVo implements Serializable {

	private boolean status;

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

}
