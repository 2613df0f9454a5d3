package com.jalbevio.wordsnack.scene;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

/**
 * libGDX's ParticleEffectPool for effects that get scaled: a freed effect is reset and its emitters
 * are matched back to the prototype's size and motion, so the next scaleEffect starts from 1.
 */
public class ParticleEffectPool extends Pool<ParticleEffectPool.ScaledEffect> {
    private final ParticleEffect effect;

    public ParticleEffectPool(ParticleEffect effect, int initialCapacity, int max) {
        super(initialCapacity, max);
        this.effect = effect;
    }

    @Override
    protected ScaledEffect newObject() {
        ScaledEffect scaledEffect = new ScaledEffect(effect);
        scaledEffect.start();
        return scaledEffect;
    }

    @Override
    public void free(ScaledEffect scaledEffect) {
        super.free(scaledEffect);
        scaledEffect.reset(false);
        scaledEffect.unscale(effect);
    }

    public class ScaledEffect extends ParticleEffect {
        ScaledEffect(ParticleEffect effect) {
            super(effect);
        }

        /**
         * The prototype is never scaled, so its scales are 1.
         */
        private void unscale(ParticleEffect prototype) {
            if (xSizeScale != 1 || ySizeScale != 1 || motionScale != 1) {
                Array<ParticleEmitter> emitters = getEmitters();
                for (int i = 0; i < emitters.size; i++) {
                    emitters.get(i).matchSize(prototype.getEmitters().get(i));
                    emitters.get(i).matchMotion(prototype.getEmitters().get(i));
                }
                xSizeScale = ySizeScale = motionScale = 1;
            }
        }

        public void free() {
            ParticleEffectPool.this.free(this);
        }
    }
}
