/*
 * Plays a flip-book animation by showing one of several sprites at a time. The constructor adds
 * sprites for regions reg + "1" through reg + amount to the parent at (x, -y). update then hides
 * the current frame and shows the next once frameRate seconds have passed, wrapping back to frame
 * 0.
 */
package com.sytera.effects;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.texture.TextureManager;

public class AVAnimatedSprite {
	
	AVSprite[] sprites;
	float frameRate,frameCount;
	int spriteFrame;
	boolean active;
	
	public AVAnimatedSprite( TextureManager tm, Entity mainBack, float x, float y, String reg, int amount, boolean act )
	{
		frameCount = 0;
		frameRate = 1/30f;
		spriteFrame = 0;
		active = false;
		
		// amount must be at least 1, since frame 0 is shown below.
		sprites = new AVSprite[ amount ];
		
		for( int i = 0; i < amount; i++ )
		{
			sprites[ i ] = new AVSprite( tm.getTextureRegion( reg + (i+1) ) );
			sprites[ i ].setPosition( x, -y );
			mainBack.addChild( sprites[ i ] );
			sprites[ i ].visible = false;
		}
		
		sprites[ 0 ].visible = true;
		active = act;
	}
	
	public void setFPS( float fps )
	{
		frameRate = 1/fps;
	}
	
	public void setVisible( boolean b )
	{
		if( !b )
		{
			for( int i = 0; i < sprites.length; i++ )
			{
				sprites[ i ].visible = false;
			}
			active = false;
		}
		else
		{
			// Shows frame 0 and restarts the animation from it. It does not reactivate.
			sprites[ 0 ].visible = true;
			spriteFrame = 0;
			frameCount = 0;
		}
	}
	
	public void setActive( boolean act )
	{
		active = act;
	}
	
	public void update( float dt )
	{
		if( active )
		{
			frameCount += dt;
			if( frameCount >= frameRate )
			{
				// The timer resets to zero instead of subtracting, so one call advances at most
				// one frame whatever dt is.
				frameCount = 0;
				sprites[ spriteFrame ].visible = false;
				spriteFrame++;
				spriteFrame %= sprites.length;
				sprites[ spriteFrame ].visible = true;
			}
		}
	}
}
