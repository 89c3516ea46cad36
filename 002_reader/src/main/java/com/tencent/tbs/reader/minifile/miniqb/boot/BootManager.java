/*
 * Drives the boot sequence and holds tasks deferred until boot finishes. setBootStatus builds a
 * step through StepFactory and runs it; on success it advances the status counter and records the
 * step as current, which isBootComplete then reports. Tasks queued with addAfterBootTask wait
 * until start, or notifyFirstDraw, runs ModuleController.initialize once. From then on the queue
 * is drained: main-thread-only tasks are posted to the main looper and the rest go to
 * TaskDispatcher.
 */
package com.tencent.tbs.reader.minifile.miniqb.boot;

import android.os.Handler;
import android.os.Looper;

import com.tencent.tbs.reader.minifile.commonbasemodule.common.log.LogUtil;
import com.tencent.tbs.reader.minifile.miniqb.base.TaskDispatcher;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.util.ModuleController;

import java.util.ArrayList;
import java.util.List;

public class BootManager {
    /**
     * Starts at -1 and is incremented on each successful step, so it is 0 after step 0 boots; the
     * number passed to setBootStatus selects the step and is not stored.
     */
    private volatile int bootStatus = -1;
    private StepFactory stepFactory = null;
    private BootStep currentStep = null;
    private List<AfterBootTask> afterBootTasks = null;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started = false;

    public static BootManager getInstance() {
        return Holder.INSTANCE;
    }

    private BootManager() {
        stepFactory = new StepFactory(this);
        afterBootTasks = new ArrayList<AfterBootTask>();
    }

    /**
     * An unknown status number yields no step, so nothing changes; a failed step is marked
     * unbooted and currentStep keeps the previous step.
     */
    public void setBootStatus(int bootStatus, BootParams params) {
        LogUtil.info("MiniqbBootManager", "setBootStatus: bootStatus=" + bootStatus);
        BootStep step = stepFactory.createStep(bootStatus);
        if (step != null) {
            boolean booted = step.boot(params);
            step.setBooted(booted);
            if (booted) {
                this.bootStatus++;
                this.currentStep = step;
            }
        }
    }

    public BootStep getCurrentStep() {
        return currentStep;
    }

    public boolean isBootComplete() {
        return currentStep == null ? false : currentStep.isBooted();
    }

    public void start() {
        if (!started) {
            ModuleController.initialize();
            started = true;
            notifyAfterBootTasks();
        }
    }

    /**
     * The reader's first drawn frame starts the queued after-boot tasks; later frames do nothing.
     */
    public void notifyFirstDraw() {
        start();
    }

    /**
     * Drains the queued tasks; tasks added after start() are drained as soon as they are added.
     */
    private void notifyAfterBootTasks() {
        synchronized (afterBootTasks) {
            LogUtil.info("MiniqbBootManager", "notifyAfterBootTasks: begins, size="
                    + afterBootTasks.size());
            for (AfterBootTask task : afterBootTasks) {
                if (task != null) {
                    if (task.isMainThreadOnly()) {
                        mainHandler.post(task);
                    } else {
                        TaskDispatcher.getInstance().dispatch(task);
                    }
                }
            }
            // Clearing under the same lock, after dispatch, hands each queued task off only once.
            afterBootTasks.clear();
        }
    }

    public void addAfterBootTask(AfterBootTask task) {
        synchronized (afterBootTasks) {
            afterBootTasks.add(task);
            if (started) {
                notifyAfterBootTasks();
            }
        }
    }

    public static interface AfterBootTask extends Runnable {
        boolean isMainThreadOnly();
    }

    private static final class Holder {
        private static final BootManager INSTANCE = new BootManager();
    }
}
