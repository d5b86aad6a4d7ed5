/*
 * Runs on the client at startup and ties client-only pieces to registry objects declared
 * elsewhere: a screen factory for the workbench menu type, one renderer for each listed mod entity
 * type, and the model layer that the sky bomb renderer bakes.
 */
package net.valreren.tonitnt.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.TntRenderer;
import net.valreren.tonitnt.reg.ModEntities;
import net.valreren.tonitnt.reg.ModMenus;
import net.valreren.tonitnt.tnt.Standalone;

/** Client registrations: the workbench screen, the entity renderers and the nuke model layer. */
public final class ClientSetup implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		// The cast fixes the constructor reference to the game's ScreenConstructor shape (menu,
		// inventory, title), which is the signature TntWorkbenchScreen's constructor takes.
		Standalone.registerScreen(ModMenus.TNT_WORKBENCH, (net.minecraft.client.gui.screens.MenuScreens.ScreenConstructor<net.valreren.tonitnt.menu.TntWorkbenchMenu, TntWorkbenchScreen>) TntWorkbenchScreen::new);

		// Primed TNT reuses the vanilla TNT renderer.
		EntityRendererRegistry.register(ModEntities.PRIMED_TNT, TntRenderer::new);
		EntityRendererRegistry.register(ModEntities.SKY_BOMB, SkyBombRenderer::new);

		// These three entity types get a renderer that draws nothing for the entity itself.
		EntityRendererRegistry.register(ModEntities.TORNADO, NoopRenderer::new);
		EntityRendererRegistry.register(ModEntities.VOLCANO, NoopRenderer::new);
		EntityRendererRegistry.register(ModEntities.BLACK_HOLE, NoopRenderer::new);
		// A thrown dynamite is drawn as its item, like a snowball.
		EntityRendererRegistry.register(ModEntities.DYNAMITE, ThrownItemRenderer::new);

		// SkyBombRenderer bakes this layer in its constructor, so the layer needs this definition
		// for that renderer to be built.
		ModelLayerRegistry.registerModelLayer(NukeModel.LAYER, NukeModel::create);
	}
}
