/*
 * Builds a scene tree of drawable nodes: each Entity holds a position, rotation, scale and
 * visibility plus an ordered child list, and drawing walks the tree depth-first. draw brackets the
 * children between startBatch, which multiplies this node's translate, rotate and scale into the
 * batch's transform matrix, and endBatch, which applies the inverse steps in reverse order so
 * siblings and the parent see the matrix as it was. Width, height and hit tests are derived from
 * the children, while getGlobalX and getGlobalY climb the parent links.
 */
package com.sytera.gdxutils;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;

import java.util.ArrayList;
import java.util.List;

public class Entity {
    public Entity parent;

    public float x = 0;

    public float y = 0;
    public float rotation = 0;
    public float scaleX = 1;
    public float scaleY = 1;
    public boolean visible = true;

    /**
     * Set false after the first transformed draw, so the console message in startBatch prints once
     * per entity.
     */
    boolean firstDraw = true;

    /**
     * Holds the batch matrix while this entity's transform is applied; null tells endBatch there
     * is nothing to undo.
     */
    Matrix4 m2 = null;
    protected List<Entity> children = new ArrayList<Entity>(0);

    public void addChild(Entity child) {

        // The back link is set before the child is listed; the child is not taken out of any
        // earlier parent's list, and adding it twice lists it twice.
        child.setParent(this);
        children.add(child);

    }

    public boolean hasParent() {
        return parent != null;
    }


    /**
     * Checks every child in turn for the given point.
     */
    public boolean contains(float tX, float tY) {
        // A plain entity with no children returns false; stops at the first child that reports a
        // hit.
        for (int i = 0; i < children.size(); i++) {

            if (children.get(i).contains(tX, tY)) {
                return true;
            }
        }

        return false;
    }


    private void setParent(Entity entity) {
        parent = entity;
    }

    public void draw(SpriteBatch batch) {
        if (!visible)
            return;

        // A zero scale draws nothing, and endBatch would divide by zero when undoing it.
        if (scaleX == 0 || scaleY == 0)
            return;

        // Cleared before startBatch so that, when startBatch skips an identity transform, endBatch
        // sees null and leaves the matrix alone.
        m2 = null;

        startBatch(batch);


        for (int i = 0; i < children.size(); i++) {
            children.get(i).draw(batch);
        }

        endBatch(batch);
    }

    public void startBatch(SpriteBatch batch) {
        // Identity transform: nothing to apply, and m2 stays null.
        if (x == 0 && y == 0 && rotation == 0 && scaleX == 1 && scaleY == 1)
            return;

        // Order is translate, then rotate about the z axis in degrees, then scale, so children are
        // scaled and rotated around this entity's origin and then moved to x, y.
        m2 = batch.getTransformMatrix();

        if ((x != 0 || y != 0)) {
            m2.translate(x, y, 0);

        }

        if (rotation != 0) {
            m2.rotate(0, 0, 1, rotation);
        }

        if (scaleX != 1 || scaleY != 1) {
            m2.scale(scaleX, scaleY, 1);
        }

        if (m2 != null) {
            if (firstDraw) {
                firstDraw = false;
                System.out.println("ENTITY DRAW");
            }
            batch.setTransformMatrix(m2);
        }


    }

    public void endBatch(SpriteBatch batch) {


        if (m2 != null) {
            // Undoes startBatch in reverse order; for x=10, rotation=90 and scale 2 that means
            // scaling by 0.5, rotating by -90, then moving by -10.
            if (scaleX != 1 || scaleY != 1) {
                m2.scale(1.0f / scaleX, 1.0f / scaleY, 1);
            }

            if (rotation != 0) {
                m2.rotate(0, 0, 1, -rotation);
            }

            if ((x != 0 || y != 0)) {
                m2.translate(-x, -y, 0);
            }

            batch.setTransformMatrix(m2);
        }
    }

    /**
     * Adds this x to val and recurses through each parent; a child at x=5 under a root at x=10
     * maps val=2 to 17. Ancestor rotation and scale are not applied.
     */
    public float getGlobalX(float val) {
        if (parent == null)
            return x + val;
        return parent.getGlobalX(x + val);
    }

    public float getGlobalY(float val) {
        if (parent == null)
            return y + val;
        return parent.getGlobalY(y + val);
    }


    public void setPosition(final float x, final float y) {
        this.x = x;
        this.y = y;
    }

    public void removeChild(final Entity child) {
        children.remove(child);
        // The parent link is cleared even if the child was not in this list.
        child.parent = null;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Forwards only to the first child; with no children the list lookup throws.
     */
    public void setAlpha(float alpha) {
        children.get(0).setAlpha(alpha);
    }

    public void setTint(float r, float g, float b, float a)
    {
        children.get(0).setTint(r, g, b, a);
    }

    /**
     * Unlike removeChild, leaves each removed child's parent field set.
     */
    public void removeAllChildren() {
        while (children.size() > 0) {
            children.remove(0);
        }
    }

    /**
     * Span from the leftmost child x to the furthest right edge x + width; children at x=0 width
     * 10 and x=20 width 5 give 25 - 0 = 25. No children gives 0.
     */
    public float getWidth() {
        if (children.size() == 0)
            return 0;

        float left, right;
        left = Float.MAX_VALUE;
        right = -Float.MAX_VALUE;

        for (int i = 0; i < children.size(); i++) {
            float x = children.get(i).getX();

            if (children.get(i).getWidth() + x > right) {
                right = children.get(i).getX() + children.get(i).getWidth();
            }

            if (children.get(i).getX() < left) {
                left = children.get(i).getX();
            }
        }

        return right - left;
    }

    /**
     * Same span logic vertically, from the lowest child y to the highest y + height.
     */
    public float getHeight() {
        if (children.size() == 0)
            return 0;

        float top, base;
        base = Float.MAX_VALUE;
        top = -Float.MAX_VALUE;

        for (int i = 0; i < children.size(); i++) {
            float y = children.get(i).getY();

            if (children.get(i).getHeight() + y > top) {
                top = children.get(i).getY() + children.get(i).getHeight();
            }

            if (children.get(i).getY() < base) {
                base = children.get(i).getY();
            }
        }

        return top - base;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getRotation() {
        return rotation;
    }

    public void setScale(float xScale, float yScale) {
        this.scaleX = xScale;
        this.scaleY = yScale;
    }

    public void setScale(float scale) {
        this.scaleX = scale;
        this.scaleY = scale;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }
}
