/*
 * Stand-in for the photo picker SDK's parameter (com.muzhi.camerasdk.model.CameraSdkParameterInfo).
 * Only the members the app calls; the picker's own screens (PhotoPickActivity, PreviewActivity)
 * are not rebuilt: the host, or a test, returns their result.
 */
package com.muzhi.camerasdk.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CameraSdkParameterInfo implements Serializable {

	private int max_image = 9;
	private ArrayList<String> image_list;
	private int position;

	public int getMax_image() {
		return max_image;
	}

	public void setMax_image(int max_image) {
		this.max_image = max_image;
	}

	public ArrayList<String> getImage_list() {
		return image_list;
	}

	public void setImage_list(ArrayList<String> image_list) {
		this.image_list = image_list;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
