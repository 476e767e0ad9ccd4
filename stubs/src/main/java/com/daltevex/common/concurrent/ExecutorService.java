// Stand-in for the maker's concurrency library, written from this project's callers.
package com.daltevex.common.concurrent;

import com.daltevex.common.command.Future;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

public interface ExecutorService {
    int getAvailableProcessors();

    List<java.util.concurrent.Future<Future>> invokeAll(Collection<? extends Callable<Future>> tasks) throws InterruptedException;
}
