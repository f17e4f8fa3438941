/*
 * Static 2D geometry helpers on Point, Line, Triangle and Circle, plus number rounding and comma
 * formatting. Most distance results come from distanceBetweenPoints. Segment clamping relies on
 * findNearest, which picks the end closer to a target. Angle parameters are in degrees and
 * converted inside, and angleBetweenTwoPoints also returns degrees.
 */
package com.sytera.math;

import com.badlogic.gdx.math.Vector2;

public class AVMathFunctions {
	
	/**
	 * The three sub-triangle areas add up to t's area when p is inside and to more when it is
	 * outside. The 10% slack accepts points near the edges. If t's area is 10, a sum of 10.8
	 * passes and 11.5 fails.
	 */
	public static boolean pointInTriangle(Triangle t, Point p){
		Triangle a1 = new Triangle(t.getP1(), t.getP2(), p);
		Triangle a2 = new Triangle(t.getP1(), t.getP3(), p);
		Triangle a3 = new Triangle(t.getP2(), t.getP3(), p);

		double a = a1.getArea() + a2.getArea() + a3.getArea();
		double b = t.getArea();
		
		if (a <= b * 1.1f){  //CHEATY LIL THING GIVES IT BIT MORE FORGIVENESS
			return true;
		} else {
			return false;
			
		}
		
		
		
		
	}
	
	/**
	 * Angle is in degrees, measured from the positive x axis.
	 */
	public static float xPointOnCircle(float xCenter, float angle, float radius){
		return (float) ((radius * Math.cos(degreesToRadians(angle))) + xCenter);
	}

	public static float yPointOnCircle(float yCenter, float angle, float radius){
		return (float) ((radius * Math.sin(degreesToRadians(angle))) + yCenter);
	}
	
	/**
	 * Uses the distance from the segment, not from the infinite line, so a circle beyond an end
	 * only counts if it reaches that end. Touching counts as intersecting.
	 */
	public static boolean LineIntersectsCircle(Line l, Circle c){
		return getDistanceLineFromCircle(l, c) <= c.getRadius() ? true : false;  
	}
	
	public static double getDistanceLineFromCircle(Line l, Circle c){
		
		Point nearest = getClosestPointOnLine(l, c.getCenter());
		
		return distanceBetweenPoints(nearest, c.getCenter());  
				
		
	}
	
	/**
	 * Returns the point on segment l nearest p. Vertical and horizontal segments are handled apart
	 * to avoid dividing by zero in the gradient. If p falls strictly between the ends on the free
	 * axis, that coordinate is kept; otherwise the nearer end is used.
	 */
	public static Point getClosestPointOnLine(Line l, Point p){
		Point closest;
		
		double xDif = l.getP1().x - l.getP2().x;
		double yDif = l.getP1().y - l.getP2().y;

		if (xDif == 0 && yDif == 0){ //IF IT'S A SINGLE POINT

			closest = l.getP1(); 

		} else if (xDif == 0){ //IF LINE IS VERTICAL

			if (p.y < l.getP2().y && p.y > l.getP1().y 
					|| (p.y < l.getP1().y && p.y > l.getP2().y )){ //IF BETWEEN P1 AND P2 Y THEN RETURN POINT WITH ORIGINAL Y
				closest = new Point(l.getP1().x, p.y);
			} else {
				double nearestY = findNearest(l.getP1().y, l.getP2().y, p.y);
				closest = new Point(l.getP1().x, nearestY);
			}

		} else if (yDif == 0){ //IF LINE IS HORIZONTAL

			if (p.x < l.getP2().x && p.x > l.getP1().x 
					|| (p.x < l.getP1().x && p.x > l.getP2().x )){ //IF BETWEEN P1 AND P2 X THEN RETURN POINT WITH ORIGINAL X
				closest = new Point(p.x, l.getP1().y);
			} else {
				double nearestX = findNearest(l.getP1().x, l.getP2().x, p.x);
				closest = new Point(nearestX, l.getP1().y);
			}

		} else {

			//y = mx + c


			//get gradients of line that intersects road and point perpendicular 

			double g1 = yDif/xDif;

			double c1 = l.getP1().y - (g1 * l.getP1().x);

			double g2 = -1 / g1;

			double c2 = p.y - (g2 * p.x);

			// Intersects the line with the perpendicular through p. For the line (0,0)-(2,2) and p
			// = (2,0): g1 = 1, c1 = 0, g2 = -1, c2 = 2, so xVal = 2 / 2 = 1 and yVal = 1.
			double xVal = (c2 - c1) / (g1 - g2);

			double yVal = (g1 * xVal) + c1;

			// clamp the intersection to the segment's ends

			if (xVal > l.getP1().x && (xVal > l.getP2().x)
					||xVal < l.getP1().x && (xVal < l.getP2().x)){
				// x and y are clamped separately, each to whichever end's coordinate is closer.
				xVal = findNearest(l.getP1().x, l.getP2().x, xVal);
			}

			if (yVal > l.getP1().y && (yVal > l.getP2().y)
					|| (yVal < l.getP1().y && (yVal < l.getP2().y))){
				yVal = findNearest(l.getP1().y, l.getP2().y, yVal);
			}

			closest = new Point(xVal, yVal);
		}
		return closest;
	}
	
	/**
	 * Rotates p about o by r degrees; the constant is pi/180. Rotating p = (1,0) about (0,0) by 90
	 * gives about (0,1).
	 */
	public static Point rotatePoint(Point p, Point o, double r){

		Point np = new Point();

		// sub returns a new Point, so this only rebinds the local variable and the caller's p is
		// unchanged.
		p = p.sub(o);

		np.x = p.x * Math.cos(r * 0.017453292519943295) - p.y * Math.sin(r * 0.017453292519943295);
		np.y = Math.sin(r * 0.017453292519943295) * p.x + Math.cos(r * 0.017453292519943295) * p.y;

		np.x += o.x;
		np.y += o.y;

		return np;
	}

	
    /**
     * On a tie, b is returned.
     */
    private static double findNearest(double a, double b, double target) {
    	double dif1 = Math.abs(target - a);
    	double dif2 = Math.abs(target - b);

    	return (dif1 < dif2) ? a : b;
    }
    
    /**
     * Argument order is min, max, value. Throws a checked Exception when min > max; when min ==
     * max, that value is returned.
     */
    public static double clamp(double min, double max, double val) throws Exception{
    	if (min > max) {
    		throw new Exception("Warining min is greater than max");
    	}

    	if (val < min) {
    		val = min;
    	} else if (val > max){
    		
    		val = max;
    	}
    	
    	return val;
    }
    
    /**
     * Quadratic Bezier built from two rounds of linear interpolation, with progress as a percent
     * from 0 to 100. For p1 (0,0), p2 (10,10), p3 (20,0) at 50: mp1 = (5,5), mp2 = (15,5), result
     * (10,5).
     */
    public static Point bezierCurvePoint(Point p1, Point p2, Point p3, float progress){
    	
        progress /= 100;
        
        
    	double dx = p2.x - p1.x;
    	double dy = p2.y - p1.y;
    	
        Point mp1 = new Point(
        		p1.x + progress * dx, 
        		p1.y + progress * dy);
        
    	dx = p3.x - p2.x;
    	dy = p3.y - p2.y;
    	
        Point mp2 = new Point(
        		 p2.x + progress * dx, 
        		 p2.y + progress * dy);
        
    	 dx = mp2.x - mp1.x;
    	 dy = mp2.y - mp1.y;
        
        return new Point(
        		 mp1.x + progress * dx, 
        		 mp1.y + progress * dy);
    }

    public static double angleBetweenTwoPoints(Point p1, Point p2) {
        
        if ((p1.x == p2.x) && (p1.y == p2.y)) {
            return 0;
        } else {

        	
        	// Direction from p2 toward p1, in degrees in the range -180 to 180; p1 = (0,1) and p2
        	// = (0,0) give 90.
        	return Math.atan2(p1.y - p2.y, p1.x - p2.x) * 180 / Math.PI;
        	
        }
    }
	
    public static double degreesToRadians(double ang){
    	return (Math.PI * ang) / 180.0f;
    }
    
    /**
     * Puts a comma before each digit whose distance from the end is a multiple of 3, except the
     * first. For 1234567 (length 7), commas go before i = 1 and i = 4, giving "1,234,567".
     */
    public static String commaCoder (int yourNum)
    {
    	String numtoString = yourNum+"";
    	//"" is an easy way of converting something to a String.
    	int numLength = numtoString.length();
    	numtoString = "";
    	for (int i=0;i<numLength;i++)
    	{
    		//loop for each number in yourNum
    		
    		if (((numLength-i) % 3) == 0 && i != 0)
    		{
    			//inserts a comma is the number offset correctly
    			numtoString+=",";
    			
    		}
    		numtoString += (yourNum+"").charAt(i);
    		//adds the next number to numtoString.
    	}
    	return numtoString;
    } // ends the commaCoder Function.

    
    public static double radiansToDegrees(float ang){		
    	return (ang / Math.PI) * 180f;
    }
	
	public static boolean close (float x, float y, float limit){
		return Math.abs(x - y) < limit;
	}

	/**
	 * 3.14159 with precision 2 becomes round(314.159) / 100 = 3.14.
	 */
	public static double roundDecimal(double num, int precision){
				
		double decimal = Math.pow(10, precision);
		return Math.round(decimal * num) / decimal;
		

	}
	
    public static Point lineIntersectLine(Line l1, Line l2){
    	return lineIntersectLine(l1.getP1(), l1.getP2(), l2.getP1(), l2.getP2());
    }
    
    /**
     * Writes each segment as a*x + b*y + c = 0. A zero denominator means the lines are parallel or
     * the same, so null is returned. For A(0,0) B(2,2) E(0,2) F(2,0), denom = -8, which gives
     * (1,1).
     */
    public static Point lineIntersectLine(Point A, Point B, Point E, Point F){

    	double a1 = B.y - A.y;
    	double b1 = A.x - B.x;
    	double c1 = B.x * A.y - A.x * B.y;
    	double a2 = F.y - E.y;
    	double b2 = E.x - F.x;
    	double c2 = F.x * E.y - E.x * F.y;

    	double denom = a1 * b2 - a2 * b1;

    	
    	Point point;
    	if (denom == 0) {
    		point = null;
    	} else {
    		
    		//Find intesection point 
    		double ipx = (b1 * c2 - b2 * c1) / denom;
    		double ipy = (a2 * c1 - a1 * c2) / denom;

    		// The point lies on both segments only if it is no farther from either end than that
    		// segment's length, compared as squared distances.
    		if (                                   
    				(Math.pow(ipx-B.x, 2) + Math.pow(ipy-B.y, 2) > Math.pow(A.x-B.x, 2) + Math.pow(A.y-B.y, 2)) ||
    				(Math.pow(ipx-A.x, 2) + Math.pow(ipy-A.y, 2) > Math.pow(A.x-B.x, 2) + Math.pow(A.y-B.y, 2)) ||
    				(Math.pow(ipx-F.x, 2) + Math.pow(ipy-F.y, 2) > Math.pow(E.x-F.x, 2) + Math.pow(E.y-F.y, 2)) ||
    				(Math.pow(ipx-E.x, 2) + Math.pow(ipy-E.y, 2) > Math.pow(E.x-F.x, 2) + Math.pow(E.y-F.y, 2))
    				) { //check if is within bounds of lines
    			point = null;
    		} else {
    			point = new Point(ipx, ipy);
    		}
    	}

    	return point;
    }
    
    /**
     * Result is in 0..360, and 360 stays 360; -30 becomes 330 and 725 becomes 5. The loops run
     * once per 360 of excess.
     */
    public static double limitAngleTo360(double angle){

    	while (angle < 0){
    		angle += 360;
    	}
    	while (angle > 360){
    		angle -= 360;
    	}
    	return angle;
    }

	/**
	 * Half of base p1p2 times the perpendicular distance of p3 from that base.
	 */
	public static double areaOfTriangle(Point p1, Point p2, Point p3) {
		double width = AVMathFunctions.distanceBetweenPoints(p1, p2);
		double height = AVMathFunctions.distanceFromLine(p1, p2, p3);
		
		return width * height * 0.5d;
	}

	public static double distanceFromLine(Point p1, Point p2, Point p3){
		// u is p3's projection onto the infinite line through p1 and p2 and is not clamped, so the
		// distance is to the line, not to the segment.
		double u = 
				((p3.x - p1.x) * (p2.x - p1.x) + (p3.y - p1.y) * (p2.y - p1.y)) 
				/ Math.pow(AVMathFunctions.distanceBetweenPoints(p2, p1), 2);
		
		double x = p1.x + u * (p2.x - p1.x);
		double y = p1.y + u * (p2.y - p1.y);

		return AVMathFunctions.distanceBetweenPoints(p3, new Point(x, y));
	}
	
	public static double distanceBetweenPoints(Point p1, Point p2){
		
		double xDif = p1.x - p2.x;
		double yDif = p1.y - p2.y;

		return Math.sqrt((xDif * xDif) + (yDif * yDif));
	}
	
	public static double distanceBetweenPoints(Vector2 p1, Vector2 p2){
		
		double xDif = p1.x - p2.x;
		double yDif = p1.y - p2.y;

		return Math.sqrt((xDif * xDif) + (yDif * yDif));
	}
	
}
