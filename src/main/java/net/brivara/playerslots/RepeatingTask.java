package net.brivara.playerslots;

import java.util.function.Consumer;

import org.bukkit.scheduler.BukkitRunnable;

class RepeatingTask extends BukkitRunnable {

    int runs = 0;
    final Consumer<BukkitRunnable> consumer;
    final long maxRuns;

    RepeatingTask(Consumer<BukkitRunnable> consumer, long maxRuns) {
        this.consumer = consumer;
        this.maxRuns = maxRuns;
    }

    @Override
    public void run() {
        // The consumer receives this task, so it can cancel it early.
        consumer.accept(this);

        // The task cancels once the consumer has run maxRuns times. With maxRuns 2, it runs twice.
        if (maxRuns != -1 && ++runs >= maxRuns)
            cancel();
    }
}
