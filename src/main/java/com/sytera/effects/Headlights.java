/*
 * Shows a truck headlight beam as an additive sprite under the given parent, starting at (70,
 * -20). update mirrors the beam with scaleX -1 and moves it to x = -170 when the truck is flipped,
 * and restores (70, -20) otherwise. setPosition overrides the spot until the next update resets
 * it.
 */
package com.sytera.effects;

import com.sytera.gdxutils.AVAdditiveSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.rage.Assets;
import com.sytera.rage.physics.Truck;

public class Headlights {
	
	boolean on;
	int lightModX = 70;
	int lightModY = -20;
	AVAdditiveSprite headlights;
	
	public Headlights(Entity parent)
	{
		
		headlights = new AVAdditiveSprite( Assets.bike.getTextureRegion( "truckLight" ) );
		headlights.setPosition( lightModX, lightModY );
		parent.addChild( headlights );
	}
	
	public boolean getTurnedOn() { return on; }
	
	public void turnOn( boolean b )
	{ 
		on = b; 
	}
	
	public void update( Truck truck )
	{
    	if( truck.getFlipped() )
    	{
    		headlights.setScaleX( -1 );
    		lightModX = -70-100;
    		headlights.setPosition( lightModX, lightModY );
    	}
    	else
    	{
    		headlights.setScaleX( 1 );
    		lightModX = 70;
    		headlights.setPosition( lightModX, lightModY );
    	}

	}
	
	public void setPosition( float x, float y )
	{
		headlights.setPosition( x, y );
	}
}
