/*
 * Plays transitions one at a time from a Stack, so the last one pushed runs first. Each finished
 * child is replaced by the next pop.
 */
package com.sytera.gdxutils.transitions;

import java.util.Stack;

public class TransitionQueue extends Transition {

    private Stack<Transition> queue;
    private Transition current;

    public TransitionQueue(Stack<Transition> queue) {
        this.queue = queue;
        // The stack must hold at least one transition here, since pop on an empty Stack throws.
        current = queue.pop();
    }

    public void update(float dt) {
        if (current == null && !queue.isEmpty()) {
            current = queue.pop();

        }

        if (current != null) {
            current.update(dt);
            if (current.isFinished()) {
                current = null;
                if (!queue.isEmpty()) {
                    current = queue.pop();
                }
            }
        }

    }

}
