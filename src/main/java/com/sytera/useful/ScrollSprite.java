/*
 * Moves a sprite along one axis between limits built from its position plus the max and min
 * offsets. It can be dragged, keeps coasting after release, can slide in automatically at start,
 * and can slide out to the right while fading. touch takes input each frame: touched on press,
 * held while down, and neither on release. On release, the distance dragged since the last change
 * of direction becomes speed. update applies that speed, the intro slide and the scroll-out.
 */
package com.sytera.useful;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.texture.AVTextureRegion;
import com.badlogic.gdx.math.Vector3;

public class ScrollSprite extends AVSprite {
	float speed, distance, momentumScale = 10;
	float currentTouchX, currentTouchY, touchX, touchY, startTouchX, startTouchY, initX, initY, initText[], initSprite[];
	boolean horizontalScroll, verticalScroll, touching, left, fingerUp, popped, finishedScroll,
			extraSprite = false, extraText = false;
	/**
	 * maximus and minimus are the offsets as given. maxScroll and minScroll are the absolute
	 * limits, rebuilt from those offsets by setPos.
	 */
	float maxScroll, minScroll, maximus, minimus;
	long moveTime, touchStart;
	private final Vector3 touchPoint;
	float scrollSpeed;

	public ScrollSprite(AVTextureRegion spr, boolean hori, boolean vert, boolean initialScroll, float max, float min) {
		super(spr);
		maximus = max;
		minimus = min;
		touchPoint = new Vector3();
		scrollSpeed = 30;
		horizontalScroll = hori;
		verticalScroll = vert;
		if (verticalScroll) {
			maxScroll = getY() + max;
			minScroll = getY() + min;
		} else if (horizontalScroll) {
			maxScroll = getX() + max;
			minScroll = getX() + min;
		}

		// finishedScroll false means the intro slide has yet to run. Horizontally the sprite
		// starts at minScroll and moves to maxScroll; vertically it starts at maxScroll and moves
		// down to minScroll.
		if (!initialScroll) {
			finishedScroll = true;
		} else {
			finishedScroll = false;
		}

		initY = getY();
		initX = getX();
		if (initialScroll) {
			if (horizontalScroll) {
				setPosition(minScroll, getY());
			} else {
				setPosition(getX(), maxScroll);
			}
		}
	}

	public void setMaxScroll(float scroll) {
		maxScroll = scroll;
	}

	public void setMinScroll(float scroll) {
		minScroll = scroll;
	}

	float scrollOutSpeed = 30, maxScrollOut;
	boolean scrollOut, finishedScrollOut;

	/**
	 * Once set, update only slides the sprite right and fades it, and touch is ignored until reset
	 * clears the flag.
	 */
	public void scrollOut(float maxScroll) {
		scrollOut = true;
		maxScrollOut = maxScroll;
	}

	public boolean getFinishedScrollOut() {
		return finishedScrollOut;
	}

	public void addExtras(Entity e) {
	}

	/**
	 * The limits are rebased on the new position. If the intro slide has not finished, the sprite
	 * jumps back to its starting limit so the slide begins again from there.
	 */
	public void setPos(float x, float y) {
		setPosition(x, y);
		if (horizontalScroll) {
			maxScroll = maximus + getX();
			minScroll = minimus + getX();
		} else if (verticalScroll) {
			maxScroll = maximus + getY();
			minScroll = minimus + getY();
		}
		initY = getY();
		initX = getX();
		if (!finishedScroll) {
			if (horizontalScroll) {
				setPosition(minScroll, getY());
			} else {
				setPosition(getX(), maxScroll);
			}
		}
	}

	/**
	 * Unlike the constructor's flag, true here marks the intro slide as already done. The sprite
	 * is placed at start on X, made opaque, and scroll-out is cleared.
	 */
	public void reset(boolean initialScroll, float start) {

		finishedScroll = initialScroll;
		setPosition(start, getY());
		scrollOut = false;
		setAlpha(1);
		finishedScrollOut = false;

	}

	public void update(float deltaTime) {
		if (!scrollOut) {
			if (!popped) {
				popped = true;
			}

			if (horizontalScroll) {

				// No drag for over 50 ms zeroes distance, so a finger that pauses before lifting
				// produces no fling.
				if (System.currentTimeMillis() - moveTime > 50) {
					distance = 0;
				}

				if (!finishedScroll) {
					if (getX() < maxScroll) {
						// The intro slide moves scrollSpeed (30) per 60 fps frame, so dt = 1/60
						// moves 30 units. Any overshoot is snapped back to maxScroll on the next
						// update, which also ends the slide.
						setPosition(getX() + scrollSpeed * 60 * deltaTime, getY());
					} else {
						setPosition(maxScroll, getY());
						finishedScroll = true;
					}
				}
				// Momentum moves speed * momentumScale (10) per update, clamped to the limits, then decays
				// by 1/50. For example, speed 2 moves 20, and the next speed is 1.96. Coasting
				// stops below 0.1 or while touching.
				if (Math.abs(speed) > 0.1f && !touching) {
					if (speed < 0 && getX() + speed * momentumScale >= minScroll) {
						setPosition(getX() + speed * momentumScale, getY());
					} else if (speed < 0) {
						setPosition(minScroll, getY());
					}
					if (speed > 0 && getX() + speed * momentumScale <= maxScroll) {
						setPosition(getX() + speed * momentumScale, getY());
					} else if (speed > 0) {
						setPosition(maxScroll, getY());
					}
					speed = speed - (speed / 50);
				} else {
					speed = 0;
				}
			} else if (verticalScroll) {

				if (System.currentTimeMillis() - moveTime > 50) {
					distance = 0;
				}

				if (!finishedScroll) {
					// Vertical intro slide: moves down until at or below minScroll, then snaps to
					// it.
					if (getY() > minScroll) {
						setPosition(getX(), getY() - scrollSpeed * 60 * deltaTime);
					} else {
						setPosition(getX(), minScroll);
						finishedScroll = true;
					}
				}

				// Same momentum rule as the horizontal branch, applied to Y.
				if (Math.abs(speed) > 0.1f && !touching) {
					if (speed < 0 && getY() + speed * momentumScale >= minScroll) {
						setPosition(getX(), getY() + speed * momentumScale);
					} else if (speed < 0) {
						setPosition(getX(), minScroll);
					}
					if (speed > 0 && getY() + speed * momentumScale <= maxScroll) {
						setPosition(getX(), getY() + speed * momentumScale);
					} else if (speed > 0) {
						setPosition(getX(), maxScroll);
					}
					speed = speed - (speed / 50);
				} else {
					speed = 0;
				}

			}
		} else {
			// Scroll-out moves 30 and fades alpha by 0.05 per 60 fps frame; the fade stops rather
			// than going below zero. finishedScrollOut turns true once X reaches maxScrollOut.
			if (getX() < maxScrollOut) {
				setPosition(getX() + scrollOutSpeed * deltaTime * 60, getY());

				if (getAlpha() - 0.05f * deltaTime * 60 >= 0) {
					setAlpha(getAlpha() - 0.05f * deltaTime * 60);
				}

			} else {
				finishedScrollOut = true;
			}
		}

	}

	public void touch(float touchsX, float touchsY, boolean touched, boolean held) {

		if (!scrollOut) {
			if (touched) {
				fingerUp = true;

				touchX = touchsX;
				currentTouchX = touchX;
				startTouchX = touchX;

				touchY = touchsY;
				currentTouchY = touchY;
				startTouchY = touchY;

				touching = true;
				// A press cancels any intro slide still running, so the finger takes over at once.
				finishedScroll = true;
				touchStart = System.currentTimeMillis();


			} else if (held) {
				// Zero distance marks the start of a new stroke, so the fling timing restarts
				// here.
				if (distance == 0) {
					touchStart = System.currentTimeMillis();
				}

				moveTime = System.currentTimeMillis();

				currentTouchX = touchsX;
				currentTouchY = touchsY;

				if (horizontalScroll) {
					// left records the last drag direction: true for increasing X here and for
					// decreasing Y in the vertical branch. A change of direction zeroes distance
					// and restarts the clock, so a fling reflects only the final stroke. Each move
					// is clamped to the limits.
					if (currentTouchX > touchX && getX() <= maxScroll) {
						if (!left) {
							distance = 0;
							touchStart = System.currentTimeMillis();
							left = true;
						}

						if (getX() + (currentTouchX - touchX) <= maxScroll) {

							setPosition(getX() + (currentTouchX - touchX), getY());

						} else {
							setPosition(maxScroll, getY());
						}
						distance = distance + (currentTouchX - touchX);
					} else if (currentTouchX < touchX && getX() >= minScroll) {
						if (left) {
							left = false;
							distance = 0;
							touchStart = System.currentTimeMillis();
						}

						if (getX() + (currentTouchX - touchX) >= minScroll) {

							setPosition(getX() + (currentTouchX - touchX), getY());

						} else {
							setPosition(minScroll, getY());
						}
						distance = distance + (currentTouchX - touchX);
					}
					// Each held event moves by the change since the previous event, not since the
					// press.
					touchX = currentTouchX;
				} else if (verticalScroll) {
					if (currentTouchY < touchY && getY() >= minScroll) {
						if (!left) {
							distance = 0;
							touchStart = System.currentTimeMillis();
							left = true;
						}

						if (getY() + (currentTouchY - touchY) >= minScroll ) {

							setPosition(getX(), getY() + (currentTouchY - touchY));

						} else {
							setPosition(getX(), minScroll);
						}
						distance = distance + (currentTouchY - touchY);
					} else if (currentTouchY > touchY && getY() <= maxScroll) {
						if (left) {
							left = false;
							distance = 0;
							touchStart = System.currentTimeMillis();
						}
						if (getY() + (currentTouchY - touchY) <= maxScroll ) {

							setPosition(getX(), getY() + (currentTouchY - touchY));

						} else {
							setPosition(getX(), maxScroll);
						}
						distance = distance + (currentTouchY - touchY);
					}
					touchY = currentTouchY;
				}

			} else if (fingerUp) {
				fingerUp = false;
				touching = false;
				long touchEnd = System.currentTimeMillis();
				// speed is units per millisecond: 300 units over 150 ms gives 2, which update
				// turns into steps of 20. Strokes shorter than 10 units count as taps and cause no
				// coasting.
				speed = (distance / (touchEnd - touchStart));

				if (Math.abs(distance) < 10) {
					speed = 0;
				}
			}
		}

	}
}
