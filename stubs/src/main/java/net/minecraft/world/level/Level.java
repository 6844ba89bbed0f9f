// Stand-in for Minecraft's Level with NeoForge's block capability query. A block entity is placed
// together with the handler it offers on every side.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.capabilities.BlockCapability;

public class Level {
    private final boolean isClientSide;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<BlockCapability<?, ?>, Map<BlockPos, Object>> capabilities = new HashMap<>();

    public Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public <T> void placeBlockEntity(BlockPos pos, BlockCapability<T, ?> capability, T handler) {
        blockEntities.put(pos, new BlockEntity(pos));
        capabilities.computeIfAbsent(capability, c -> new HashMap<>()).put(pos, handler);
    }

    @SuppressWarnings("unchecked")
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        // The context, such as the side, is ignored here; in NeoForge it reaches each registered
        // provider, which may answer differently or not at all.
        return (T) capabilities.getOrDefault(capability, Map.of()).get(pos);
    }
}
