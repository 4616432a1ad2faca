// Stand-in for Minecraft 1.21.1's Advancement: parent, display title/frame and criteria, read from
// the advancement JSON (triggers are not run; criteria are awarded by code).
package net.minecraft.advancements;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public record Advancement(Optional<ResourceLocation> parent, Optional<Component> title, String frame,
                          boolean announceToChat, List<String> criteria, List<List<String>> requirements) {

    /** Reads the parts of an advancement file this stand-in keeps. */
    public static Advancement fromJson(JsonObject json) {
        // Only the parent, title, frame, announce flag, criterion names and requirements are kept;
        // icon, description, rewards and criterion triggers are dropped, unlike Minecraft's codec,
        // which decodes them all.
        Optional<ResourceLocation> parent = json.has("parent")
                ? Optional.of(ResourceLocation.parse(json.get("parent").getAsString())) : Optional.empty();
        Optional<Component> title = Optional.empty();
        String frame = "task";
        boolean announce = false;
        if (json.has("display")) {
            JsonObject display = json.getAsJsonObject("display");
            title = Optional.ofNullable(componentOf(display.get("title")));
            if (display.has("frame")) frame = display.get("frame").getAsString();
            announce = !display.has("announce_to_chat") || display.get("announce_to_chat").getAsBoolean();
        }
        List<String> criteria = new ArrayList<>(json.has("criteria") ? json.getAsJsonObject("criteria").keySet() : List.of());
        List<List<String>> requirements = new ArrayList<>();
        if (json.has("requirements")) {
            for (JsonElement group : json.getAsJsonArray("requirements")) {
                List<String> names = new ArrayList<>();
                group.getAsJsonArray().forEach(e -> names.add(e.getAsString()));
                requirements.add(names);
            }
        } else {
            for (String c : criteria) requirements.add(List.of(c));
        }
        return new Advancement(parent, title, frame, announce, criteria, requirements);
    }

    /**
     * A title that is neither a plain string nor an object with translate or text comes back null,
     * and translate arguments are dropped, whereas Minecraft decodes any text component and
     * rejects a display without a title.
     */
    private static Component componentOf(JsonElement e) {
        if (e == null) return null;
        if (e.isJsonPrimitive()) return Component.literal(e.getAsString());
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("translate")) return Component.translatable(o.get("translate").getAsString());
            if (o.has("text")) return Component.literal(o.get("text").getAsString());
        }
        return null;
    }
}
