// Stand-in for Iron's Spells' ICastDataSerializable: cast data a spell starts with (getEmptyCastData).
package io.redspace.ironsspellbooks.api.spells;

public interface ICastDataSerializable extends ICastData {
}
