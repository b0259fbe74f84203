/*
 * Protects and drives slot machines from world events: breaking a block that belongs to a slot,
 * and right-clicking one to play it, read its description or finish creating a new machine. Both
 * handlers look the slot up by block through the slot manager.
 */
package net.brivara.playerslots.u3b4;

import java.util.UUID;

import net.brivara.playerslots.PlayerSlots;
import net.brivara.playerslots.u3b6.u3b4.Slot;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;

public class SlotListener implements Listener {

    private final PlayerSlots plugin;

    public SlotListener(PlayerSlots plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onBlockBreak(BlockBreakEvent event) {

        if(event.isCancelled()) return;

        Slot slot = plugin.getSlotManager().getSlot(event.getBlock());

        if(slot == null) return;

        // A slot with an active session can't be broken by anyone, including its owner and
        // operators.
        if(plugin.getSlotManager().isActive(slot.getSession())) {
            event.setCancelled(true);
            return;
        }

        //check permissions
        UUID owner = slot.getOwnerUUID();
        Player player = event.getPlayer();
        // Only the owner or an operator may break an idle slot, and the break is cancelled for
        // anyone else.
        if(!player.getUniqueId().equals(owner) && !player.isOp())  {
            event.setCancelled(true);
        }

    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerInteract(PlayerInteractEvent e) {

        // Handles only main-hand right clicks on a block whose use isn't denied. Bukkit also fires
        // this event for the off hand, so the hand check keeps one click from acting twice.
        if(!(e.useInteractedBlock() != Event.Result.DENY && e.getAction() == Action.RIGHT_CLICK_BLOCK && e.getHand() == EquipmentSlot.HAND))
            return;

        Block block = e.getClickedBlock();
        Slot slot = plugin.getSlotManager().getSlot(block);
        Player player = e.getPlayer();


        if(slot != null) {
            if(player.isSneaking()) {
                if(slot.getMachineType() != null) {
                    player.sendMessage(slot.getMachineType().getDescription());
                }

            }else plugin.getSlotManager().tryPlay(player, slot);
            // Cancelling stops the clicked block's normal use, whether the player played or read
            // the description.
            e.setCancelled(true);
        } else {
            //create new slot
            if(plugin.getSlotManager().tryCreate(player, block)) {
                e.setCancelled(true);
            }

        }

    }
}
