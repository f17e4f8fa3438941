package com.sytera.androidinterface;

/**
 * The answers of a yes/no dialog.
 */
public interface DialogMethods {
	void yes();

	void no();
}
