// Stand-in for the maker's cross-platform library, written from this project's callers.
package com.daltevex.common.crossplatform;

import com.daltevex.common.command.Future;
import com.daltevex.common.concurrent.ExecutorService;
import com.daltevex.common.timer.CPTimer;
import com.daltevex.common.timer.CPTimerListener;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import javax.swing.Timer;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

public final class CPHelper {
    private static final CPHelper instance = new CPHelper();

    private final int processors = Runtime.getRuntime().availableProcessors();

    private final java.util.concurrent.ExecutorService pool = Executors.newFixedThreadPool(processors, task -> {
        Thread thread = new Thread(task, "visualization");
        thread.setDaemon(true);
        return thread;
    });

    private final ExecutorService visualizationExecutorService = new ExecutorService() {
        public int getAvailableProcessors() {
            return processors;
        }

        public List<java.util.concurrent.Future<Future>> invokeAll(Collection<? extends Callable<Future>> tasks) throws InterruptedException {
            return pool.invokeAll(tasks);
        }
    };

    public static CPHelper getInstance() {
        return instance;
    }

    public boolean isNumericType(KClass<?> type) {
        return Number.class.isAssignableFrom(JvmClassMappingKt.getJavaObjectType(type));
    }

    public CPTimer createTimer(String name, int delay, boolean coalesce, CPTimerListener listener) {
        Timer timer = new Timer(delay, event -> listener.timerTriggered());
        timer.setActionCommand(name);
        timer.setCoalesce(coalesce);
        timer.setRepeats(false);
        return timer::restart;
    }

    public ExecutorService visualizationExecutorService() {
        return visualizationExecutorService;
    }
}
