// Stand-in for the game's entity drawing (stubs/): each client tick, the renderers registered for the entities in view extract and submit their state.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.joml.Quaternionf;

/** One frame of entities seen from the player's eyes; the last frame is kept as lines for the {@code render} command. */
final class EntityFrames {
    /** Entity view distance in blocks (8 chunks). */
    static final double VIEW = 128;
    private static Map<EntityType<?>, EntityRenderer<?, ?>> renderers;
    private static final List<String> last = new ArrayList<>();

    private EntityFrames() {}

    /** Draws every entity in view except the camera's own, as the level renderer does once per frame. */
    static void draw(Level level, Entity camera, float partialTick) {
        try {
            if (renderers == null) renderers = EntityRendererRegistry.createRenderers(new EntityRendererProvider.Context());
        } catch (RuntimeException e) {
            last.clear();
            last.add("render: renderers could not be built: " + e);
            return;
        }
        CameraRenderState cam = new CameraRenderState();
        cam.initialized = true;
        cam.pos = camera.getEyePosition();
        cam.orientation = new Quaternionf().rotationYXZ((float) Math.PI - camera.getYRot() * (float) Math.PI / 180F,
                -camera.getXRot() * (float) Math.PI / 180F, 0F);
        AABB view = new AABB(cam.pos.x - VIEW, cam.pos.y - VIEW, cam.pos.z - VIEW, cam.pos.x + VIEW, cam.pos.y + VIEW, cam.pos.z + VIEW);
        last.clear();
        int unseen = 0;
        for (Entity e : level.getEntities(camera, view, e -> e.distanceToSqr(cam.pos) < VIEW * VIEW)) {
            EntityRenderer<?, ?> renderer = renderers.get(e.getType());
            if (renderer == null) {
                unseen++;
                continue;
            }
            SubmitNodeCollector collector = new SubmitNodeCollector();
            String head = String.format(Locale.ROOT, "render %s at %.2f %.2f %.2f by %s", EntityType.getKey(e.getType()),
                    e.getX(), e.getY(), e.getZ(), renderer.getClass().getSimpleName());
            try {
                EntityRendererRegistry.render(renderer, e, partialTick, collector, cam);
                last.add(head + ": " + collector.nodes().size() + " submitted");
                for (String line : collector.lines()) last.add("  " + line);
            } catch (RuntimeException ex) {
                last.add(head + ": error " + ex);
            }
        }
        if (unseen > 0) last.add("render: " + unseen + " entities in view without a renderer");
    }

    /** The last frame's lines, or only those of entities whose type id contains {@code filter}. */
    static List<String> last(String filter) {
        List<String> out = new ArrayList<>();
        boolean keep = false;
        for (String line : last) {
            if (!line.startsWith("  ")) keep = filter == null || line.contains(filter);
            if (keep) out.add(line);
        }
        return out;
    }
}
