/*
 * Binds the single uploadToken field of the upload-token answer. The class neither checks the
 * token nor tracks when it expires.
 */
package com.branobex.vo;

/**
 * Answer of qiniu/getQiniuPublicUploadToken: the upload token.
 */
public class RequestQiniuInfoMsg {

	private String uploadToken;

	public String getUploadToken() {
		return uploadToken;
	}

	public void setUploadToken(String uploadToken) {
		this.uploadToken = uploadToken;
	}

}
