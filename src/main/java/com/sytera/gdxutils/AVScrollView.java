/*
 * Horizontal pager: items sit offSet apart on x, and the view's own x moves negative to show later
 * ones. onAreaTouched forwards each touch to the front item or a neighbour and records where a
 * drag began; update follows the finger with rubber-banding past either end, or with no finger
 * down eases x toward slot nearest. getNearest derives a slot from x, and override counts frames
 * in which a drag release keeps the chosen slot.
 */
package com.sytera.gdxutils;

import com.sytera.libgdxparts.Game;

import java.util.ArrayList;

public class AVScrollView extends Entity {


    private float touchX;
    private float touchY;
    private float startTouchX;
    private float curTouchX;
    private int nearest;
    private boolean touching = false;
    private final ArrayList<AVScrollViewItem> contents = new ArrayList<AVScrollViewItem>(0);
    private final ArrayList<Float> defaultZooms = new ArrayList<Float>(0);
    private final int offSet;
    private int override;
    boolean snapTo = false;

    public AVScrollView(int offSet, int wt) {
        this.offSet = offSet;
    }

    public void setSnapTo(boolean decision) {
        snapTo = decision;
    }

    @Override
    public boolean contains(float pX, float pY) {
        return true;
    }


    public void setNearest(int n) {
        // Only the upper end is clamped: n 5 with three items gives 2, and a negative n is kept.
        nearest = n >= contents.size() ? contents.size() - 1 : n;
    }

    /**
     * Needs at least one item, as getNearest returns -1 on an empty list. Touches that miss the
     * front item go to its neighbour when left of -110 or right of 150.
     */
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float ttouchX, float ttouchY, Game game) {

        int closest = getNearest();

        if (contents.get(closest).contains(ttouchX, ttouchY)) {
            contents.get(closest).onAreaTouched(pSceneTouchEvent, ttouchX, ttouchY, game);
        } else if (ttouchX < -110) {
            if (closest > 0) {
                contents.get(closest - 1).onAreaTouched(pSceneTouchEvent, ttouchX, ttouchY, game);
            }
        } else if (ttouchX > 150) {
            if (closest < contents.size() - 1) {
                contents.get(closest + 1).onAreaTouched(pSceneTouchEvent, ttouchX, ttouchY, game);
            }
        }

        switch (pSceneTouchEvent) {


            case ACTION_DOWN:

                touchX = ttouchX;
                touchY = ttouchY;
                curTouchX = ttouchX;
                startTouchX = x;
                touching = true;
                break;
            case ACTION_MOVE:

                curTouchX = ttouchX;

                // Past 30 units sideways the front item gets onRelease, again on every later move
                // event.
                if (Math.abs(ttouchX - touchX) > 30) {
                    contents.get(closest).onRelease(ttouchX, ttouchY);
                }

                break;
            case ACTION_UP:

                if (touching) {
                    contents.get(closest).onUp(ttouchX, ttouchY);
                    if (snapTo) {
                        boolean handled = contents.get(closest).onUps(ttouchX, ttouchY);
                        // If the item handles the up itself, the touch ends here without the
                        // click and snap checks below.
                        if (handled) {
                            touching = false;
                            break;
                        }
                    }


                }
                touching = false;

                //if within clicking distance
                if (Math.abs(ttouchX - touchX) < 30
                        && Math.abs(ttouchY - touchY) < 30) {

                    if (snapTo) {
                        if (ttouchX < -110) {
                            if (closest > 0) {
                                contents.get(closest).onRelease(ttouchX, ttouchY);
                                setSnapNearest(closest - 1);
                            }
                        } else if (ttouchX > 150) {
                            if (closest < contents.size() - 1) {
                                contents.get(closest).onRelease(ttouchX, ttouchY);
                                setSnapNearest(closest + 1);

                            }
                        }
                    }

                } else {
                    // After a drag the slot nearest the current x becomes the target, unless
                    // setOverride is still counting down.
                    if (override == 0) {
                        nearest = getNearest();

                    }
                }


                break;
        }
        return true;
    }

    public void addPackSelectItem(AVScrollViewItem item) {

        // Slots start at x 0 and are offSet apart: with offSet 300 the third item sits at 600.
        item.setPosition(contents.size() * offSet, 0);

        contents.add(item);
        defaultZooms.add(item.scaleX);
        addChild(item);
    }

    public void addPackSelectItem(AVScrollViewItem item, int pos) {

        // Unlike the other overload this does not call addChild; attachItem does that. The slot
        // index is the list index, so pos should match insertion order.
        item.setPosition(offSet * pos, 0);

        contents.add(item);
        defaultZooms.add(item.scaleX);
    }


    public void attachItem(AVScrollViewItem item) {
        addChild(item);
    }

    public void update(float deltaTime) {

        if (touching) {
            float touchOffset = curTouchX - touchX;
            // A 10-unit dead zone ignores small jitters; within 10 down to -((n-1)*offSet+10) x
            // follows the finger directly.
            if (Math.abs(touchOffset) > 10
                    && startTouchX + touchOffset <= 10 &&
                    startTouchX + touchOffset >= -((contents.size() - 1) * offSet + 10)) {
                setPosition(startTouchX + (touchOffset), y);

            } else if (Math.abs(touchOffset) > 10
                    && startTouchX + touchOffset > 10) {
                // Past the first item only a third shows: start 0 and offset 60 give x 20.
                setPosition((startTouchX + (touchOffset)) / 3, y);


            } else if (Math.abs(touchOffset) > 10
                    && startTouchX + touchOffset < -((contents.size() - 1) * offSet + 10)) {

                // Past the last item a third of the overshoot beyond the limit shows: n 3, offSet
                // 300 and raw -700 give -610 + (-90)/3 = -640.
                float pos = -((contents.size() - 1) * offSet + 10) + (((startTouchX + touchOffset) + ((contents.size() - 1) * offSet + 10)) / 3);
                setPosition(pos, y);
            }
        }
        if (!touching) {

            if (contents.size() > 0) {
                if (override > 0) {
                    override--;
                }
                float target = -nearest * (offSet);

                float dist = x - target;

                // Moves a share of the remaining distance each frame: x -200, target -300 and
                // deltaTime 1/60 give -200 - 100*7/60 = -211.67.
                setPosition(x - (dist * deltaTime * 7), y);

                if (Math.abs(dist) <= 5) {
                    // Within 5 units, the item at the slot derived from x is flagged on each such
                    // frame.
                    contents.get(getNearest()).setNearest();
                }
            }
        }

        for (int i = 0; i < contents.size(); i++) {
            contents.get(i).update();
        }
    }

    public void updateNearest() {
        if (nearest < contents.size())
            contents.get(nearest).setState(false);
    }

    public void setOverride(int i) {
        override = i;
        touching = false;
    }

    public void setTo(int i) {
        nearest = i;
        setPosition(-i * offSet, y);
    }

    public void setSnapNearest(int pos) {
        nearest = pos;
    }

    public int getNumChildren() {
        return contents.size();

    }

    public int getNearest() {
        if (offSet != 0) {
            // offSet / 2 is integer division and the cast truncates, which rounds to the nearest
            // slot: with offSet 300, x -400 gives 550 / 300 = 1 and x -460 gives 610 / 300 = 2.
            // The result is clamped to 0..size-1, giving -1 when empty; offSet 0 returns 0 to
            // avoid dividing by zero.
            int i = -(((int) (x - offSet / 2))) / offSet;
            if (i < 0) {
                i = 0;
            } else if (i >= contents.size()) {
                i = contents.size() - 1;
            }
            return i;
        } else {
            return 0;
        }

    }

    public void scrollToSlot(int i) {
        setNearest(i);
    }

    public void goToSlot(int i) {
        float target = -i * offSet;
        setPosition(target, y);
        setNearest(i);
    }

    public enum TouchEvent {
        ACTION_DOWN,
        ACTION_MOVE,
        ACTION_UP
    }
}
