// Stand-in for Minecraft 1.21.1's Attribute: only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final double defaultValue;
    private final String descriptionId;
    private boolean syncable;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() { return defaultValue; }
    public String getDescriptionId() { return descriptionId; }
    /**
     * No clamping here; vanilla's ranged attributes clamp to min and max.
     */
    public double sanitizeValue(double value) { return value; }
    public Attribute setSyncable(boolean syncable) { this.syncable = syncable; return this; }
}
