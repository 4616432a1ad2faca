// Stand-in for Minecraft 1.21.1's AbstractClientPlayer: a player as the client sees it, with a default skin.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    public final ClientLevel clientLevel;
    private PlayerSkin skin;

    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.clientLevel = level;
        boolean slim = (profile.getId().hashCode() & 1) == 1; // vanilla picks the default model from the UUID
        // Only Steve or Alex here; Minecraft has more default skins.
        this.skin = new PlayerSkin(ResourceLocation.withDefaultNamespace(
                slim ? "textures/entity/player/slim/alex.png" : "textures/entity/player/wide/steve.png"),
                null, null, null, slim ? PlayerSkin.Model.SLIM : PlayerSkin.Model.WIDE, true);
    }

    public PlayerSkin getSkin() {
        return skin;
    }

}
