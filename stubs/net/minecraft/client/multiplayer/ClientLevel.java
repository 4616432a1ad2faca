// Stand-in for Minecraft 1.21.1's ClientLevel: the client's copy of a level; keeps the client entities and its own clock.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    @Override
    public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof AbstractClientPlayer p && !p.isRemoved()) out.add(p);
        return out;
    }

    public void setGameTime(long time) {
        this.gameTime = time;
    }

    /** One client tick of the level clock. */
    public void tickTime() {
        gameTime++;
        // Unlike Minecraft, day time advances here even with the daylight-cycle rule off.
        dayTime++;
    }
}
