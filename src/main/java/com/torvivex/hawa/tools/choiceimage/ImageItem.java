package com.torvivex.hawa.tools.choiceimage;

import java.io.Serializable;

public class ImageItem implements Serializable {

	/**
	 * Kept fixed so serialized items read back into this class stay compatible.
	 */
	private static final long serialVersionUID = -1937887328099468282L;

	/** The image id. */
	public String imageId;

	/** The thumbnail path. */
	public String thumbnailPath;

	/** The image path. */
	public String imagePath;

	/** The selection state. */
	public boolean isSelected = false;
}
