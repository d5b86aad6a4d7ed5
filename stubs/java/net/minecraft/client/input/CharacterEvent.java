// Stand-in for Minecraft's CharacterEvent (stubs/): only what this mod calls.
package net.minecraft.client.input;

/** A typed character (Unicode code point) with the held modifier bits. */
public record CharacterEvent(int codepoint, int modifiers) {
    public CharacterEvent(int codepoint) { this(codepoint, 0); }
}
