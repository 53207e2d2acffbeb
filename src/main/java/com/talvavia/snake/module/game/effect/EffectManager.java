/*
 * Keeps one EffectLayer per SkinInfo and forwards reset, update and item-grid registration to
 * every layer. A layer is created the first time a sparkle or spray event arrives for a skin, so
 * snakes whose skinData are equal map keys share one layer. The event methods only queue
 * particles; nothing is drawn until update() runs.
 */
package com.talvavia.snake.module.game.effect;

import com.talvavia.snake.module.game.entity.SkinInfo;
import com.talvavia.snake.module.game.world.ItemGrid;
import com.talvavia.snake.module.game.world.SnakeActor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EffectManager {
    private ItemGrid renderer;
    /**
     * Keyed by SkinInfo through its equals and hashCode; this class only adds entries, and reset()
     * clears particles but keeps the layers.
     */
    private HashMap<SkinInfo, EffectLayer> effectsByEntity = new HashMap();

    public EffectManager(ItemGrid target) {
        this.renderer = target;
    }

    public void render() {
        Iterator iterator = this.effectsByEntity.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            EffectLayer layer = (EffectLayer)entry.getValue();
            // For each layer, the sparkle particle list is taken out of the item grid and the
            // spray particle list is added to it.
            this.renderer.removeOrbs(layer.sparkles.particles);
            this.renderer.addOrbs(layer.sprays.particles);
        }

    }

    public void reset() {
        Iterator iterator = this.effectsByEntity.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            EffectLayer layer = (EffectLayer)entry.getValue();
            layer.reset();
        }

    }

    public void update() {
        Iterator iterator = this.effectsByEntity.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            EffectLayer layer = (EffectLayer)entry.getValue();
            layer.update();
        }

    }

    /**
     * Only AI-controlled snakes produce sparkles; other senders are ignored. The skin's layer is
     * created if needed, then particles are scattered along the sender's body trail.
     */
    public void onSparkle(SnakeActor sender) {
        if (sender.isAi) {
            SkinInfo info = sender.skinData;
            if (!this.effectsByEntity.containsKey(info)) {
                EffectLayer layer = new EffectLayer(info);
                this.effectsByEntity.put(info, layer);
            }

            EffectLayer layer = this.effectsByEntity.get(info);
            layer.sparkles.spawnOn(sender.body.body);
        }

    }

    /**
     * Unlike onSparkle, any sender is accepted; one particle is emitted at (x, y) if that point
     * lies inside the SnakeAi bounds.
     */
    public void onSpray(SnakeActor sender, float x, float y) {
        SkinInfo info = sender.skinData;
        if (!this.effectsByEntity.containsKey(info)) {
            EffectLayer layer = new EffectLayer(info);
            this.effectsByEntity.put(info, layer);
        }

        EffectLayer layer = this.effectsByEntity.get(info);
        layer.sprays.emit(x, y);
    }
}
