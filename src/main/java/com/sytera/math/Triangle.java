/*
 * Holds three corner Points in final fields; getArea hands them in order to
 * AVMathFunctions.areaOfTriangle on every call.
 */
package com.sytera.math;

public class Triangle {
	private final Point p1;
	private final Point p2;
	private final Point p3;

	public Triangle(Point p1, Point p2, Point p3) {
		this.p1 = p1;
		this.p2 = p2;
		this.p3 = p3;
	}

	public Point getP1() {
		return p1;
	}

	public Point getP2() {
		return p2;
	}

	public Point getP3() {
		return p3;
	}

	public double getArea() {
		return AVMathFunctions.areaOfTriangle(p1, p2, p3);
	}
}
