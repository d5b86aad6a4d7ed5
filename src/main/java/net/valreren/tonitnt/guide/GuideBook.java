/*
 * Builds one guide book's text in several serialized forms from a single list of pages. `pages()`
 * supplies the styled runs, `page()` turns one page into a JSON text-component array, and
 * `quote()` escapes every string it embeds. `nbt()` wraps the pages into an item tag, and
 * `recipe()` emits a shapeless crafting recipe whose layout depends on a format key. `main` prints
 * either form to standard output.
 */
package net.valreren.tonitnt.guide;

import java.util.ArrayList;
import java.util.List;

/**
 * Text of the guide book, as book NBT and as crafting recipe JSON.
 */
public final class GuideBook {
  public static final String TITLE = "TNT Expansion Guide";
  public static final String AUTHOR = "TNT Expansion";
  public static final String RECIPE = "guide";
  public static final String DISCORD = "https://chat.example/invite/tntguide";
  /**
   * Written as a bare number: into the `CustomModelData` tag by `nbt()`, and into
   * `minecraft:custom_model_data` by recipe formats that do not use `ITEM_MODEL`.
   */
  public static final int MODEL_DATA = 1_685_225;
  public static final String ITEM_MODEL = "tntexpansion:guide";

  private GuideBook() {}

  /**
   * One styled stretch of page text. `bold` marks headings, and a non-null `link` turns the run
   * into a blue, underlined, clickable URL.
   */
  private record Run(String text, boolean bold, String link) {}
  private static Run plain(String text) { return new Run(text, false, null); }
  private static Run head(String text) { return new Run(text, true, null); }

  /**
   * Rebuilt on every call, so each caller gets its own list. Each array holds one page's runs in
   * display order.
   */
  private static List<Run[]> pages() {
    List<Run[]> pages = new ArrayList<>();
    pages.add(new Run[] {
        head("TNT Expansion\n\n"),
        plain("Over 200 explosives, from a Mini TNT to the end of the galaxy.\n\n" +
            "With TNT Expansion installed, this book opens the full guide: every TNT in 3D, its abilities and its crater.")
    });
    pages.add(new Run[] {
        head("The TNT\n\n"),
        plain("Four families: Family Friendly, Industrial, Heavy Ordnance and World Buster.\n\nEach TNT also comes as a throwable dynamite with a quarter of the power.")
    });
    pages.add(new Run[] {
        head("Custom TNT\n\n"),
        plain("Build your own TNT or dynamite at the Custom TNT Workbench: pick its power, look and up to 10 abilities, then pay with TNT.")
    });
    pages.add(new Run[] { head("Questions?\n\n"),
        plain("Ideas, bugs or your best explosions:\n\n"),
        new Run("Join our Discord", false, DISCORD) });
    return pages;
  }

  /**
   * Wraps the string in double quotes and escapes quote, backslash and newline; other characters
   * pass through unchanged. For example, `a"b` followed by a newline becomes `"a\"b\n"`.
   */
  private static String quote(String s) {
    StringBuilder out = new StringBuilder(s.length() + 8).append('"');
    for (int i = 0; i < s.length(); i++) {
      char ch = s.charAt(i);
      if (ch == '"' || ch == '\\') out.append('\\').append(ch);
      else if (ch == '\n') out.append("\\n");
      else out.append(ch);
    }
    return out.append('"').toString();
  }

  private static String page(Run[] runs, boolean rawEvents) {
    // The first element of a component array is the parent of the rest. An empty string there
    // keeps the real runs as siblings, so they do not inherit a heading's bold.
    StringBuilder out = new StringBuilder("[\"\"");
    for (Run run : runs) {
      out.append(",{\"text\":").append(quote(run.text));
      if (run.bold) out.append(",\"bold\":true");
      if (run.link != null) {
        // The trailing comma is needed because one of the two click-event branches below always
        // follows it.
        out.append(",\"color\":\"blue\",\"underlined\":true,");
        // Only the `c` recipe format passes `rawEvents`, getting `click_event` with a `url` key.
        // The other callers get `clickEvent` with a `value` key.
        if (rawEvents) out.append("\"click_event\":{\"action\":\"open_url\",\"url\":").append(quote(run.link)).append('}');
        else out.append("\"clickEvent\":{\"action\":\"open_url\",\"value\":").append(quote(run.link)).append('}');
      }
      out.append('}');
    }
    return out.append(']').toString();
  }

  /**
   * With `flatJson`, each page is a JSON component string. Otherwise runs are concatenated as
   * plain text, with a link run contributing its URL instead of its label, so the last page ends
   * with the URL itself.
   */
  public static String[] legacyPages(boolean flatJson) {
    List<Run[]> pages = pages();
    String[] result = new String[pages.size()];
    for (int i = 0; i < result.length; i++) {
      if (flatJson) result[i] = page(pages.get(i), false);
      else { StringBuilder text = new StringBuilder(); for (Run run : pages.get(i)) text.append(run.link != null ? run.link : run.text); result[i] = text.toString(); }
    }
    return result;
  }

  /**
   * Tag keys are unquoted, and each page's JSON is quoted again, so a page is stored as a string
   * such as `"[\"\",{\"text\":...}]"` inside the `pages` list.
   */
  public static String nbt() {
    StringBuilder out = new StringBuilder("{title:").append(quote(TITLE))
        .append(",author:").append(quote(AUTHOR)).append(",CustomModelData:")
        .append(MODEL_DATA).append(",pages:[");
    List<Run[]> pages = pages();
    for (int i = 0; i < pages.size(); i++) {
      out.append(i > 0 ? "," : "").append(quote(page(pages.get(i), false)));
    }
    return out.append("]}").toString();
  }

  /** Variants: legacy, nbt, b, b4, c. */
  public static String recipe(String format) {
    // `nbt` and `legacy` produce object ingredients with no category. `b`, `b4` and `c` produce
    // string ingredients and a components result. Any other key gets object ingredients with a
    // components result. A null format throws at the first `equals`.
    boolean legacy = format.equals("nbt") || format.equals("legacy");
    boolean flat = format.equals("b") || format.equals("b4") || format.equals("c");
    boolean rawEvents = format.equals("c");
    boolean items = format.equals("b4") || format.equals("c");
    StringBuilder out = new StringBuilder("{\n  \"type\": \"minecraft:crafting_shapeless\",\n");
    if (!legacy) out.append("  \"category\": \"misc\",\n");
    out.append("  \"ingredients\": [\n");
    if (flat) out.append("    \"minecraft:book\",\n    \"minecraft:tnt\"\n");
    else out.append("    {\"item\": \"minecraft:book\"},\n    {\"item\": \"minecraft:tnt\"}\n");
    out.append("  ],\n  \"result\": {\n");
    // The whole tag string is quoted once more so it becomes a JSON string value in the recipe.
    if (format.equals("legacy")) {
      out.append("    \"item\": \"minecraft:written_book\",\n    \"count\": 1,\n    \"nbt\": ")
          .append(quote(nbt())).append('\n');
    } else if (legacy) {
      out.append("    \"item\": \"minecraft:written_book\",\n    \"count\": 1\n");
    } else {
      // The components result uses `id` where the two legacy variants use `item`.
      out.append("    \"id\": \"minecraft:written_book\",\n    \"count\": 1,\n    \"components\": {\n");
      if (items) out.append("      \"minecraft:item_model\": ").append(quote(ITEM_MODEL)).append(",\n");
      else out.append("      \"minecraft:custom_model_data\": ").append(MODEL_DATA).append(",\n");
      out.append("      \"minecraft:written_book_content\": {\n");
      out.append("        \"title\": ").append(quote(TITLE)).append(",\n        \"author\": ").append(quote(AUTHOR)).append(",\n        \"pages\": [\n");
      List<Run[]> pages = pages();
      for (int i = 0; i < pages.size(); i++) {
        // For `c`, the page JSON is inserted as a raw JSON array; other formats insert it as a
        // quoted string. Every page but the last is followed by a comma.
        String pageJson = page(pages.get(i), rawEvents);
        out.append("          ").append(rawEvents ? pageJson : quote(pageJson))
            .append(i < pages.size() - 1 ? ",\n" : "\n");
      }
      out.append("        ]\n      }\n    }\n");
    }
    return out.append("  }\n}\n").toString();
  }

  public static void main(String[] args) {
    // `book` prints the item tag. With no argument, the `c` recipe is printed; any other first
    // argument is passed to `recipe` as the format.
    System.out.print(args.length > 0 && args[0].equals("book") ? nbt() : recipe(args.length > 0 ? args[0] : "c"));
  }
}
