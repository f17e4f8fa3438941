/*
 * Lets callers set an object's colour tint, or its alpha alone.
 */
package com.sytera.gdxutils;

public interface Tintable {
	void setTint(float r, float g, float b, float a);

	void setAlpha(float alpha);
}
