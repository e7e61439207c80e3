package com.raldarel.aggregate.api;

/**
 * Runs background work for the aggregate layer.
 */
public interface TaskExecutor {
}
