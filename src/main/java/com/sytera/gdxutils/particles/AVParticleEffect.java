/*
 * Loads a particle effect from a text description and runs its emitters as one entity. The
 * constructor parses each emitter block from the file, then resolves each emitter's image path to
 * a region in the TextureManager; after that, start, draw, allowCompletion and the setters fan out
 * to each emitter in list order. Drawing hands each emitter the frame's delta time from
 * Gdx.graphics and does not use the Entity transform, visibility or children.
 */
package com.sytera.gdxutils.particles;

import com.sytera.gdxutils.Entity;
import com.sytera.texture.TextureManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class AVParticleEffect extends Entity {
    private final ArrayList<AVParticleEmitter> emitters;

    public AVParticleEffect(FileHandle effectFile, TextureManager atlas){
        emitters = new ArrayList<AVParticleEmitter>();
        load(effectFile, atlas);

    }

    public void start () {
        int n = emitters.size();
        for (int i = 0; i < n; i++)
            emitters.get(i).start();
    }

    public void draw (SpriteBatch spriteBatch) {
        int n = emitters.size();
        for (int i = 0; i < n; i++)
            emitters.get(i).draw(spriteBatch, Gdx.graphics.getDeltaTime());
    }


    public void allowCompletion () {
        int n = emitters.size();
        for (int i = 0; i < n; i++)
            emitters.get(i).allowCompletion();
    }

    /**
     * True only when no emitter is continuous and every one has finished; an effect with no
     * emitters counts as complete.
     */
    public boolean isComplete () {
        int n = emitters.size();
        for (int i = 0; i < n; i++) {
            AVParticleEmitter emitter = emitters.get(i);
            if (emitter.isContinuous()) return false;
            if (!emitter.isComplete()) return false;
        }
        return true;
    }

    public void setFlippedEmmission(boolean useflipped)
    {
        int n = emitters.size();
        for (int i = 0; i < n; i++) {
            AVParticleEmitter emitter = emitters.get(i);
            emitter.setFlippedEmmission(useflipped);
        }
    }

    /**
     * Makes each emitter a one-shot run and resets its timer, so the new duration counts from now.
     */
    public void setDuration(final int duration) {
        int n = emitters.size();
        for (int i = 0; i < n; i++) {
            AVParticleEmitter emitter = emitters.get(i);
            emitter.setContinuous(false);
            emitter.duration = duration;
            emitter.durationTimer = 0;
        }
    }

    /**
     * Replaces the Entity version: the position goes to the emitters, and this entity's own x and
     * y stay unchanged.
     */
    public void setPosition(float x, float y) {
        int n = emitters.size();
        for (int i = 0; i < n; i++) {
            emitters.get(i).setPosition(x, y);
        }
    }

    public void setFlip(boolean flipX, boolean flipY) {

        int n = emitters.size();
        for (int i = 0; i < n; i++) {
            emitters.get(i).setFlip(flipX, flipY);
        }
    }

    private void load (FileHandle effectFile, TextureManager atlas) {
        // Emitters are parsed first because the image step reads the paths that parsing stored.
        loadEmitters(effectFile);
        loadEmitterImages(atlas);
    }

    private void loadEmitters (FileHandle effectFile) {
        InputStream input = effectFile.read();
        emitters.clear();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(input), 512);
            while (true) {
                // Each emitter constructor reads its own block of lines; after it come a blank
                // line and the image path, then two more lines end the block, and end of input on
                // either stops the loop.
                AVParticleEmitter emitter = new AVParticleEmitter(reader);
                reader.readLine(); // empty line
                String imagePath = reader.readLine();
                emitter.setImagePath(imagePath);
                emitters.add(emitter);
                if (reader.readLine() == null) break; // empty line
                if (reader.readLine() == null) break; // empty line
            }
        } catch (IOException ex) {
            // Read failures surface as an unchecked GdxRuntimeException naming the file; a failure
            // while closing is ignored.
            throw new GdxRuntimeException("Error loading effect: " + effectFile, ex);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void loadEmitterImages (TextureManager atlas) {
        int n = emitters.size();
        for (int i = 0; i < n; i++) {
            AVParticleEmitter emitter = emitters.get(i);
            String imagePath = emitter.getImagePath();
            // A null path, as read at end of input, leaves the emitter without a sprite.
            if (imagePath == null) continue;
            // Backslashes become slashes and only the file name without extension is kept, so a
            // path like art\fx\spark.png looks up the region named spark.
            String imageName = new File(imagePath.replace('\\', '/')).getName();
            int lastDotIndex = imageName.lastIndexOf('.');
            if (lastDotIndex != -1) imageName = imageName.substring(0, lastDotIndex);
            emitter.setSprite(atlas.getTextureRegion(imageName));
        }
    }

    protected Texture loadTexture (FileHandle file) {
        return new Texture(file, false);
    }
}
