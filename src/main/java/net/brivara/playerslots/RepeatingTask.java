package net.brivara.playerslots;

import java.util.function.Consumer;

import org.bukkit.scheduler.BukkitRunnable;

class RepeatingTask extends BukkitRunnable {

    int runs = 0;
    final Consumer consumer;
    final long maxRuns;

    RepeatingTask(Consumer consumer, long maxRuns) {
        this.consumer = consumer;
        this.maxRuns = maxRuns;
    }

    @Override
    public void run() {
        // The consumer receives this task, so it can cancel it early.
        consumer.accept(this);

        // The counter is checked before it is incremented. With maxRuns 2, the consumer runs 4
        // times: at 0, 1 and 2 the check fails, and at 3 the task cancels.
        if (maxRuns != -1 && runs++ > maxRuns)
            cancel();
    }
}
