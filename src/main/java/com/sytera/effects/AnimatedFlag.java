/*
 * Adds a static flag pole sprite beside an AVAnimatedSprite flag. The pole sits 80 units below the
 * flag's -y and is shifted right by 6, or by 3 when end is true.
 */
package com.sytera.effects;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.rage.Assets;
import com.sytera.texture.TextureManager;

public class AnimatedFlag extends AVAnimatedSprite
{
	AVSprite pole;
	
	public AnimatedFlag(TextureManager tm, Entity mainBack, float x, float y, String reg, int amount, boolean act, boolean end ) 
	{
		super(tm, mainBack, x, y, reg, amount, act);
		
		pole = new AVSprite( Assets.pieces6.getTextureRegion( "flag pole" ) );
		mainBack.addChild( pole );
		
		if( !end )
			pole.setPosition( x+6, -y-80 );
		else
			pole.setPosition( x + 3, -y-80 );
	}

}
