/*
 * Animates a truck part as a row of sprites, all added to one parent, with only the current frame
 * visible. The constructors differ in the starting frame and in whether update loops or
 * ping-pongs. setPosition, setRotation and the flip methods apply to every frame, so the frames
 * move together. update advances frames from accumulated time, with frameRate in frames per
 * second.
 */
package com.sytera.effects;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.texture.TextureManager;

public class AnimatedTruckPart{
	
	AVSprite[] animationArray;
	float frameCount,frameRate = 60, lastFrame;
	boolean playBackwards = false;
	int animCount, animUp = 1;
	boolean reverseAtEnd = false;
	
	/**
	 * Region names are firstPart plus an index. The index runs from 0 to amount-1 when
	 * startsAtZero is true, and from 1 to amount otherwise, with a leading 0 before single digits
	 * when hasZeroFirst is true. Example: firstPart "door", amount 12, startsAtZero false and
	 * hasZeroFirst true give door01 to door09, then door10 to door12.
	 */
	public AnimatedTruckPart(Entity parent, TextureManager t, String firstPart, int amount, boolean startsAtZero, boolean hasZeroFirst )
	{

		animationArray = new AVSprite[amount];
		
		for( int i = 0; i < animationArray.length; i++ )
		{			
			if( startsAtZero )
			{
				if( hasZeroFirst )
					animationArray[i] = new AVSprite( t.getTextureRegion( firstPart + ( i < 10 ? "0" : "" ) + i) );
				else
					animationArray[i] = new AVSprite( t.getTextureRegion( firstPart + i) );
			}
			else
			{
				if( hasZeroFirst )
				{
					if( i < 9 )
						animationArray[i] = new AVSprite( t.getTextureRegion( firstPart + "0" + (i+1)) );
					else
						animationArray[i] = new AVSprite( t.getTextureRegion( firstPart + (i+1)) );
				}
				else
					animationArray[i] = new AVSprite( t.getTextureRegion( firstPart + (i+1)) );
			}
			
			animationArray[i].visible = false;
			parent.addChild( animationArray[ i ] );
		}
		animationArray[ 0 ].visible = true;
		
		lastFrame = System.currentTimeMillis();
	}
	
/**
 * offSet picks the first visible frame and the frame update starts from; it must lie in 0 to
 * amount-1.
 */
public AnimatedTruckPart(Entity parent, TextureManager t, String firstPart, int amount, boolean startsAtZero, boolean hasZeroFirst, int offSet )
	{

		animationArray = new AVSprite[amount];
		
		for( int i = 0; i < animationArray.length; i++ )
		{			
			if( startsAtZero )
			{
				if( hasZeroFirst )
					animationArray[i] = new AVSprite( t.getTextureRegion( firstPart + ( i < 10 ? "0" : "" ) + i) );
				else
					animationArray[i] = new AVSprite( t.getTextureRegion( firstPart + i) );
			}
			else
			{
				if( hasZeroFirst )
				{
					if( i < 9 )
						animationArray[i] = new AVSprite( t.getTextureRegion( firstPart + "0" + (i+1)) );
					else
						animationArray[i] = new AVSprite( t.getTextureRegion( firstPart + (i+1)) );
				}
				else
					animationArray[i] = new AVSprite( t.getTextureRegion( firstPart + (i+1)) );
			}
			
			animationArray[i].visible = false;
			parent.addChild( animationArray[ i ] );
		}
		animationArray[ offSet ].visible = true;
		
		animCount = offSet;
		
		lastFrame = System.currentTimeMillis();
	}
	
	/**
	 * With forwardAndBackAtEnd true, update bounces between the two ends instead of wrapping.
	 */
	public AnimatedTruckPart(Entity parent, TextureManager t, String firstPart, int amount, boolean startsAtZero, boolean hasZeroFirst, int offSet, boolean forwardAndBackAtEnd )
	{
		reverseAtEnd = forwardAndBackAtEnd;
		
		animationArray = new AVSprite[amount];
		
		for( int i = 0; i < animationArray.length; i++ )
		{			
			if( startsAtZero )
			{
				if( hasZeroFirst )
					animationArray[i] = new AVSprite( t.getTextureRegion( firstPart + ( i < 10 ? "0" : "" ) + i) );
				else
					animationArray[i] = new AVSprite( t.getTextureRegion( firstPart + i) );
			}
			else
			{
				if( hasZeroFirst )
				{
					if( i < 9 )
						animationArray[i] = new AVSprite( t.getTextureRegion( firstPart + "0" + (i+1)) );
					else
						animationArray[i] = new AVSprite( t.getTextureRegion( firstPart + (i+1)) );
				}
				else
					animationArray[i] = new AVSprite( t.getTextureRegion( firstPart + (i+1)) );
			}
			
			animationArray[i].visible = false;
			parent.addChild( animationArray[ i ] );
		}
		animationArray[ offSet ].visible = true;
		
		animCount = offSet;
		
		lastFrame = System.currentTimeMillis();
	}
	
	/**
	 * Frames per second. The sign is ignored, and 0 makes the period infinite, so update never
	 * advances.
	 */
	public void setFrameRate( float r )
	{
		frameRate = r;
	}
	
	public void setPosition( float x, float y )
	{
		for( int i = 0; i < animationArray.length; i++ )
			animationArray[i].setPosition( x, y );
	}
	
	public void setSpritePositions( float x, float y )
	{
		for( int i = 0; i < animationArray.length; i++ )
			animationArray[i].setPosition( x, y );
	}
	
	public void setRotation( float r )
	{
		for( int i = 0; i < animationArray.length; i++ )
			animationArray[i].setRotation( r );
	}
	
	public void flipRight()
	{
		for( int i = 0; i < animationArray.length; i++ )
		{
			animationArray[i].scaleY = 1;
		}
	}
	
	/**
	 * Mirrors every frame by setting scaleY to -1; flipRight restores it to 1.
	 */
	public void flipLeft()
	{
		for( int i = 0; i < animationArray.length; i++ )
		{
			animationArray[i].scaleY = -1;
		}
	}
	
	public void setPlayBackwards( boolean b )
	{
		playBackwards = b;
	}
	
	public void update( float deltaTime )
	{
		if( !reverseAtEnd )
		{
			frameCount += deltaTime;
		
			// Subtracting one period per step keeps the remainder and lets a long dt advance
			// several frames. Example: frameRate 60 with dt 0.05 gives about three steps.
			while( frameCount >= ( 1f/Math.abs( frameRate ) ) )
			{
				if( !playBackwards )
				{
					animationArray[ animCount ].visible = false;
					animCount++;
					animCount %= animationArray.length;
					animationArray[ animCount ].visible = true;
					frameCount -= ( 1f/Math.abs( frameRate ) );
				}
				else
				{
					animationArray[ animCount ].visible = false;
					animCount--;
					// Backwards play wraps from frame 0 to the last frame.
					if( animCount < 0 )
						animCount = animationArray.length - 1;
					animationArray[ animCount ].visible = true;
					frameCount -= ( 1f/Math.abs( frameRate ) );
				}
			}
		}
		else
		{
			frameCount += deltaTime;
			
			// ping-pong: reverse direction when either end of the frames is reached
			while( frameCount >= ( 1f/Math.abs( frameRate ) ) )
			{
				animationArray[ animCount ].visible = false;
				animCount += animUp;
				// On passing an end, the direction flips and the step is undone, so the end frame
				// is shown for two steps. Example: with four frames, index 3 going up reaches 4,
				// turns to -1 and returns to 3.
				if( animCount == animationArray.length || animCount < 0 )
				{
					animUp *= -1;
					animCount += animUp;
				}
				animationArray[ animCount ].visible = true;
				frameCount -= ( 1f/Math.abs( frameRate ) );
			}
		}
	}
}
