/*
 * Builds the guide book as chapters of content blocks, lays them out into book pages by measuring
 * wrapped text with the client font, and shows the pages in the vanilla book screen. Layout runs
 * twice: the first pass fills a map from chapter id to its first page number, and the second
 * rebuilds the chapters so each link's click event jumps to the page recorded by the first pass.
 * Links read that map with getOrDefault, so in the first pass they all point at page 1; link
 * targets never change any text's width, so both passes place text identically. Each chapter
 * starts on a new page, may carry a right-aligned home link to the contents page, and repeats its
 * title on every page it spills onto.
 */
package com.renrodex.client.screen;

import com.renrodex.item.StoneType;
import com.renrodex.spell.SpellFamilies;
import com.renrodex.spell.SpellFamily;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

/**
 * The Ranked Adventurer guide book. The pages are built and paginated
 * client-side and shown in the vanilla book screen.
 */
public class GuideBookScreen {

    /** Line width in pixels used for wrapping. */
    private static final int PAGE_WIDTH = 114;

    /** Lines that fit on one book page. */
    private static final int LINES_PER_PAGE = 14;

    /** Extra blank lines between paragraphs. */
    private static final int PARAGRAPH_GAP = 0;

    /** Glyph of the link back to the contents page. */
    private static final String HOME_GLYPH = "⌂";

    /**
     * Headings, links and key names each get one colour; LINK also colours the home glyph.
     */
    private static final ChatFormatting HEAD = ChatFormatting.DARK_RED;
    private static final ChatFormatting LINK = ChatFormatting.DARK_BLUE;
    private static final ChatFormatting KEY = ChatFormatting.DARK_BLUE;

    // Entry point

    public static void open() {
        Minecraft mc = Minecraft.getInstance();

        // The first pass only records where each chapter starts, so the links
        // built in the second pass can point at the right pages.
        Map<String, Integer> starts = new HashMap<>();
        // First pass: the returned pages are discarded and only the starts map matters, which now
        // holds the one-based page number of each chapter id.
        paginate(mc.font, buildChapters(starts), starts);
        // Second pass with starts filled, so every link resolves. A fresh map is passed because
        // paginate writes chapter starts into whatever map it gets; contentsPage then defaults to
        // 1, which matches the contents chapter being built first.
        List<Component> pages = paginate(mc.font, buildChapters(starts), new HashMap<>());

        // Click events use one-based page numbers, the same numbering paginate stores in starts.
        mc.setScreen(new BookViewScreen(new BookViewScreen.BookAccess(pages)));
    }

    // Pagination

    /**
     * A chapter starts on a fresh page; its blocks then fill pages in order.
     */
    private record Chapter(String id, String title, List<Block> blocks, boolean home) {}

    /**
     * One block of content. Plain text is wrapped with a single style and may be
     * split across pages; rich components are kept whole.
     */
    private record Block(String plain, Style style, Component rich) {

        /**
         * A plain black paragraph that paginate may split across pages.
         */
        static Block of(String text) {
            return new Block(text, Style.EMPTY.withColor(ChatFormatting.BLACK), null);
        }

        /**
         * Formats are applied in order onto an empty style, so a later colour replaces an earlier
         * one.
         */
        static Block styled(String text, ChatFormatting... formats) {
            Style s = Style.EMPTY;
            for (ChatFormatting f : formats) s = s.applyFormat(f);
            return new Block(text, s, null);
        }

        /**
         * Paginate measures a rich block's line count but never splits it.
         */
        static Block rich(Component c) { return new Block(null, null, c); }
        /** A forced page break. */
        static Block pageBreak() { return new Block(null, null, null); }

        /**
         * A page break is the only block with both plain and rich null; its style is ignored.
         */
        boolean isBreak() { return plain == null && rich == null; }
        boolean splittable() { return plain != null; }
    }

    /** Lines the text takes at page width; never zero. */
    private static int lines(Font font, Component text) {
        // Empty text splits into no lines but still occupies a line on the page, hence the floor
        // of one.
        return Math.max(1, font.split(text, PAGE_WIDTH).size());
    }

    private static String paragraphBreak() {
        // With PARAGRAPH_GAP at 0 this is a single newline, which only ends the previous line, so
        // paginate adds nothing to its line count.
        return "\n".repeat(1 + PARAGRAPH_GAP);
    }

    /**
     * One line: spaces followed by a link to the contents page, pushing the
     * glyph to the right edge of the page.
     */
    private static MutableComponent homeHeader(Font font, int contentsPage) {
        // The floor of one keeps the division below from dividing by zero if a space has no
        // measured width.
        int spaceW = Math.max(1, font.width(" "));
        // Counts whole spaces that fit before the glyph, one pixel short of the page width; for
        // example, with a 4-pixel space and a 6-pixel glyph, (114 - 6 - 1) / 4 = 26 spaces, or 104
        // pixels, so the glyph still fits within the 114-pixel line. A negative result clamps to
        // zero.
        int pad = Math.max(0, (PAGE_WIDTH - font.width(HOME_GLYPH) - 1) / spaceW);

        // The trailing newline ends the header line, which paginate counts as exactly one used
        // line.
        return Component.literal(" ".repeat(pad))
                .append(Component.literal(HOME_GLYPH).withStyle(s -> s
                        .withColor(LINK)
                        .withClickEvent(new ClickEvent(ClickEvent.Action.CHANGE_PAGE,
                                String.valueOf(contentsPage)))))
                .append(Component.literal("\n"));
    }

    /**
     * Lays chapters out in order and records each chapter's one-based first page in starts,
     * overwriting any earlier entry for the same id. The current page, its used line count and
     * whether it is still empty are held in one-element arrays because the open and breakPage
     * lambdas must change them, and Java lambdas can only capture effectively final locals. Each
     * page is budgeted at LINES_PER_PAGE lines as measured by font splitting.
     */
    private static List<Component> paginate(Font font, List<Chapter> chapters,
                                            Map<String, Integer> starts) {
        List<Component> pages = new ArrayList<>();
        // Read before the loop adds the contents entry, so it comes from the map the caller passed
        // in, defaulting to 1.
        int contentsPage = starts.getOrDefault("contents", 1);

        for (Chapter chapter : chapters) {
            // pages.size() + 1 is the one-based number of the page about to be opened for this
            // chapter.
            starts.put(chapter.id(), pages.size() + 1);

            MutableComponent[] page = { Component.empty() };
            int[] used = { 0 };
            boolean[] atLineStart = { true };

            // Starts a fresh page; the home header and title count toward used, and a continuation
            // page appends " cont..." to the title.
            Consumer<Boolean> open = continuation -> {
                page[0] = Component.empty();
                used[0] = 0;

                if (chapter.home()) {
                    page[0].append(homeHeader(font, contentsPage));
                    used[0]++;
                }

                if (chapter.title() != null) {
                    String heading = continuation
                            ? chapter.title() + " cont..." : chapter.title();
                    page[0].append(Component.literal(heading + "\n")
                            .withStyle(HEAD, ChatFormatting.BOLD));
                    // The heading is measured without its newline, because that newline only ends
                    // the same line; a title that wraps counts as several lines.
                    used[0] += lines(font, Component.literal(heading)
                            .withStyle(HEAD, ChatFormatting.BOLD));
                }

                // Header and title both end with a newline, so body content starts on a clean line
                // and needs no paragraph separator.
                atLineStart[0] = true;
            };

            Runnable breakPage = () -> {
                // The finished page is stored before open replaces page[0], so none of its content
                // is lost.
                pages.add(page[0]);
                open.accept(true); // a page in the middle of a chapter repeats its heading
            };

            // The first page of a chapter shows the title without " cont...".
            open.accept(false);

            for (Block block : chapter.blocks()) {
                // A forced break closes the current page however full it is and opens a
                // continuation page.
                if (block.isBreak()) {
                    breakPage.run();
                    continue;
                }

                if (!block.splittable()) {
                    // Rich blocks are never split; move them to a new page if they
                    // do not fit on the current one.
                    int need = lines(font, block.rich());
                    // Moves the block only when the page already holds body content; a rich block
                    // at the top of a page stays even if it is taller than the page, so breaks
                    // cannot repeat endlessly. For example, with 10 lines used and a 5-line block,
                    // 10 + 5 + 0 > 14, so a new page opens first.
                    if (!atLineStart[0] && used[0] + need + PARAGRAPH_GAP > LINES_PER_PAGE) {
                        breakPage.run();
                    }
                    // After a break atLineStart is true again, so no separator is added at the top
                    // of the new page.
                    if (!atLineStart[0]) {
                        page[0].append(Component.literal(paragraphBreak()));
                        used[0] += PARAGRAPH_GAP;
                    }
                    page[0].append(block.rich());
                    used[0] += need;
                    atLineStart[0] = false;
                    continue;
                }

                // Wraps with the block's own style so bold or other formats are measured at their
                // real width.
                List<FormattedText> wrapped =
                        font.getSplitter().splitLines(block.plain(), PAGE_WIDTH, block.style());

                int index = 0;
                while (index < wrapped.size()) {
                    // A full page is closed before adding more, which also resets atLineStart.
                    if (used[0] >= LINES_PER_PAGE) {
                        breakPage.run();
                    }

                    // The first line of a paragraph that follows earlier content gets a separator;
                    // if the gap lines alone fill the page, a break follows so the text starts at
                    // the top of the next page.
                    if (index == 0 && !atLineStart[0]) {
                        page[0].append(Component.literal(paragraphBreak()));
                        used[0] += PARAGRAPH_GAP;
                        if (used[0] >= LINES_PER_PAGE) breakPage.run();
                    } else if (index > 0 && !atLineStart[0]) {
                        // A continued paragraph starts on a new line.
                        page[0].append(Component.literal("\n"));
                    }

                    // The checks above break any full page, so room is positive whenever a new
                    // page's header takes fewer than LINES_PER_PAGE lines.
                    int room = LINES_PER_PAGE - used[0];
                    // Takes as many wrapped lines as fit; e.g. with 11 lines used and a 6-line
                    // paragraph, room is 3, so 3 lines go here and the other 3 go onto the next
                    // page after breakPage.
                    int take = Math.min(room, wrapped.size() - index);

                    // Join the wrapped lines that fit on this page.
                    StringBuilder chunk = new StringBuilder();
                    // Explicit newlines fix the breaks at the ones splitLines measured, so the
                    // page shows the same lines that were counted.
                    for (int i = 0; i < take; i++) {
                        if (i > 0) chunk.append('\n');
                        chunk.append(wrapped.get(index + i).getString());
                    }
                    // getString drops the styling of the wrapped lines, so the block's style is
                    // applied again to the whole chunk.
                    page[0].append(Component.literal(chunk.toString()).withStyle(block.style()));

                    used[0] += take;
                    // Advancing by take ends the loop once every wrapped line is placed; a block
                    // that wraps to no lines adds nothing.
                    index += take;
                    atLineStart[0] = false;
                }
            }

            // The last, possibly part-filled, page of each chapter is always added, so the next
            // chapter begins on a new page.
            pages.add(page[0]);
        }

        return pages;
    }

    // Book contents

    private static MutableComponent body(String text) {
        return Component.literal(text).withStyle(ChatFormatting.BLACK);
    }

    private static MutableComponent bold(String text) {
        return Component.literal(text).withStyle(ChatFormatting.BLACK, ChatFormatting.BOLD);
    }

    /**
     * Key names share the link colour but are bold, with no underline or click event.
     */
    private static MutableComponent key(String text) {
        return Component.literal(text).withStyle(KEY, ChatFormatting.BOLD);
    }

    private static MutableComponent link(String text, Map<String, Integer> starts, String id) {
        // Unknown ids, and every id during the first pass, fall back to page 1, where the contents
        // chapter sits.
        int page = starts.getOrDefault(id, 1);
        return Component.literal(text).withStyle(s -> s
                .withColor(LINK)
                .withUnderlined(true)
                .withClickEvent(new ClickEvent(ClickEvent.Action.CHANGE_PAGE,
                        String.valueOf(page))));
    }

    private static String capitalise(String s) {
        // Needs a non-empty string; charAt(0) throws on an empty id.
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    private static String schoolId(StoneType type) {
        // Used for both the chapter ids and the links, so a stone's link and its page always
        // agree.
        return "school_" + type.getId();
    }

    /**
     * Builds every chapter in display order: the contents, thirteen numbered chapters, then one
     * page per StoneType in enum order. Only the link targets depend on starts, so both passes
     * produce chapters of the same size.
     */
    private static List<Chapter> buildChapters(Map<String, Integer> starts) {
        List<Chapter> chapters = new ArrayList<>();

        // Order here is the order of the contents page.
        Map<String, String> toc = new LinkedHashMap<>();
        // LinkedHashMap keeps insertion order, which becomes the order of the contents entries;
        // each key must equal a chapter id for its link to resolve to a real page.
        toc.put("stones",     "1. Skill Stones");
        toc.put("choosing",   "2. Choosing a Skill");
        toc.put("confluence", "3. Confluences");
        toc.put("using",      "4. Using Skills");
        toc.put("levelling",  "5. Levelling Up");
        toc.put("ranking",    "6. Ranking Up");
        toc.put("combos",     "7. Combining Spells");
        toc.put("flight",     "8. Flight");
        toc.put("enemies",    "9. Enemy Ranks");
        toc.put("storage",    "10. Storage");
        toc.put("coins",      "11. Rank Coins");
        toc.put("cloud",      "12. The Cloud House");
        toc.put("renewal",    "13. Starting Over");

        MutableComponent names = Component.empty();
        boolean first = true;
        for (Map.Entry<String, String> entry : toc.entrySet()) {
            // A newline goes before every entry except the first, so the list ends without a blank
            // line.
            if (!first) names.append(body("\n"));
            names.append(link(entry.getValue(), starts, entry.getKey()));
            first = false;
        }
        // The contents chapter has no home link, since it is the page that link targets.
        chapters.add(new Chapter("contents", "Ranked Adventurer",
                List.of(Block.rich(names)),
                false));

        // Links to the page of each stone type.
        MutableComponent school = Component.empty();
        first = true;
        // One indented link per stone type, each pointing at that type's own chapter.
        for (StoneType type : StoneType.values()) {
            if (!first) school.append(body("\n"));
            school.append(link("  " + capitalise(type.getId()), starts, schoolId(type)));
            first = false;
        }
        // The page break puts the stone list on a page of its own after the introduction.
        chapters.add(new Chapter("stones", "1. Skill Stones",
                List.of(
                        Block.of("Gather four skills. Climb five ranks."),
                        Block.of("Skills come from skill stones. There are six types, each with its own spells."),
                        Block.of("Find them in structure chests, from enemies, and rarely while mining ore. All types are equally common."),
                        Block.pageBreak(),
                        Block.rich(school)
                ), true));

        chapters.add(new Chapter("choosing", "2. Choosing a Skill",
                List.of(
                        Block.of("Hold a skill stone and right-click it to see its skills. You can back out without losing it."),
                        Block.of("Once you pick a skill, the stone is used up and the choice is permanent."),
                        Block.of("You can have only four skills. Your fourth makes you Rank 1."),
                        Block.of("Your four skills also decide your confluence, explained next.")
                ), true));

        chapters.add(new Chapter("confluence", "3. Confluences",
                List.of(
                        Block.of("Your four skills together give you a bonus called a confluence, based on how they're spread across the stone types."),
                        Block.of("Three or four of one type give you that type's own confluence, strongest with all four."),
                        Block.of("Two each from two types give you a blend of the two."),
                        Block.of("Spread out more and you get a weaker blend. The order you chose your skills in decides which."),
                        Block.rich(Component.empty()
                                .append(body("Press ")).append(key("K"))
                                .append(body(" to see yours.")))
                ), true));

        chapters.add(new Chapter("using", "4. Using Skills",
                List.of(
                        Block.rich(Component.empty()
                                .append(body("Cast each skill with ")).append(key("R"))
                                .append(body(", ")).append(key("C"))
                                .append(body(", ")).append(key("X"))
                                .append(body(" or ")).append(key("Z"))
                                .append(body(" by default. You can change the keys in Controls."))),
                        Block.of("The list at the bottom left shows each skill, its key and mana cost. A star means it needs a target: look at an enemy first."),
                        Block.of("Casting costs mana, which grows with every rank. Crouch to cancel a spell mid-cast."),
                        Block.rich(Component.empty()
                                .append(body("Press ")).append(key("K"))
                                .append(body(" for your skills and progress.")))
                ), true));

        chapters.add(new Chapter("levelling", "5. Levelling Up",
                List.of(
                        Block.of("Skills level up when you use them in a fight, from level 0 to 4."),
                        Block.of("The tougher the enemy, the more experience you earn. Enemies above your rank pay the most; enemies far below pay almost nothing."),
                        Block.of("Healing and support skills level up too, if used during a fight.")
                ), true));

        chapters.add(new Chapter("ranking", "6. Ranking Up",
                List.of(
                        Block.rich(Component.empty()
                                .append(body("When all four skills reach level 4, press "))
                                .append(key("K")).append(body(" and choose Rank Up."))),
                        Block.of("Your skills reset to level 0 but come back stronger. Each rank also adds health, mana and spell power, and slows hunger. Each rank takes longer to earn than the last.")
                ), true));

        chapters.add(new Chapter("combos", "7. Combining Spells",
                List.of(
                        Block.of("Some skills can grow. At Rank 3, and again at Rank 5, they gain an extra spell that fires together with the first."),
                        Block.rich(Component.empty()
                                .append(body("It shares the same key and slot. When a skill can grow, press "))
                                .append(key("K")).append(body(" and choose Advance."))),
                        Block.of("Not every skill can. The screen you see when you use a stone shows which.")
                ), true));

        // Each rank is one rich block, so its bold heading always stays on the same page as its
        // text.
        chapters.add(new Chapter("flight", "8. Flight",
                List.of(
                        Block.rich(Component.empty()
                                .append(bold("Rank 2"))
                                .append(body("\nGlide like an elytra, no elytra needed. Jump, then jump again in mid-air to start."))),
                        Block.rich(Component.empty()
                                .append(bold("Rank 3"))
                                .append(body("\nThree wing flaps: jump while gliding to flap. They refill when you land. Hold "))
                                .append(key("G")).append(body(" and release to launch up."))),
                        Block.rich(Component.empty()
                                .append(bold("Rank 4"))
                                .append(body("\nSix wing flaps."))),
                        Block.rich(Component.empty()
                                .append(bold("Rank 5"))
                                .append(body("\nUnlimited flaps and free flight, like creative mode. Press "))
                                .append(key("V")).append(body(" to switch between flying and gliding.")))
                ), true));

        // splitLines keeps embedded newlines, so the three ranges appear as separate lines.
        chapters.add(new Chapter("enemies", "9. Enemy Ranks",
                List.of(
                        Block.of("Every hostile mob has a rank, shown in its name, like [R2] Zombie."),
                        Block.of("Overworld: 1 to 2\nNether: 3 to 4\nThe End: 4 to 5"),
                        Block.of("Mobs in structures are one rank higher, and bosses more. Higher ranks have more health and hit harder."),
                        Block.of("Beware enemies two or more ranks above you: you deal much less damage and they deal much more.")
                ), true));

        chapters.add(new Chapter("storage", "10. Dimensional Storage",
                List.of(
                        Block.rich(Component.empty()
                                .append(body("At Rank 1, press "))
                                .append(key("B"))
                                .append(body(" (by default) to open your own storage. It goes everywhere you go, even to other dimensions."))),
                        Block.of("It starts as one chest's worth and gains rows with every rank. Items inside survive death."),
                        Block.of("Empty it before using a Stone of Renewal, or the stone won't work: going back to Rank 0 removes the storage.")
                ), true));

        chapters.add(new Chapter("coins", "11. Rank Coins",
                List.of(
                        Block.of("Every rank has its own coin, from Rank 1 all the way up to Rank 5. You'll find them on defeated enemies and in chests."),
                        Block.of("Coins can also be eaten. Hold one and use it, just like food."),
                        Block.of("A coin of your own rank or lower is safe to eat. It fills you up and restores some of your mana."),
                        Block.of("A coin from a higher rank gives you a burst of extra power for a short time, but that power comes at a cost.")
                ), true));

        // Bold headings make these rich blocks, which cannot split; a long one moves whole to a
        // new page when it does not fit.
        chapters.add(new Chapter("cloud", "12. The Cloud House",
                List.of(
                        Block.of("The Cloud House is your own private island in the sky, where it's always noon. Nothing hostile can spawn there."),
                        Block.rich(Component.empty()
                                .append(bold("Getting there"))
                                .append(body("\nUse a Cloud House Vial or a Cloud Palace Vial on the ground, and a portal appears in front of you. Step through it to reach your island. To go home, walk back through the portal."))),
                        Block.rich(Component.empty()
                                .append(bold("Your island"))
                                .append(body("\nYou can break and build anything on your island, except the portal and the three blocks you arrive on. If you fall off the edge, the clouds will catch you and set you down where you arrived."))),
                        Block.rich(Component.empty()
                                .append(bold("Cloud House Vial"))
                                .append(body("\nA full vial lasts three trips. To recharge it, put the vial in a crafting grid with some rank coins. Higher rank coins give more charge. Don't add more coins than it needs, or it won't craft."))),
                        Block.rich(Component.empty()
                                .append(bold("Cloud Palace Vial"))
                                .append(body("\nAn upgraded vial made from a Cloud House Vial. It never needs recharging, and you keep it when you die."))),
                        Block.rich(Component.empty()
                                .append(bold("Building with friends"))
                                .append(body("\nOther players can visit, but only you can build. To let a friend build too, type /cloudhouse trust and their name.")))
                ), true));

        chapters.add(new Chapter("renewal", "13. Starting Over",
                List.of(
                        Block.of("Changed your mind? Craft a Stone of Renewal: a nether star surrounded by eight skill stones."),
                        Block.of("It resets you to Rank 0 and clears your skills and confluence. Empty your Dimensional Storage first.")
                ), true));

        // One page per stone type, listing its spells.
        for (StoneType type : StoneType.values()) {
            MutableComponent spells = Component.empty();
            boolean firstSpell = true;
            // Spell names appear in the order SpellFamilies.forStone returns them; a type with no
            // families gives an empty block that still counts as one line.
            for (SpellFamily family : SpellFamilies.forStone(type)) {
                if (!firstSpell) spells.append(body("\n"));
                spells.append(body("  " + family.getDisplayName()));
                firstSpell = false;
            }

            // Each stone page ends with a link back to the Skill Stones chapter, which links to
            // every stone page in turn.
            chapters.add(new Chapter(schoolId(type), capitalise(type.getId()) + " Stone",
                    List.of(
                            Block.rich(spells),
                            Block.of("Right-click a stone to see what each skill does."),
                            Block.rich(link("« Stones", starts, "stones"))
                    ), true));
        }

        return chapters;
    }

}
