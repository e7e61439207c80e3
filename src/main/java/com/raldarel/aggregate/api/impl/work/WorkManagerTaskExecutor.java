package com.raldarel.aggregate.api.impl.work;

import com.raldarel.aggregate.api.TaskExecutor;

/**
 * The aggregate layer's TaskExecutor.
 */
public class WorkManagerTaskExecutor implements TaskExecutor {
}
