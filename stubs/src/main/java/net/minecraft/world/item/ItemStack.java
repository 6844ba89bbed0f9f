// Stand-in for Minecraft's ItemStack with NeoForge's capability query. A stack is an item, a count and
// a map of data components; durability works as in the game: damage is a component, the maximum comes
// from the item, and a stack breaks when its damage reaches the maximum. MixinItemStack's injections
// target these methods by name and descriptor.
package net.minecraft.world.item;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.ItemCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    private final Item item;
    private final Map<DataComponentType<?>, Object> components;
    private int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this(item, count, new HashMap<>(item.components));
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public boolean is(Item item) {
        return getItem() == item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, new HashMap<>(components));
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        T value = get(type);
        return value != null ? value : defaultValue;
    }

    /** Sets the component, or removes it for null; gives the value it had. */
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return (T) components.remove(type);
    }

    /** NeoForge's item capability query: the first provider registered for the item that answers. */
    public <T, C> T getCapability(ItemCapability<T, C> capability, C context) {
        return isEmpty() ? null : capability.getCapability(this, context);
    }

    public boolean isDamageableItem() {
        return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE);
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    public int getDamageValue() {
        return Math.max(0, Math.min(getOrDefault(DataComponents.DAMAGE, 0), getMaxDamage()));
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage())));
    }

    public int getMaxDamage() {
        return getItem().getMaxDamage(this);
    }

    /**
     * The entity is ignored here, whereas the game skips the damage for an entity with infinite
     * materials, as in creative mode, and lets Unbreaking lower the amount first.
     */
    public void hurtAndBreak(int amount, ServerLevel level, LivingEntity entity, Consumer<Item> onBreak) {
        if (!isDamageableItem() || amount <= 0) {
            return;
        }
        setDamageValue(getDamageValue() + amount);
        if (getDamageValue() >= getMaxDamage()) {
            Item broken = getItem();
            shrink(1);
            onBreak.accept(broken);
        }
    }

    /**
     * The slot is ignored and a break does nothing more, where the game has the entity play the
     * break sound and particles for that slot.
     */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (entity.level() instanceof ServerLevel serverLevel) {
            hurtAndBreak(amount, serverLevel, entity, broken -> { });
        }
    }

    public void hurtAndBreak(int amount, LivingEntity entity, InteractionHand hand) {
        hurtAndBreak(amount, entity, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** Wears the stack down to one point short of breaking, at most. */
    public void hurtWithoutBreaking(int amount, Player player) {
        if (isDamageableItem()) {
            // The game lets Unbreaking lower the amount first; this stub adds it in full.
            setDamageValue(Math.min(getDamageValue() + amount, getMaxDamage() - 1));
        }
    }

    public float getDestroySpeed(BlockState state) {
        return getItem().getDestroySpeed(this, state);
    }

    public boolean isCorrectToolForDrops(BlockState state) {
        return getItem().isCorrectToolForDrops(this, state);
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    /**
     * Only hands over to the item, whereas the game first refuses the use in adventure mode where
     * the block does not allow it, and afterwards awards a use statistic.
     */
    public InteractionResult useOn(UseOnContext context) {
        return getItem().useOn(context);
    }

    public boolean isBarVisible() {
        return isDamaged();
    }

    public int getBarWidth() {
        return Math.max(0, Math.min(13, Math.round(13.0F - getDamageValue() * 13.0F / getMaxDamage())));
    }

    /** From green when whole through yellow to red when worn out. */
    public int getBarColor() {
        float left = Math.max(0.0F, (getMaxDamage() - getDamageValue()) / (float) getMaxDamage());
        return Color.HSBtoRGB(left / 3.0F, 1.0F, 1.0F) & 0xFFFFFF;
    }

    /** The tooltip with advanced tooltips on: the name, the durability when damaged, then ItemTooltipEvent's lines. */
    public List<Component> getTooltipLines() {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable(getItem().getDescriptionId()));
        if (isDamaged()) {
            lines.add(Component.translatable("item.durability", getMaxDamage() - getDamageValue(), getMaxDamage()));
        }
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(this, lines));
        return lines;
    }
}
