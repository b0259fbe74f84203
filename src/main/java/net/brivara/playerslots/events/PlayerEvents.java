/*
 * Protects and drives slot machine blocks. Breaking a machine's block is cancelled while its
 * session is active, or when the breaker is neither the owner nor an operator. Right-clicking a
 * machine shows its description when sneaking and starts play otherwise. Right-clicking any other
 * block is offered to the slot manager as a possible new machine.
 */
package net.brivara.playerslots.events;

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

@SuppressWarnings("unused")
public class PlayerEvents implements Listener {

    private final PlayerSlots main;

    public PlayerEvents(PlayerSlots main) {
        this.main = main;
    }

    @EventHandler(priority =  EventPriority.NORMAL)
    public void OnDestroy(BlockBreakEvent event) {

        // Breaks already cancelled by another handler are left alone.
        if(event.isCancelled())
            return;

        Slot slotMachine = main.getSlotManager().getSlot(event.getBlock());

        if(slotMachine == null) {
            return;
        }

        // A machine in the middle of a session cannot be removed, even by its owner or an
        // operator.
        if(main.getSlotManager().isActive(slotMachine.getSession())) {
            event.setCancelled(true);
            return;
        }

        final UUID owner = slotMachine.getOwnerUUID();

        final Player player = event.getPlayer();

        if(!player.getUniqueId().equals(owner) && !player.isOp()) {
            event.setCancelled(true);
            return;
        }
    }

    @EventHandler(priority =  EventPriority.NORMAL)
    public void OnInteract(PlayerInteractEvent event) {
        // Respects earlier handlers that denied use of the clicked block.
        if(event.useInteractedBlock() == Event.Result.DENY)
            return;
        // The interact event fires once per hand, so limiting this to the main hand keeps one
        // click from being handled twice.
        if(event.getAction() == Action.RIGHT_CLICK_BLOCK && event.getHand() == EquipmentSlot.HAND) {
            Block block = event.getClickedBlock();

            Slot slotMachine = main.getSlotManager().getSlot(block);
            Player player = event.getPlayer();
            if(slotMachine != null) {
                // Sneaking shows the machine info instead of playing
                if(player.isSneaking()) {
                    if(slotMachine.getMachineType() != null)
                        player.sendMessage(slotMachine.getMachineType().getDescription());
                } else {
                    main.getSlotManager().tryPlay(player, slotMachine);
                }
                // Cancelling stops the block's normal right-click behaviour once the machine has
                // handled the click.
                event.setCancelled(true);
            } else {
                // The event is cancelled only when the slot manager reports that the click created
                // a machine.
                if(main.getSlotManager().tryCreate(player, block))
                    event.setCancelled(true);
            }
        }
    }
}
