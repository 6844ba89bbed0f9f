/*
 * Loads the mod, then posts an anvil update with a worn iron pickaxe on the left and one drive
 * core on the right, and prints the result's item, drive flag, energy, costs and tooltip. The
 * mod's anvil handler answers with a driven copy whose capacity and charge equal the pickaxe's max
 * durability.
 */
package com.wellelio.notonlybattery.example;

import com.wellelio.notonlybattery.NotOnlyBattery;
import com.wellelio.notonlybattery.item.ModDataComponents;
import com.wellelio.notonlybattery.item.ModItems;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;

/**
 * Does the game's part, run with the mixin agent: loads the mod, then puts a worn iron pickaxe (250
 * durability) and a drive core in an anvil and shows what comes out.
 */
public final class AnvilExample {
    private AnvilExample() {
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        FMLLoader.loadMod(NotOnlyBattery.class, Dist.CLIENT);

        ItemStack pickaxe = new ItemStack(Items.IRON_PICKAXE);
        // 50 damage keeps the pickaxe damageable and undriven, which the drive-core recipe
        // requires.
        pickaxe.setDamageValue(50);
        printTooltip("Left slot", pickaxe);

        // The drive branch sets capacity and energy to 250 and both costs to 1.
        AnvilUpdateEvent anvil = NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(pickaxe, new ItemStack(ModItems.DRIVE_CORE.get())));
        ItemStack output = anvil.getOutput();
        // Expected: driven=true, energy 250 of 250, material cost 1, level cost 1.
        System.out.printf("Output: %s, driven=%s, energy %d of %d; material cost %d, level cost %d%n",
                output.getItem().getDescriptionId(), output.get(ModDataComponents.DRIVED.get()),
                output.get(ModDataComponents.ENERGY.get()), output.get(ModDataComponents.MAX_ENERGY.get()),
                anvil.getMaterialCost(), anvil.getXpCost());
        printTooltip("Output", output);
    }

    private static void printTooltip(String slot, ItemStack stack) {
        System.out.println(slot + " tooltip:");
        for (Component line : stack.getTooltipLines()) {
            System.out.println("  " + line.getContents());
        }
    }
}
