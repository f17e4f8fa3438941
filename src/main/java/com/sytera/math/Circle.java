/*
 * Holds a circle as a centre Point and a radius, both in final fields read through getters.
 */
package com.sytera.math;

public class Circle {
	private final Point center;
	private final double radius;

	public Circle(Point center, double radius) {
		this.center = center;
		this.radius = radius;
	}

	public Point getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
	}
}
