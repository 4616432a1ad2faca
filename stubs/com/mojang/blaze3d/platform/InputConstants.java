// Stand-in for Minecraft 1.21.1's InputConstants: key identities by GLFW code and name, no window.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.network.chat.Component;

public class InputConstants {
    public static final int KEY_SPACE = 32, KEY_ESCAPE = 256, KEY_RETURN = 257, KEY_TAB = 258, KEY_LSHIFT = 340;
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    public static Key getKey(int keysym, int scancode) {
        return keysym == -1 ? Type.SCANCODE.getOrCreate(scancode) : Type.KEYSYM.getOrCreate(keysym);
    }

    public static Key getKey(String name) {
        for (Type type : Type.values()) {
            for (Key key : type.map.values()) if (key.getName().equals(name)) return key;
        }
        // Keyboard names resolve here only for codes 0 to 399, and scancode names only once
        // created; Minecraft instead parses the number after any known type prefix.
        if (name.startsWith("key.keyboard.")) {
            for (int code = 0; code < 400; code++) if (keyName(code).equals(name)) return Type.KEYSYM.getOrCreate(code);
        }
        if (name.startsWith("key.mouse.")) {
            return Type.MOUSE.getOrCreate(Integer.parseInt(name.substring(10)) - 1);
        }
        throw new IllegalArgumentException("Unknown key name: " + name);
    }

    /** GLFW key code to the vanilla key name (key.keyboard.r, key.keyboard.left.shift ...). */
    static String keyName(int code) {
        if (code >= 65 && code <= 90 || code >= 48 && code <= 57) return "key.keyboard." + Character.toLowerCase((char) code);
        if (code >= 290 && code <= 314) return "key.keyboard.f" + (code - 289);
        if (code >= 320 && code <= 329) return "key.keyboard.keypad." + (code - 320);
        // Keys absent from this switch, such as the keypad operators, the lock keys and right.win,
        // fall back to key.keyboard.<code> in this stub, where Minecraft gives them proper names.
        String n = switch (code) {
            case -1 -> "unknown";
            case 32 -> "space"; case 39 -> "apostrophe"; case 44 -> "comma"; case 45 -> "minus"; case 46 -> "period";
            case 47 -> "slash"; case 59 -> "semicolon"; case 61 -> "equal"; case 91 -> "left.bracket";
            case 92 -> "backslash"; case 93 -> "right.bracket"; case 96 -> "grave.accent";
            case 256 -> "escape"; case 257 -> "enter"; case 258 -> "tab"; case 259 -> "backspace";
            case 260 -> "insert"; case 261 -> "delete"; case 262 -> "right"; case 263 -> "left"; case 264 -> "down";
            case 265 -> "up"; case 266 -> "page.up"; case 267 -> "page.down"; case 268 -> "home"; case 269 -> "end";
            case 280 -> "caps.lock"; case 340 -> "left.shift"; case 341 -> "left.control"; case 342 -> "left.alt";
            case 343 -> "left.win"; case 344 -> "right.shift"; case 345 -> "right.control"; case 346 -> "right.alt";
            default -> null;
        };
        return n == null ? "key.keyboard." + code : "key.keyboard." + n;
    }

    public enum Type {
        KEYSYM("key.keyboard"), SCANCODE("scancode"), MOUSE("key.mouse");

        private final String defaultPrefix;
        private final Map<Integer, Key> map = new HashMap<>();

        Type(String defaultPrefix) {
            this.defaultPrefix = defaultPrefix;
        }

        public Key getOrCreate(int keyCode) {
            Key key = map.get(keyCode);
            if (key == null) {
                String name = this == KEYSYM ? keyName(keyCode) : this == MOUSE ? defaultPrefix + "." + (keyCode + 1)
                        : defaultPrefix + "." + keyCode;
                key = map.computeIfAbsent(keyCode, code -> new Key(name, this, code));
            }
            return key;
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public Type getType() { return type; }
        public int getValue() { return value; }
        public String getName() { return name; }

        /** Printable keys show their glyph (as GLFW names them); others their English vanilla name. */
        public Component getDisplayName() {
            // Returns literal English text in this stub; Minecraft gives a translatable name or
            // the glyph GLFW reports for the current layout, and a translated label rather than
            // "Button N" for mouse buttons.
            if (type == Type.KEYSYM && value >= 0 && value < 128 && value > 32 && !name.endsWith("." + value)) {
                return Component.literal(String.valueOf((char) value).toUpperCase(Locale.ROOT));
            }
            if (type == Type.MOUSE) return Component.literal("Button " + (value + 1));
            String[] parts = name.substring(name.indexOf('.', 4) + 1).split("\\.");
            StringBuilder sb = new StringBuilder();
            for (String p : parts) {
                if (sb.length() > 0) sb.append(' ');
                sb.append(p.length() <= 3 && p.matches("f\\d+") ? p.toUpperCase(Locale.ROOT)
                        : Character.toUpperCase(p.charAt(0)) + p.substring(1));
            }
            return Component.literal(sb.toString());
        }

        @Override public String toString() { return name; }
    }
}
