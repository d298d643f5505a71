/*
 * Draws its own outline around the block the player is looking at and suppresses the default
 * highlight, but only when the config is enabled. register adds onHighlight to the Forge event
 * bus. For a non-air target block that passes the level check, the handler takes the block's
 * shape, moves the pose matrix to camera-relative space, and draws through LimnRuntime.
 */
package dev.solsatro.forge;

import com.mojang.blaze3d.matrix.MatrixStack;

import dev.solsatro.client.LimnClient;
import dev.solsatro.client.LimnRuntime;

import net.minecraft.block.BlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ActiveRenderInfo;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.shapes.ISelectionContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.IBlockReader;
import net.minecraftforge.client.event.DrawHighlightEvent;
import net.minecraftforge.common.MinecraftForge;

final class OutlineEvents {
    private OutlineEvents() {
    }

    /**
     * The handler runs only after this call adds it to the bus.
     */
    static void register() {
        MinecraftForge.EVENT_BUS.addListener(OutlineEvents::onHighlight);
    }

    private static void onHighlight(DrawHighlightEvent.HighlightBlock event) {
        ClientWorld level = Minecraft.func_71410_x().field_71441_e;
        if (LimnClient.config().enabled() && level != null) {
            BlockPos pos = event.getTarget().func_216350_a();
            BlockState state = level.func_180495_p(pos);
            if (!state.isAir((IBlockReader) level, pos) && level.func_175723_af().func_177746_a(pos)) {
                ActiveRenderInfo camera = event.getInfo();
                Vector3d cam = camera.func_216785_c();
                VoxelShape shape = state.func_215700_a((IBlockReader) level, pos, ISelectionContext.func_216374_a(camera.func_216773_g()));
                MatrixStack poseStack = event.getMatrix();
                poseStack.func_227860_a_();
                // Offset is block position minus camera position; block x 10 with camera x 8.5
                // gives 1.5, placing the shape's block-local coordinates relative to the camera.
                poseStack.func_227861_a_(pos.func_177958_n() - cam.field_72450_a, pos.func_177956_o() - cam.field_72448_b, pos.func_177952_p() - cam.field_72449_c);
                LimnRuntime.draw(poseStack.func_227866_c_(), event.getBuffers().getBuffer(RenderType.func_228659_m_()), shape, 1.0F);
                // Pops the push above, so the event's matrix is left as it was received.
                poseStack.func_227865_b_();
                // Reached only after drawing, so when nothing is drawn the default outline still
                // appears.
                event.setCanceled(true);
            }
        }
    }
}
