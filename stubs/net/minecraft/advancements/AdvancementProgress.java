// Stand-in for Minecraft 1.21.1's AdvancementProgress: which criteria are done, against the requirements.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private List<List<String>> requirements = List.of();
    private final Set<String> done = new LinkedHashSet<>();

    public void update(List<List<String>> requirements) {
        this.requirements = requirements;
        done.removeIf(c -> requirements.stream().noneMatch(g -> g.contains(c)));
    }

    /** Done when every requirement group has one criterion done (and there is at least one group). */
    public boolean isDone() {
        if (requirements.isEmpty()) return false;
        for (List<String> group : requirements) if (group.stream().noneMatch(done::contains)) return false;
        return true;
    }

    public boolean grantProgress(String criterion) {
        if (requirements.stream().noneMatch(g -> g.contains(criterion))) return false;
        // Keeps no grant time, unlike Minecraft, which records when.
        return done.add(criterion);
    }

    public boolean revokeProgress(String criterion) { return done.remove(criterion); }

    public Iterable<String> getCompletedCriteria() { return new ArrayList<>(done); }

}
