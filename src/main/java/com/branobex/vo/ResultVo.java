/*
 * Carries a number, a join link and a videoMethod code choosing the video source.
 */
package com.branobex.vo;

import com.branobex.entity.BaseVo;

public class ResultVo extends BaseVo {

	private String num;
	
	private String join_url;
	/**
	 * 1代表新来源(zoom) 0是旧来源(腾讯)
	 */
	private int videoMethod;
	
	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
	
	public String getJoin_url() {
		return join_url;
	}

	public void setJoin_url(String join_url) {
		this.join_url = join_url;
	}

	public int getVideoMethod() {
		return videoMethod;
	}

	/**
	 * Any int is accepted; values other than 1 or 0 are not rejected here.
	 */
	public void setVideoMethod(int videoMethod) {
		this.videoMethod = videoMethod;
	}

	
	
}
