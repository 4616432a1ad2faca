// Stand-in for Minecraft 1.21.1's FoodData: only what the mod calls.
package net.minecraft.world.food;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;
    private int tickTimer;
    private int lastFoodLevel = 20;

    private void add(int food, float saturation) {
        foodLevel = Mth.clamp(food + foodLevel, 0, 20);
        saturationLevel = Mth.clamp(saturation + saturationLevel, 0.0F, foodLevel);
    }
    public void eat(int food, float saturationModifier) { add(food, food * saturationModifier * 2.0F); }
    public void eat(FoodProperties food) { add(food.nutrition(), food.saturation()); }

    // Exhaustion burns saturation, then food; full food heals, empty food starves.
    public void tick(Player player) {
        lastFoodLevel = foodLevel;
        if (exhaustionLevel > 4.0F) {
            exhaustionLevel -= 4.0F;
            // Food drops even on peaceful difficulty here. Vanilla skips that loss on peaceful.
            if (saturationLevel > 0.0F) saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F);
            else foodLevel = Math.max(foodLevel - 1, 0);
        }
        boolean regen = true; // stand-in: natural regeneration is on
        if (regen && saturationLevel > 0.0F && player.isHurt() && foodLevel >= 20) {
            if (++tickTimer >= 10) {
                float f = Math.min(saturationLevel, 6.0F);
                player.heal(f / 6.0F);
                addExhaustion(f);
                tickTimer = 0;
            }
        } else if (regen && foodLevel >= 18 && player.isHurt()) {
            if (++tickTimer >= 80) {
                player.heal(1.0F);
                addExhaustion(6.0F);
                tickTimer = 0;
            }
        } else if (foodLevel <= 0) {
            if (++tickTimer >= 80) {
                // Only the easy-difficulty limit applies. Vanilla also starves down to 1 health on
                // normal and to death on hard.
                if (player.getHealth() > 10.0F) player.hurt(player.damageSources().starve(), 1.0F);
                tickTimer = 0;
            }
        } else {
            tickTimer = 0;
        }
    }

    public int getFoodLevel() { return foodLevel; }
    public boolean needsFood() { return foodLevel < 20; }
    public void addExhaustion(float exhaustion) { exhaustionLevel = Math.min(exhaustionLevel + exhaustion, 40.0F); }
    public float getExhaustionLevel() { return exhaustionLevel; }
    public float getSaturationLevel() { return saturationLevel; }
    public void setFoodLevel(int food) { foodLevel = food; }
    public void setSaturation(float saturation) { saturationLevel = saturation; }
    public void setExhaustion(float exhaustion) { exhaustionLevel = exhaustion; }
}
