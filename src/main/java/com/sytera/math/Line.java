/*
 * A segment between two mutable Points, with helpers for its normal, unit direction, length,
 * gradient, x extent and the point at a given distance along it. It keeps the Points passed in by
 * reference, so changing them moves the line; copy() gives a line with its own Points.
 */
package com.sytera.math;

public class Line {
	
	private Point p1, p2;
	
	public Line(Point p1, Point p2){
		setP1(p1);
		setP2(p2);
		
	}

	public void setP1(Point p1) {
		this.p1 = p1;
	}
	
	public Point getP1(){
		return p1;
	}

	public void setP2(Point p2) {
		this.p2 = p2;
	}
	
	public Point getP2(){
		return p2;
	}
	
	/**
	 * Prints the normal for a few sample slopes.
	 */
	public static void main(String args[]){
		Line l = new Line(new Point(0, 0), new Point(1, 0));
		System.out.println(l.getNormal().toString());
		Line l1 = new Line(new Point(0, 0), new Point(1, 1));
		System.out.println(l1.getNormal().toString());
		Line l2 = new Line(new Point(0, 0), new Point(0.5, 0.5));
		System.out.println(l2.getNormal().toString());
		Line l3 = new Line(new Point(0, 0), new Point(1, -1));
		System.out.println(l3.getNormal().toString());
		Line l4 = new Line(new Point(0, 0), new Point(1, -0.1f));
		System.out.println(l4.getNormal().toString());
	}
	
	/**
	 * The result is not unit length. For sloped lines x is ±1, chosen so that y is always
	 * positive. (0,0)-(1,1) gives (-1,1) and (0,0)-(1,-1) gives (1,1). Horizontal lines give
	 * (0,1), vertical ones (-1,0), and a zero-length line gives (1,1).
	 */
	public Point getNormal(){
			
			Point normal;
			
	    	double xDif = p2.x - p1.x;
	    	double yDif = p2.y - p1.y;

	    	if (xDif == 0 && yDif == 0){ //IF IT'S A SINGLE POINT
	    		normal = new Point(1, 1);

	    	} else if (xDif == 0){ //IF LINE IS VERTICAL
	    		
	    		normal = new Point(-1, 0);

	    	} else if (yDif == 0){ //IF LINE IS HORIZONTAL
	    		
	    		normal = new Point(0, 1);

	    	} else {

	    		//y = mx + c

	    		//get gradient of the perpendicular line
	    		double g1 = yDif/xDif;

	    		boolean negative = g1 < 0;
	    		
	    		double g2 = -1 / g1;
	    		
	    		double xVal = 1;

	    		if (!negative){
	    			xVal *= -1;
	    		}
	    		
	    		double yVal = g2 * xVal;

	    		normal = new Point(xVal, yVal);

	    	}

			return normal;
	    	}

	/**
	 * Unit vector pointing from p1 toward p2.
	 */
	public Point normalize() {
    	Point p = new Point(p2.x - p1.x, p2.y - p1.y);
    	
    	double len = getLength();
    	
    	p.x /= len;
    	p.y /= len;
    	
    	return p;
	}

	public double getLength() {
		return AVMathFunctions.distanceBetweenPoints(p1, p2);
	}
	
	/**
	 * progress is a distance from p1, not a fraction, and is not clamped. On (0,0)-(10,0),
	 * progress 4 gives (4,0) and 15 gives (15,0).
	 */
	public Point getLineProgressPoint(double progress){
		
		double prog = progress/getLength();

		double xDiff = getP2().x - getP1().x;
		double yDiff = getP2().y - getP1().y;

		return new Point(getP1().x + (prog * xDiff),	getP1().y + (prog * yDiff));
	}

	public String toString() {
		return "[p1 = " + p1.toString() + "] [p2 = " + p2.toString() + "]";
	}

	
	public double getGradient(){

    	double xDif = p2.x - p1.x;
    	double yDif = p2.y - p1.y;

		// Java double division makes this infinite for vertical lines and NaN when both ends
		// coincide.
		return yDif/xDif; 
		
	}
	
	public Line copy(){
		return new Line(p1.copy(), p2.copy());
	}

	public double getLeft(){
		return p1.x < p2.x ? p1.x : p2.x;
	}
	
	public double getRight(){
		return p1.x > p2.x ? p1.x : p2.x;
	}
}
