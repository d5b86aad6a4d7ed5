package net.valreren.tonitnt.tnt;

import java.lang.reflect.Field;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Maquinaria del lado del servidor para {@link Voxel}: piezas {@code FallingBlockEntity} sin gravedad,
 * plantadas, movidas y eliminadas por el bucle de {@link Voxel}, que la resuelve por reflexion.
 */
public final class Voxels {

    private Voxels() {
    }

    /** Planta un bloque (sin gravedad) y lo devuelve para seguir moviendolo, o null. */
    public static Object spawn(final Object levelHandle, final double x, final double y, final double z,
                               final Object blockObject) {
        final ServerLevel level = (ServerLevel) levelHandle;
        final BlockState state = ((Block) blockObject).defaultBlockState();
        // x and z arrive with a 0.5 offset; flooring them gives the block the piece occupies.
        final BlockPos pos = new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        // sin sitio libre la pieza simplemente no sale
        if (!level.isEmptyBlock(pos)) return null;
        final FallingBlockEntity fb = FallingBlockEntity.fall(level, pos, state);
        // Without gravity, the piece only moves by the velocity move gives it.
        fb.setNoGravity(true);
        // When vanilla removes the piece, no item is dropped.
        fb.dropItem = false;
        fb.time = 1;
        return fb;
    }

    /** Aplica la velocidad a la pieza y la marca para reenviarla a los clientes. */
    public static void move(final Object handle, final double vx, final double vy, final double vz) {
        final FallingBlockEntity fb = (FallingBlockEntity) handle;
        // The new velocity only reaches clients if the entity is also flagged for sync.
        fb.setDeltaMovement(vx, vy, vz);
        sync(fb);
        // reinicia el contador para que vanilla no la descarte por antiguedad
        fb.time = 1;
    }

    /** Marca la entidad para sincronizar (reflexion: el nombre del campo cambia entre mapeos). */
    private static Field sync;

    private static void sync(final Object entity) {
        try {
            // The field is looked up once and cached. getField only sees public fields, and it
            // tries hurtMarked first, then needsSync.
            Field field = sync;
            if (field == null) {
                try {
                    field = Entity.class.getField("hurtMarked");
                } catch (final NoSuchFieldException first) {
                    field = Entity.class.getField("needsSync");
                }
                sync = field;
            }
            field.setBoolean(entity, true);
        } catch (final ReflectiveOperationException e) {
            // A missing field becomes an unchecked exception, which makes Voxel switch off voxels.
            throw new IllegalStateException(e);
        }
    }

    /** Un tiempo absurdo: vanilla descarta la pieza por antiguedad en su siguiente tick. */
    public static void kill(final Object handle) {
        ((FallingBlockEntity) handle).time = 100000;
    }
}
