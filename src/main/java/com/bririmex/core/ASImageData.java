package com.bririmex.core;

/**
 * Pixels handed to the engine by loadImage and loadTextTexture: ARGB ints of the (power-of-two)
 * texture, row by row, plus the size of the picture it holds. The empty image has no pixels and
 * all sizes 0.
 */
public class ASImageData {
	public final int[] rgba;
	public final int textureWidth;
	public final int textureHeight;
	public final int contentWidth;
	public final int contentHeight;

	public ASImageData() {
		this(new int[0], 0, 0, 0, 0);
	}

	public ASImageData(int[] rgba, int textureWidth, int textureHeight, int contentWidth, int contentHeight) {
		this.rgba = rgba;
		this.textureWidth = textureWidth;
		this.textureHeight = textureHeight;
		this.contentWidth = contentWidth;
		this.contentHeight = contentHeight;
	}
}
