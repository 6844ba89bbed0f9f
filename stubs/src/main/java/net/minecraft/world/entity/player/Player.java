// Stand-in for Minecraft's Player. Chat messages are kept in a list; what the player looks at is set
// with lookAt, in place of the game's ray trace.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private final List<Component> systemMessages = new ArrayList<>();
    private BlockHitResult lookedAt;
    private double lookedAtDistance;

    public Player(Level level) {
        super(level);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return inventory.getItem(hand == InteractionHand.MAIN_HAND ? inventory.selected : Inventory.SLOT_OFFHAND);
    }

    /** The block face in the crosshair, at that distance from the player's eyes. */
    public void lookAt(BlockHitResult target, double distance) {
        this.lookedAt = target;
        this.lookedAtDistance = distance;
    }

    public HitResult pick(double hitDistance, float partialTicks, boolean hitFluids) {
        if (lookedAt != null && lookedAtDistance <= hitDistance) {
            return lookedAt;
        }
        return new HitResult(HitResult.Type.MISS);
    }

    public void sendSystemMessage(Component message) {
        systemMessages.add(message);
    }

    public List<Component> getSystemMessages() {
        return systemMessages;
    }
}
