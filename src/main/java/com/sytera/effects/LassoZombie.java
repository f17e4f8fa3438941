/*
 * Holds a zombieAnim sprite array that the constructor leaves unset.
 */
package com.sytera.effects;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;

public class LassoZombie {

	AVSprite[] zombieAnim;
	
	public LassoZombie(Entity mainBack)
	{
	}
}
