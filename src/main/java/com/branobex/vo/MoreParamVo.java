/*
 * Binds an answer whose message is a JSON array, parsed into BasicParam entries. Check code
 * against the success constant before relying on message.
 */
package com.branobex.vo;

import com.branobex.entity.BasicParam;
import java.util.List;

/**
 * Answer of opera/get.ap: code (Constants.CODE_BASE2VO_OK on success) and the configuration entries.
 */
public class MoreParamVo {

	private int code;
	private List<BasicParam> message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<BasicParam> getMessage() {
		return message;
	}

	public void setMessage(List<BasicParam> message) {
		this.message = message;
	}

}
