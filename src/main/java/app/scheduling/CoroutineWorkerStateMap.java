/*
 * Maps each listed CoroutineScheduler worker state to a case number from 1 to 5 through an array
 * indexed by enum ordinal; for example, the slot at DORMANT's ordinal holds 4.
 */
package app.scheduling;

import kotlinx.coroutines.scheduling.CoroutineScheduler;

/**
 * CoroutineScheduler.WorkerState 的序号映射表
 */
public final class CoroutineWorkerStateMap {

  /**
   * Sized from values().length so every ordinal has a slot; any state not assigned below keeps 0.
   */
  public static final int[] $SwitchMap$kotlinx$coroutines$scheduling$CoroutineScheduler$WorkerState = new int[CoroutineScheduler.WorkerState.values().length];

  static {
    $SwitchMap$kotlinx$coroutines$scheduling$CoroutineScheduler$WorkerState[CoroutineScheduler.WorkerState.PARKING.ordinal()] = 1;
    $SwitchMap$kotlinx$coroutines$scheduling$CoroutineScheduler$WorkerState[CoroutineScheduler.WorkerState.BLOCKING.ordinal()] = 2;
    $SwitchMap$kotlinx$coroutines$scheduling$CoroutineScheduler$WorkerState[CoroutineScheduler.WorkerState.CPU_ACQUIRED.ordinal()] = 3;
    $SwitchMap$kotlinx$coroutines$scheduling$CoroutineScheduler$WorkerState[CoroutineScheduler.WorkerState.DORMANT.ordinal()] = 4;
    $SwitchMap$kotlinx$coroutines$scheduling$CoroutineScheduler$WorkerState[CoroutineScheduler.WorkerState.TERMINATED.ordinal()] = 5;
  }

}
