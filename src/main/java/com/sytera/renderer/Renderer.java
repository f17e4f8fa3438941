/*
 * A single-method contract for drawing an Entity; each implementer decides how.
 */
package com.sytera.renderer;

import com.sytera.gdxutils.Entity;

public interface Renderer {
	void render(Entity entity);
}
