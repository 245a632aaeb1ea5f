package com.branobex.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

/**
 * @Description 图片浏览
 */
public interface ImageBrowseView {
	/**
	 * 图片信息
	 */
	public void setImageBrowse(List<String> images, int index);

	/**
	 * 获取Context
	 */
	public Context getMyContext();

	/**
	 * 获取Intent
	 */
	public Intent getDataIntent();

	/**
	 * 获取Bundle
	 */
	public Bundle getBundle();
}
