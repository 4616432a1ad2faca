// Stand-in for Iron's Spells' ICastData: per-cast extra state kept in MagicData.
package io.redspace.ironsspellbooks.api.spells;

public interface ICastData {
    void reset();
}
