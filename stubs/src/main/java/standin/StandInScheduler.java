// Stand-in for CraftBukkit's scheduler (org.bukkit.scheduler.BukkitScheduler): sync tasks run by tick() on the main thread,
// async tasks on a worker pool once their delay in ticks has passed.
package standin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Keeps tasks by tick number; each tick() runs the due sync tasks on the calling thread and passes
 * the due async tasks to a daemon thread pool.
 */
final class StandInScheduler implements BukkitScheduler {
    private final StandInServer server;
    private final AtomicInteger ids = new AtomicInteger();
    private final List<Task> tasks = new ArrayList<Task>(); // guarded by this
    private long currentTick; // guarded by this
    private final ExecutorService pool;

    StandInScheduler(StandInServer server) {
        this.server = server;
        final AtomicInteger threads = new AtomicInteger();
        this.pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "Stand-in async worker #" + threads.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    final class Task implements BukkitTask, Runnable {
        private final int id;
        private final Plugin owner;
        private final Runnable runnable;
        private final boolean sync;
        private final long period;
        private long nextTick;
        private volatile boolean cancelled;

        Task(Plugin owner, Runnable runnable, boolean sync, long period) {
            this.id = ids.incrementAndGet();
            this.owner = owner;
            this.runnable = runnable;
            this.sync = sync;
            this.period = period;
        }

        @Override
        public void run() {
            try {
                runnable.run();
            } catch (Throwable t) {
                server.getLogger().log(Level.WARNING, "Task #" + id + " for " + owner.getName() + " generated an exception", t);
            }
        }

    }

    /** period > 0 repeats; an async task with no delay goes to the pool at once. */
    private Task schedule(Plugin plugin, Runnable runnable, long delay, long period, boolean sync) {
        if (plugin == null) {
            throw new IllegalArgumentException("Plugin cannot be null");
        }
        if (runnable == null) {
            throw new IllegalArgumentException("Task cannot be null");
        }
        Task task = new Task(plugin, runnable, sync, period);
        synchronized (this) {
            // A zero-delay async task starts at once here, while CraftBukkit queues it and starts
            // it at the next tick.
            if (!sync && delay <= 0) {
                submit(task);
                if (period <= 0) {
                    return task;
                }
                delay = period;
            }
            task.nextTick = currentTick + Math.max(1, delay);
            tasks.add(task);
        }
        return task;
    }

    private void submit(Task task) {
        try {
            pool.execute(task);
        } catch (RejectedExecutionException e) {
            server.getLogger().warning("Task #" + task.id + " not run: the server is stopping");
        }
    }

    /** One tick: runs the due sync tasks here, hands the due async tasks to the pool. */
    void tick() {
        List<Task> due = new ArrayList<Task>();
        synchronized (this) {
            currentTick++;
            for (Iterator<Task> it = tasks.iterator(); it.hasNext(); ) {
                Task task = it.next();
                if (task.cancelled) {
                    it.remove();
                } else if (task.nextTick <= currentTick) {
                    due.add(task);
                    if (task.period > 0) {
                        task.nextTick = currentTick + task.period;
                    } else {
                        it.remove();
                    }
                }
            }
        }
        for (Task task : due) {
            if (task.cancelled) {
                continue;
            }
            if (task.sync) {
                task.run();
            } else {
                submit(task);
            }
        }
    }

    void shutdown() {
        cancelAllTasks();
        pool.shutdown();
        try {
            pool.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static long repeat(long period) {
        return period == 0 ? 1 : period;
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, -1, true).id;
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
        return scheduleSyncDelayedTask(plugin, task, 0);
    }

    @Override
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, repeat(period), true).id;
    }

    @Override
    @Deprecated
    public int scheduleAsyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, -1, false).id;
    }

    @Override
    @Deprecated
    public int scheduleAsyncDelayedTask(Plugin plugin, Runnable task) {
        return scheduleAsyncDelayedTask(plugin, task, 0);
    }

    public synchronized void cancelTasks(Plugin plugin) {
        for (Iterator<Task> it = tasks.iterator(); it.hasNext(); ) {
            Task task = it.next();
            if (task.owner == plugin) {
                task.cancelled = true;
                it.remove();
            }
        }
    }

    public synchronized void cancelAllTasks() {
        for (Task task : tasks) {
            task.cancelled = true;
        }
        tasks.clear();
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0, -1, true);
    }
}
