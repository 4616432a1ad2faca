// Stand-in for Minecraft 1.21.1's OptionInstance: one option value held in memory.
package net.minecraft.client;

import java.util.function.Consumer;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

public final class OptionInstance<T> {
    private final Component caption;
    private final T initialValue;
    private final Consumer<T> onValueUpdate;
    T value;

    /** Stand-in constructor: a caption key, the default and a change listener. */
    public OptionInstance(String caption, T initialValue, Consumer<T> onValueUpdate) {
        this.caption = Component.translatable(caption);
        this.initialValue = initialValue;
        this.value = initialValue;
        this.onValueUpdate = onValueUpdate;
    }

    public OptionInstance(String caption, T initialValue) {
        this(caption, initialValue, v -> { });
    }

    public T get() {
        return value;
    }

    /**
     * Unlike Minecraft, which checks each new value against the option's allowed values and falls
     * back to the default with a logged error when it fails, this stub accepts any value and falls
     * back only on null.
     */
    public void set(T newValue) {
        if (newValue == null) newValue = initialValue;
        if (!newValue.equals(value)) {
            value = newValue;
            onValueUpdate.accept(newValue);
        }
    }

    @Override
    public String toString() {
        return caption.getString();
    }

    @FunctionalInterface
    public interface TooltipSupplier<T> {
        Tooltip apply(T value);
    }
}
