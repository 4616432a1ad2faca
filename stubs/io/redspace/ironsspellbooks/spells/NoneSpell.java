// Stand-in for Iron's Spells' NoneSpell: the empty spell answered for unknown ids.
package io.redspace.ironsspellbooks.spells;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import net.minecraft.resources.ResourceLocation;

public class NoneSpell extends AbstractSpell {
    private static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "none");

    public NoneSpell() {
        minLevel = 0;
        maxLevel = 0;
        enabled = false;
    }

    @Override public ResourceLocation getSpellResource() { return ID; }
    @Override public SchoolType getSchoolType() { return SchoolRegistry.EVOCATION; }
    @Override public CastType getCastType() { return CastType.NONE; }
    @Override public int getManaCost(int level) { return 0; }
}
