// Stand-in for Iron's Spells' SummonedEntitiesCastData: the ids of the mobs a summon spell made.
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.spells.ICastDataSerializable;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class SummonedEntitiesCastData implements ICastDataSerializable {
    private final Set<UUID> summons = new LinkedHashSet<>();

    public void add(UUID id) { summons.add(id); }

    @Override
    public void reset() { summons.clear(); }
}
