// Stand-in for Minecraft's ListTag (stubs/): only what this mod calls.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/** An ordered list of tags. */
public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;

    public ListTag() { this.list = new ArrayList<>(); }

    public ListTag(List<Tag> list) { this.list = new ArrayList<>(list); }

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    @Override public Tag set(int i, Tag t) { return list.set(i, t); }
    @Override public void add(int i, Tag t) { list.add(i, t); }
    @Override public Tag remove(int i) { return list.remove(i); }

    /**
     * Only the upper bound is checked, so a negative index throws here; Minecraft's getters give
     * empty for any index outside the list.
     */
    public Optional<CompoundTag> getCompound(int i) { return i < list.size() ? list.get(i).asCompound() : Optional.empty(); }
    public CompoundTag getCompoundOrEmpty(int i) { return getCompound(i).orElseGet(CompoundTag::new); }
    public Optional<String> getString(int i) { return i < list.size() ? list.get(i).asString() : Optional.empty(); }
    public String getStringOr(int i, String fallback) { return getString(i).orElse(fallback); }
    public int getIntOr(int i, int fallback) {
        return i < list.size() ? list.get(i).asNumber().map(Number::intValue).orElse(fallback) : fallback;
    }

    @Override public byte getId() { return TAG_LIST; }
    @Override public Optional<ListTag> asList() { return Optional.of(this); }

    @Override public ListTag copy() {
        ListTag c = new ListTag();
        for (Tag t : list) c.list.add(t.copy());
        return c;
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) b.append(',');
            b.append(list.get(i));
        }
        return b.append(']').toString();
    }
}
