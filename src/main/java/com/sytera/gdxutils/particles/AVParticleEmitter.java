/*
 * Parses one emitter's value curves from a reader, then runs them as a pooled particle system. The
 * constructor consumes lines in the exact order of the file, and setSprite must be given a region
 * before any particle can spawn. start resets the timers and calls restart, which draws the
 * per-run delay, duration and ranges. Each draw then calls update, which waits out the delay,
 * emits by rate through addParticles and activateParticle, and ages every live particle through
 * updateParticle. Particles sit in a fixed array with an active flag per slot, and each one keeps
 * a low value plus a diff that the curve's scale at its life percent blends.
 */
package com.sytera.gdxutils.particles;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter.GradientColorValue;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter.ParticleValue;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter.RangedNumericValue;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter.ScaledNumericValue;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter.SpawnShapeValue;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * One emitter of an effect file, read in the old Particle Editor text layout: a single "- Scale -"
 * section, no premultipliedAlpha or spriteMode lines, and the image path left to AVParticleEffect.
 * Each draw advances the emitter by the frame's delta and then draws its live particles. Times are
 * in milliseconds, distances in pixels of the parent entity.
 */
public class AVParticleEmitter {
    /**
     * Curves loaded from the file; newLowValue and newHighValue pick a random value in the low and
     * high ranges, and getScale reads the timeline of a scaled value at a percent.
     */
    private final RangedNumericValue delayValue = new RangedNumericValue();
    private final RangedNumericValue durationValue = new RangedNumericValue();
    private final ScaledNumericValue emissionValue = new ScaledNumericValue();
    private final ScaledNumericValue lifeValue = new ScaledNumericValue();
    private final ScaledNumericValue lifeOffsetValue = new ScaledNumericValue();
    private final ScaledNumericValue xOffsetValue = new ScaledNumericValue();
    private final ScaledNumericValue yOffsetValue = new ScaledNumericValue();
    private final SpawnShapeValue spawnShapeValue = new SpawnShapeValue();
    private final ScaledNumericValue spawnWidthValue = new ScaledNumericValue();
    private final ScaledNumericValue spawnHeightValue = new ScaledNumericValue();
    private final ScaledNumericValue scaleValue = new ScaledNumericValue();
    private final ScaledNumericValue velocityValue = new ScaledNumericValue();
    private final ScaledNumericValue angleValue = new ScaledNumericValue();
    private final ScaledNumericValue rotationValue = new ScaledNumericValue();
    private final ScaledNumericValue windValue = new ScaledNumericValue();
    private final ScaledNumericValue gravityValue = new ScaledNumericValue();
    private final GradientColorValue tintValue = new GradientColorValue();
    private final ScaledNumericValue transparencyValue = new ScaledNumericValue();

    private String name;
    private String imagePath;
    private TextureRegion region;
    private int minParticleCount;
    private int maxParticleCount;
    private boolean attached, continuous, aligned, additive;

    /**
     * Fixed pool of maxParticleCount slots: a slot's Particle is created on first use and reused
     * afterwards, active[i] tells whether slot i is live, and activeCount is the number of true
     * entries.
     */
    private Particle[] particles;
    private boolean[] active;
    private int activeCount;

    private float x, y;
    private boolean flipX, flipY;
    private boolean flippedEmission;

    /** Both in milliseconds. The first duration of 1 ms lets a continuous emitter restart itself. */
    float duration = 1, durationTimer;
    /**
     * delayTimer counts up to delay before a run emits anything.
     */
    private float delay, delayTimer;
    /**
     * Makes the first update after the delay spawn one particle at once.
     */
    private boolean firstUpdate;
    private boolean allowCompletion;
    /**
     * Milliseconds gathered toward the next emission interval; the remainder carries over between
     * frames.
     */
    private float emissionDelta;

    // Values drawn once per run (see restart).
    private float emission, emissionDiff;
    private float life, lifeDiff;
    private float lifeOffset, lifeOffsetDiff;
    private float spawnWidth, spawnWidthDiff;
    private float spawnHeight, spawnHeightDiff;

    /**
     * Reads one emitter block and stops right after its "behind:" line, so the caller can go on to
     * read the image path section.
     */
    public AVParticleEmitter(BufferedReader reader) throws IOException {
        // Must come before the reads: for an always-active value, load reads no "active:" line and
        // marks the value active, so these flags have to match the file's layout.
        durationValue.setAlwaysActive(true);
        emissionValue.setAlwaysActive(true);
        lifeValue.setAlwaysActive(true);
        spawnShapeValue.setAlwaysActive(true);
        spawnWidthValue.setAlwaysActive(true);
        spawnHeightValue.setAlwaysActive(true);
        scaleValue.setAlwaysActive(true);
        transparencyValue.setAlwaysActive(true);
        // Any RuntimeException from parsing, such as a bad number, comes out as an IOException
        // with the emitter name read so far, which is null if the name line itself failed.
        try {
            name = readValue(reader);
            readSection(reader, delayValue);
            readSection(reader, durationValue);
            // The header line's text is not checked; only its position matters.
            reader.readLine(); // - Count -
            minParticleCount = Integer.parseInt(readValue(reader));
            maxParticleCount = Integer.parseInt(readValue(reader));
            readSection(reader, emissionValue);
            readSection(reader, lifeValue);
            readSection(reader, lifeOffsetValue);
            readSection(reader, xOffsetValue);
            readSection(reader, yOffsetValue);
            readSection(reader, spawnShapeValue);
            readSection(reader, spawnWidthValue);
            readSection(reader, spawnHeightValue);
            readSection(reader, scaleValue);
            readSection(reader, velocityValue);
            readSection(reader, angleValue);
            readSection(reader, rotationValue);
            readSection(reader, windValue);
            readSection(reader, gravityValue);
            readSection(reader, tintValue);
            readSection(reader, transparencyValue);
            reader.readLine(); // - Options -
            // Boolean.parseBoolean gives true only for "true" in any case, so any other text means
            // false.
            attached = Boolean.parseBoolean(readValue(reader));
            continuous = Boolean.parseBoolean(readValue(reader));
            aligned = Boolean.parseBoolean(readValue(reader));
            additive = Boolean.parseBoolean(readValue(reader));
            readValue(reader); // behind: draw order comes from the entity tree instead
        } catch (RuntimeException ex) {
            throw new IOException("Error parsing emitter: " + name, ex);
        }
        // Sized once from maxParticleCount, so at most that many particles are ever live; a
        // maximum of 0 gives an emitter that never shows a particle.
        particles = new Particle[maxParticleCount];
        active = new boolean[maxParticleCount];
    }

    /** Skips the section header line, then lets the value read its own lines. */
    private static void readSection(BufferedReader reader, ParticleValue value) throws IOException {
        // The header line is read and dropped without looking at it.
        reader.readLine();
        value.load(reader);
    }

    /** The text after the first colon of the next line, or the whole line if it has none. */
    private static String readValue(BufferedReader reader) throws IOException {
        String line = reader.readLine();
        if (line == null) throw new IOException("Unexpected end of particle file");
        // E.g. "count: 5" has its colon at index 5, so the substring is " 5" and trim gives "5";
        // with no colon indexOf is -1 and the whole trimmed line comes back.
        return line.substring(line.indexOf(':') + 1).trim();
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * Sets the particle image; an AVTextureRegion from the atlas works as well. With null, no
     * particles are spawned and nothing is drawn, but the timers still run.
     */
    public void setSprite(TextureRegion region) {
        // Only particles already created get the new region here; slots filled later take it in
        // activateParticle.
        this.region = region;
        if (region == null) return;
        for (Particle particle : particles) {
            if (particle == null) continue;
            particle.setRegion(region);
            particle.setFlip(flipX, flipY);
        }
    }

    public void start() {
        // Resets the run state; restart then draws the delay and duration, so a new delay is
        // waited out before emitting.
        firstUpdate = true;
        allowCompletion = false;
        durationTimer = 0;
        emissionDelta = 0;
        restart();
    }

    /** Lets a continuous emitter finish its live particles and stop. */
    public void allowCompletion() {
        allowCompletion = true;
        // With the timer at its end, the next update stops emitting, and isComplete turns true
        // once the last live particle dies.
        durationTimer = duration;
    }

    public boolean isContinuous() {
        return continuous;
    }

    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    public boolean isComplete() {
        // While the delay runs the emitter is never complete, even with no live particles.
        if (delayTimer < delay) return false;
        return durationTimer >= duration && activeCount == 0;
    }

    /** Moves the emitter; live particles move with it when the emitter is attached. */
    public void setPosition(float x, float y) {
        if (attached) {
            // Live particles shift by the emitter's move so they keep their place relative to it;
            // e.g. moving from (10, 10) to (15, 10) shifts each by (5, 0).
            float dx = x - this.x, dy = y - this.y;
            for (int i = 0; i < active.length; i++)
                if (active[i]) particles[i].translate(dx, dy);
        }
        this.x = x;
        this.y = y;
    }

    public void setFlip(boolean flipX, boolean flipY) {
        this.flipX = flipX;
        this.flipY = flipY;
        // Empty slots are skipped; a particle created later takes the flip in activateParticle.
        for (Particle particle : particles)
            if (particle != null) particle.setFlip(flipX, flipY);
    }

    /**
     * When set, particles spawned from now on are mirrored horizontally: angle becomes 180 - angle,
     * x offsets and wind change sign. Particles already alive keep their direction.
     */
    public void setFlippedEmmission(boolean flipped) {
        flippedEmission = flipped;
    }

    /** Advances the emitter by delta seconds, then draws the live particles. */
    public void draw(SpriteBatch batch, float delta) {
        update(delta);
        if (activeCount == 0) return;
        // The batch's blend functions are saved and put back, so draws after this one keep their
        // earlier blending.
        int src = batch.getBlendSrcFunc(), dst = batch.getBlendDstFunc();
        if (additive) batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
        for (int i = 0; i < active.length; i++)
            if (active[i]) particles[i].draw(batch);
        if (additive) batch.setBlendFunction(src, dst);
    }

    private void update(float delta) {
        float deltaMillis = delta * 1000;
        // During the delay nothing spawns, but live particles are still aged by the loop below.
        if (delayTimer < delay) {
            delayTimer += deltaMillis;
        } else {
            if (firstUpdate) {
                firstUpdate = false;
                addParticles(1);
            }
            boolean emitting = true;
            if (durationTimer < duration) {
                durationTimer += deltaMillis;
            } else if (continuous && !allowCompletion) {
                durationTimer -= duration;
                restart();
            } else {
                emitting = false;
            }
            if (emitting) {
                float percent = durationPercent();
                // Particles per second at this point of the run, from the emission curve.
                float rate = emission + emissionDiff * emissionValue.getScale(percent);
                if (rate > 0) {
                    // E.g. rate 50 gives a 20 ms interval; with 45 ms gathered, 2 particles spawn
                    // and 5 ms carry over.
                    float interval = 1000 / rate;
                    emissionDelta += deltaMillis;
                    if (emissionDelta >= interval) {
                        addParticles((int) (emissionDelta / interval));
                        emissionDelta %= interval;
                    }
                }
                // Keeps at least minParticleCount particles alive while the emitter is emitting.
                if (activeCount < minParticleCount) addParticles(minParticleCount - activeCount);
            }
        }
        // Every live particle ages by delta, in any phase; a slot whose particle's life is over is
        // freed.
        for (int i = 0; i < active.length; i++) {
            if (active[i] && !updateParticle(particles[i], delta)) {
                active[i] = false;
                activeCount--;
            }
        }
    }

    /** Draws the values of a new run: delay, duration and the per-run ranges. */
    private void restart() {
        // Optional values that are inactive count as 0; the duration is never below 1 ms.
        delay = delayValue.isActive() ? delayValue.newLowValue() : 0;
        delayTimer = 0;
        duration = Math.max(1, durationValue.newLowValue());
        emission = emissionValue.newLowValue();
        // low + diff * curve then gives the value at each point of the run; e.g. low 10 and high
        // 30 give diff 20, so a curve of 0.5 yields 20.
        emissionDiff = high(emissionValue, emission);
        life = lifeValue.newLowValue();
        lifeDiff = high(lifeValue, life);
        lifeOffset = lifeOffsetValue.isActive() ? lifeOffsetValue.newLowValue() : 0;
        lifeOffsetDiff = lifeOffsetValue.isActive() ? high(lifeOffsetValue, lifeOffset) : 0;
        spawnWidth = spawnWidthValue.newLowValue();
        spawnWidthDiff = high(spawnWidthValue, spawnWidth);
        spawnHeight = spawnHeightValue.newLowValue();
        spawnHeightDiff = high(spawnHeightValue, spawnHeight);
    }

    private float durationPercent() {
        // Fraction of the run gone, capped at 1; e.g. 250 ms of a 1000 ms run gives 0.25.
        return duration > 0 ? Math.min(1, durationTimer / duration) : 1;
    }

    /** A new high value, as a difference from low unless the value is relative. */
    private static float high(ScaledNumericValue value, float low) {
        float high = value.newHighValue();
        // For a relative value the high is added on top of the low; e.g. low 10 and high 30 end at
        // 40 rather than 30.
        return value.isRelative() ? high : high - low;
    }

    private void addParticles(int count) {
        // Without a region nothing spawns.
        if (region == null) return;
        // Capped to the free slots; e.g. max 10 with 8 live turns a request for 5 into 2.
        count = Math.min(count, maxParticleCount - activeCount);
        for (int i = 0; i < active.length && count > 0; i++) {
            if (active[i]) continue;
            activateParticle(i);
            active[i] = true;
            activeCount++;
            count--;
        }
    }

    private void activateParticle(int index) {
        Particle p = particles[index];
        if (p == null) {
            // Particles are created on first use and kept in the slot for reuse.
            particles[index] = p = new Particle(region);
            p.setFlip(flipX, flipY);
        }
        float percent = durationPercent();
        // Fixed at spawn, which is why particles already alive keep their direction when
        // setFlippedEmmission changes.
        p.mirrored = flippedEmission;
        // Life is floored at 1 ms, so the life percent in updateParticle always has a positive
        // divisor.
        p.life = p.currentLife = Math.max(1, life + lifeDiff * lifeValue.getScale(percent));

        p.velocity = velocityValue.newLowValue();
        p.velocityDiff = high(velocityValue, p.velocity);
        p.angle = angleValue.newLowValue();
        p.angleDiff = high(angleValue, p.angle);
        float width = region.getRegionWidth(), height = region.getRegionHeight();
        float scaleLow = scaleValue.newLowValue();
        // Scale values are widths in pixels, so dividing by the region width turns them into a
        // sprite scale; e.g. 64 on a 32 px region gives 2.
        p.scale = scaleLow / width;
        p.scaleDiff = high(scaleValue, scaleLow) / width;
        p.rotation = rotationValue.newLowValue();
        p.rotationDiff = high(rotationValue, p.rotation);
        p.wind = windValue.newLowValue();
        p.windDiff = high(windValue, p.wind);
        p.gravity = gravityValue.newLowValue();
        p.gravityDiff = high(gravityValue, p.gravity);
        p.transparency = transparencyValue.newLowValue();
        p.transparencyDiff = transparencyValue.newHighValue() - p.transparency;

        // Spawn point relative to the emitter, mirrored with the emission.
        float dx = xOffsetValue.isActive() ? xOffsetValue.newLowValue() : 0;
        float dy = yOffsetValue.isActive() ? yOffsetValue.newLowValue() : 0;
        float spawnW = spawnWidth + spawnWidthDiff * spawnWidthValue.getScale(percent);
        float spawnH = spawnHeight + spawnHeightDiff * spawnHeightValue.getScale(percent);
        switch (spawnShapeValue.getShape()) {
            case square:
                // Square: uniform in a box of spawnW by spawnH centred on the emitter.
                dx += MathUtils.random(spawnW) - spawnW / 2;
                dy += MathUtils.random(spawnH) - spawnH / 2;
                break;
            case ellipse: {
                float a = MathUtils.random(360f);
                // The square root spreads points evenly over the ellipse's area instead of
                // bunching them at the centre; edges puts every point on the outline.
                float r = spawnShapeValue.isEdges() ? 1 : (float) Math.sqrt(MathUtils.random());
                dx += MathUtils.cosDeg(a) * r * spawnW / 2;
                dy += MathUtils.sinDeg(a) * r * spawnH / 2;
                break;
            }
            case line:
                // Line: a random point along the vector (spawnW, spawnH), starting at the emitter.
                float t = MathUtils.random();
                dx += spawnW * t;
                dy += spawnH * t;
                break;
            default:
                break;
        }
        if (p.mirrored) dx = -dx;
        // Bounds put the region's centre on the spawn point; the centred origin makes scale and
        // rotation turn about it.
        p.setBounds(x + dx - width / 2, y + dy - height / 2, width, height);
        p.setOriginCenter();
        p.setRotation(0);

        float offset = lifeOffset + lifeOffsetDiff * lifeOffsetValue.getScale(percent);
        // A positive life offset ages the new particle at once, capped 1 ms short of its life so
        // that it survives; e.g. offset 300 with life 1000 runs it 0.3 s ahead. A zero step still
        // sets its first scale, rotation and colour.
        if (offset > 0) updateParticle(p, Math.min(offset, p.currentLife - 1) / 1000f);
        else updateParticle(p, 0);
    }

    /** Moves and fades one particle; false once its life is over. */
    private boolean updateParticle(Particle p, float delta) {
        // delta is in seconds and life in milliseconds.
        p.currentLife -= delta * 1000;
        if (p.currentLife <= 0) return false;
        // Fraction of life used; e.g. life 1000 with 750 left gives 0.25.
        float percent = 1 - p.currentLife / p.life;

        p.setScale(p.scale + p.scaleDiff * scaleValue.getScale(percent));

        float angle = p.angle + p.angleDiff * angleValue.getScale(percent);
        // Mirroring reflects the angle across the vertical, e.g. 30 degrees becomes 150.
        if (p.mirrored) angle = 180 - angle;
        if (velocityValue.isActive()) {
            // Velocity per second times delta gives this frame's distance in pixels.
            float velocity = (p.velocity + p.velocityDiff * velocityValue.getScale(percent)) * delta;
            float vx = velocity * MathUtils.cosDeg(angle);
            float vy = velocity * MathUtils.sinDeg(angle);
            if (windValue.isActive()) {
                float wind = (p.wind + p.windDiff * windValue.getScale(percent)) * delta;
                vx += p.mirrored ? -wind : wind;
            }
            // Wind and gravity are nested inside the velocity check, so with velocity inactive a
            // particle stays where it spawned.
            if (gravityValue.isActive())
                vy += (p.gravity + p.gravityDiff * gravityValue.getScale(percent)) * delta;
            p.translate(vx, vy);
        }
        if (rotationValue.isActive() || aligned) {
            float rotation = rotationValue.isActive()
                    ? p.rotation + p.rotationDiff * rotationValue.getScale(percent) : 0;
            // Aligned particles also turn to face their direction of travel.
            if (aligned) rotation += angle;
            p.setRotation(rotation);
        }

        // The tint comes from the gradient at the life percent, and the alpha from the
        // transparency curve.
        float[] color = tintValue.getColor(percent);
        p.setColor(color[0], color[1], color[2],
                p.transparency + p.transparencyDiff * transparencyValue.getScale(percent));
        return true;
    }

    /** A pooled particle. Life is in milliseconds; each value has a low part and a diff to high. */
    private static class Particle extends Sprite {
        float life, currentLife;
        float scale, scaleDiff;
        float rotation, rotationDiff;
        float velocity, velocityDiff;
        float angle, angleDiff;
        float wind, windDiff;
        float gravity, gravityDiff;
        float transparency, transparencyDiff;
        boolean mirrored;

        Particle(TextureRegion region) {
            super(region);
        }
    }
}
