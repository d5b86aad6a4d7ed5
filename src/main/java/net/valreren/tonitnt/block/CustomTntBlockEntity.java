package net.valreren.tonitnt.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.valreren.tonitnt.custom.CustomDesign;
import net.valreren.tonitnt.custom.CustomTnt;
import net.valreren.tonitnt.reg.ModBlockEntities;

/**
 * The block entity of a custom TNT. Its whole definition is the {@link CustomDesign}, stored
 * as one string.
 *
 * <p>A new block adopts the design chosen in the workbench ({@link CustomTnt#PLACING}), if any.
 */
public class CustomTntBlockEntity extends BlockEntity {
	/**
	 * Starts from the defaults so the design is never null, even before a load or a placing design
	 * is applied.
	 */
	private CustomDesign design = CustomDesign.defaults();

	public CustomTntBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlockEntities.CUSTOM_TNT, pos, state);
		// Runs in the constructor, so a block loaded from disk first takes the placing design;
		// loadAdditional then replaces it with the saved one.
		adoptPlacing();
	}

	/** A new block is given the design currently being placed, when there is one. */
	private void adoptPlacing() {
		// A null from decode, for nothing being placed or an unreadable string, keeps the current
		// design.
		CustomDesign placing = CustomDesign.decode(CustomTnt.PLACING.get());
		if (placing != null) design = placing;
	}

	/** The current design. */
	public CustomDesign design() {
		return design;
	}

	/** Swaps the design without replacing the block. */
	public void setDesign(CustomDesign design) {
		this.design = design;
		// Marks the block entity dirty so the new design is saved with the chunk.
		setChanged();
	}

	private void read(String raw) {
		CustomDesign design = CustomDesign.decode(raw);
		// Anything decode rejects falls back to the defaults, so a bad or missing tag never leaves
		// design null.
		this.design = design != null ? design : CustomDesign.defaults();
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		// The whole design as one string.
		output.putString("TntExpansionDesign", design.encode());
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		// The key must match the one written in saveAdditional.
		read(input.getStringOr("TntExpansionDesign", ""));
	}

	@Override
	public void setRemoved() {
		super.setRemoved();
		// On the server, remember the design of the removed block by time and position.
		if (level != null && !level.isClientSide()) {
			// The position is packed into one long, so time and position together key the
			// remembered design.
			CustomTnt.rememberRemoved(level.getGameTime(), worldPosition.asLong(), design.encode());
		}
	}
}
