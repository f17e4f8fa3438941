/*
 * Mutable 2D point with public double fields. sub, mul, add, normalize and copy each return a new
 * Point and leave this one unchanged, so chained arithmetic never changes the original.
 */
package com.sytera.math;

public class Point{
	
	public double x, y;
	
	public Point(double newX, double newY) {
		x = newX;
		y = newY;
	}
	

	
	public Point(float newX, float newY) {
		x = newX;
		y = newY;
	}
	
	public Point(int newX, int newY) {
		x = newX;
		y = newY;
	}
	


	public Point() {
		 x = 0.0f;
		 y = 0.0f;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
		
	}
	
	public String toString(){
		return "x:"+x+" y:"+y;
	}
	
	public Point sub (Point p1) {
		return new Point(x - p1.x, y - p1.y);
	}
	
	public double dot (Point p1) {
		return x * p1.x + y * p1.y;
	}
	
	public Point mul (double t) {
		return new Point(x * t, y * t);
	}
	
	public Point add (Point mul) {
		return new Point(x + mul.x, y + mul.y);
	}


	/**
	 * Divides by the length; Java double division gives NaN for both parts of a zero vector.
	 */
	public Point normalize() {
		double len = Math.sqrt(x * x + y * y);
		return new Point(x / len, y / len);
	}
	
	public Point copy(){
		return new Point(x, y);
	}
	
}
