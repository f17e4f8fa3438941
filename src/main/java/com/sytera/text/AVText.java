/*
 * A text element whose string, RGB colour and spacing can be set, and whose alpha can be read.
 */
package com.sytera.text;

public interface AVText {
	void setText(String text);

	void setColor(float r, float g, float b);

	void setSpacing(float spacing);

	float getAlpha();
}
