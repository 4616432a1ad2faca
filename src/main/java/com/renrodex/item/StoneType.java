/*
 * Six schools, each with a short id used to build item and placeholder names, and a second,
 * namespaced id, which for AIR and LIFE uses a different name. WingSync counts learnt spells by
 * ordinal, so reordering the constants changes the school numbers it sends.
 */
package com.renrodex.item;

public enum StoneType {
	FIRE("fire", "irons_spellbooks:fire"),
	ICE("ice", "irons_spellbooks:ice"),
	AIR("air", "irons_spellbooks:lightning"),
	ENDER("ender", "irons_spellbooks:ender"),
	LIFE("life", "irons_spellbooks:holy"),
	BLOOD("blood", "irons_spellbooks:blood");

	private final String id;
	private final String ironsSchool;

	StoneType(String id, String ironsSchool) {
		this.id = id;
		this.ironsSchool = ironsSchool;
	}

	public String getId() {
		return id;
	}

	public String getIronsSchool() {
		return ironsSchool;
	}

	/**
	 * FIRE gives "fire_stone".
	 */
	public String itemName() {
		return id + "_stone";
	}

	/**
	 * FIRE gives "ranked_adventurer:fire_placeholder".
	 */
	public String placeholderSkillId() {
		return "ranked_adventurer:" + id + "_placeholder";
	}
}
