/*
 * Registers three data attachments in the "ranked_adventurer" namespace, each built from its
 * class's no-argument supplier and saved with that class's codec. Progression and storage are
 * marked copyOnDeath so a player keeps them across death, while mob rank is not; the holders
 * resolve only after ATTACHMENTS is registered.
 */
package com.renrodex.data;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class ModAttachments {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
        DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "ranked_adventurer");

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<PlayerProgressionData>> PROGRESSION =
        ATTACHMENTS.register("progression", () -> AttachmentType.builder(PlayerProgressionData::new)
            .serialize(PlayerProgressionData.CODEC)
            .copyOnDeath()
            .build());

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<DimensionalStorage>> STORAGE =
        ATTACHMENTS.register("storage", () -> AttachmentType.builder(() -> new DimensionalStorage())
            .serialize(DimensionalStorage.CODEC)
            .copyOnDeath()
            .build());

    /**
     * Without copyOnDeath this attachment is not carried over when its holder dies.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<MobRankData>> MOB_RANK =
        ATTACHMENTS.register("mob_rank", () -> AttachmentType.builder(MobRankData::new)
            .serialize(MobRankData.CODEC)
            .build());
}
