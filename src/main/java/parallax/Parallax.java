/*
 * Builds a horizontally scrolling background from a row of texture pieces and keeps it looping.
 * addParallax lays the pieces out left to right, then lays a second copy of the row after the
 * first and records every starting x. The sprites must then be attached to an Entity to be drawn.
 * Each update shifts both rows left and, once the copy's first piece reaches a reset point, snaps
 * every piece back to its recorded x.
 */
package parallax;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.texture.TextureManager;

public class Parallax {

	AVSprite[] parallaxPieces;
	AVSprite[] parallaxPieces2;
	/**
	 * These arrays hold the x of each piece at layout time and are the snap-back targets in every
	 * update variant.
	 */
	float[] parallaxX, parallaxX2;
	float scrollSpeed;
	float scrollLength;
	float offset = 0;
	boolean active;
	
	AVSprite piece1, piece2, piece3;
	
	float startX = 0;
	
	/**
	 * Must run before any other method except the setters, since the arrays stay null until here.
	 * Passing an empty pieces array leaves the update methods failing when they read the copy's
	 * first piece.
	 */
	public void addParallax(TextureManager tex, String[] pieces, float scrollSpeed, float startx, float starty, float scrollWidthModifier, float imageSpacing){
		
		this.scrollSpeed = scrollSpeed;		
		float x = 0;
		
		startX = startx;
		parallaxPieces = new AVSprite[pieces.length];
		parallaxPieces2 = new AVSprite[pieces.length];
		parallaxX = new float[pieces.length];
		parallaxX2 = new float[pieces.length];
		
		for (int i =0; i < pieces.length; i++){
			
			AVSprite piece = new AVSprite(tex.getTextureRegion(pieces[i]));
		
			// Spacing is added to the position but not to x, so only the first gap widens. With
			// widths of 100 and a spacing of 10, the pieces sit at startx, startx+110 and
			// startx+210.
			if (i>0)
				piece.setPosition(startx+ x+imageSpacing,starty);
			else
				piece.setPosition(startx+ x, starty);
			
			x += piece.getWidth();
			
			parallaxPieces[i] = piece;
			parallaxX[i] = parallaxPieces[i].getX();
			
		}
		
		// second copy of the strip, placed right after the first so the scroll can wrap
		for (int i=0; i < pieces.length; i++){
			
			AVSprite piece = new AVSprite(tex.getTextureRegion(pieces[i]));
			
			// x keeps accumulating from the first row. With two 100-wide pieces and zero offsets,
			// the copy sits at 196 and 296, overlapping the first row's end at 200 by 4.
			piece.setPosition(-4+startx+x+imageSpacing+scrollWidthModifier,starty);
			
			x+=piece.getWidth();
			parallaxPieces2[i] = piece;
			parallaxX2[i] = parallaxPieces2[i].getX();
			
		}
		
		// Holds the summed widths of both rows; spacing and the width modifier are not included.
		scrollLength = x;
		active = true;
		
		
	}
	
	public void setPosition(float x, float maxY){
				
	}
	
	
	
	public void clear(Entity e){
		
		for (int i=0; i < parallaxPieces.length; i++){
			e.removeChild(parallaxPieces[i]);
			e.removeChild(parallaxPieces2[i]);
		}
		
	}
	
	public void setActive(boolean a){
		active = a;
	}
	
	public void yUpdate(float x){
		
		
	}
	
	public void setVisible(boolean visible){
		
		if (visible)
		{
			active = true;
			for (int i=0; i < parallaxPieces.length; i++){
				parallaxPieces[i].visible = true;
				parallaxPieces2[i].visible = true;
			}
		}else{
			active = false;
			for (int i=0; i < parallaxPieces.length; i++){
				parallaxPieces[i].visible = false;
				parallaxPieces2[i].visible = false;
			}
		}
		
	}
	
	public void attachParralax(Entity e){
		
		for (int i=0; i < parallaxPieces.length; i++){
			e.addChild(parallaxPieces[i]);
			e.addChild(parallaxPieces2[i]);
		}
			
	}
	
	public void attachPhysicsParralax(Entity e){
		
		for (int i=0; i < parallaxPieces.length; i++){
			
			e.addChild(parallaxPieces[i]);
			e.addChild(parallaxPieces2[i]);
		}
			
	}
	
	public void removeParralax(Entity e){
		
		for (int i=0; i < parallaxPieces.length; i++){
			
			e.removeChild(parallaxPieces[i]);
			e.removeChild(parallaxPieces2[i]);
			
		}
			
		
	}
	
	/**
	 * The x and y arguments are not used; only delta affects the motion.
	 */
	public void PhysicsUpdate(float x, float y, float delta){
		
		
		for (int i=0; i < parallaxPieces.length; i++){
			
			float pieceX = parallaxPieces[i].getX();
			float pieceY = parallaxPieces[i].getY();
		
			
			float pieceX2 = parallaxPieces2[i].getX();
			float pieceY2 = parallaxPieces2[i].getY();
						
			parallaxPieces[i].setPosition(pieceX - (scrollSpeed*delta), pieceY);
			parallaxPieces2[i].setPosition(pieceX2 - (scrollSpeed*delta), pieceY2);
			
			
			
		}
		
		// This variant resets when the copy reaches x 0 rather than the first row's recorded
		// start.
		if (parallaxPieces2[0].getX() <= 0)
			
		for (int i =0; i < parallaxPieces.length; i++){
			
			parallaxPieces[i].setPosition(parallaxX[i], parallaxPieces[i].getY());
			parallaxPieces2[i].setPosition(parallaxX2[i], parallaxPieces2[i].getY());
					
		}
				
	}
	
	/**
	 * x, y and height are not used; the motion matches PhysicsUpdate, including the reset at x 0.
	 */
	public void PhysicsUpdate2(float x, float y,float height,float delta){
		
		
		for (int i=0; i < parallaxPieces.length; i++){
			
			float pieceX = parallaxPieces[i].getX();
			float pieceY = parallaxPieces[i].getY();
		
			
			float pieceX2 = parallaxPieces2[i].getX();
			float pieceY2 = parallaxPieces2[i].getY();
						
			parallaxPieces[i].setPosition(pieceX - (scrollSpeed*delta), pieceY);
			parallaxPieces2[i].setPosition(pieceX2 - (scrollSpeed*delta), pieceY2);
			
			
			
		}
		
		if (parallaxPieces2[0].getX() <= 0)
			
		for (int i =0; i < parallaxPieces.length; i++){
			
			parallaxPieces[i].setPosition(parallaxX[i], parallaxPieces[i].getY());
			parallaxPieces2[i].setPosition(parallaxX2[i], parallaxPieces2[i].getY());
					
		}
		
        
		
	}
	
	public void setScrollSpeed(float s){
		scrollSpeed = s;
	}
	
	/**
	 * Because the reset runs after the move in the same call, any overshoot is dropped. If the
	 * copy lands 3 units past the reset point, it returns exactly to its recorded x.
	 */
	public void update(float delta){
		
		for (int i=0; i < parallaxPieces.length; i++){
			
			float pieceX = parallaxPieces[i].getX();
			float pieceY = parallaxPieces[i].getY();
		
			
			float pieceX2 = parallaxPieces2[i].getX();
			float pieceY2 = parallaxPieces2[i].getY();
			
			parallaxPieces[i].setPosition(pieceX - (scrollSpeed*delta), pieceY);
			parallaxPieces2[i].setPosition(pieceX2 - (scrollSpeed*delta), pieceY2);
			
			
			
		}
		
		// once the second strip reaches the first strip's start, snap both back to their original positions
		if (parallaxPieces2[0].getX() <= parallaxX[0])
			
		for (int i =0; i < parallaxPieces.length; i++){
			
			parallaxPieces[i].setPosition(parallaxX[i], parallaxPieces[i].getY());
			parallaxPieces2[i].setPosition(parallaxX2[i], parallaxPieces2[i].getY());
					
		}
				
	}
	
}
