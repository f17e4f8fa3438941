/*
 * Loops a seven-frame heart sprite, heart000 to heart006, at (-40, -22) under the parent, and the
 * frame period shortens as bpm grows.
 */
package com.sytera.effects;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.rage.Assets;

public class Heart {
	
	AVSprite[] hearts;
	int heartCount = 0;
	float frameRate = 0;
	
	public Heart(Entity mainBack)
	{
		hearts = new AVSprite[ 7 ];
		for( int i = 0; i < hearts.length; i++ )
		{
			hearts[ i ] = new AVSprite( Assets.bike.getTextureRegion( "heart00" + i ) );
			hearts[ i ].setPosition( -40, -22 );
			mainBack.addChild( hearts[ i ] );
			hearts[ i ].visible = false;
		}
		
		hearts[ 0 ].visible = true;
	}
	
	public void update( float dt, float bpm )
	{
		frameRate += dt;
		// The period is 1/(|bpm/15| + 0.3)/20 seconds. bpm 60 gives 1/4.3/20, about 0.0116 s, and
		// bpm 0 gives about 0.167 s. At most one frame advances per call.
		if( frameRate >= (1/   ( Math.abs( 	bpm/15f ) + .3f) / 20f   )   )
		{
			frameRate = 0;
			hearts[ heartCount ].visible = false;
			heartCount++;
			if( heartCount == 7 )
				heartCount = 0;
			hearts[ heartCount ].visible = true;
		}
	}
}
