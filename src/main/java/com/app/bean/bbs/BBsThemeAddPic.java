package com.app.bean.bbs;

/**
 * One cell of the picture grid on the new-thread screen: a picked image's path, or the add
 * button when isAddButton is set.
 */
public class BBsThemeAddPic {

	private String source_image;
	private boolean isAddButton;

	public String getSource_image() {
		return source_image;
	}
	public void setSource_image(String source_image) {
		this.source_image = source_image;
	}
	public boolean isAddButton() {
		return isAddButton;
	}
	public void setAddButton(boolean isAddButton) {
		this.isAddButton = isAddButton;
	}

}
