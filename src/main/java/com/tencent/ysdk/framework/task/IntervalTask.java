package com.tencent.ysdk.framework.task;

/**
 * A ScheduledTask counted in minutes: the first autoLogin() comes after getNextLoginInterval(),
 * then one every readLoginInterval().
 */
public abstract class IntervalTask extends ScheduledTask {

    public IntervalTask(String name) {
        super(name);
    }

    public abstract int readLoginInterval();

    protected abstract int getNextLoginInterval();

    public abstract void autoLogin();

    @Override
    public int getInterval() {
        // Minutes to seconds: 5 gives 300, which ScheduledTask turns into 300000 ms.
        return readLoginInterval() * 60;
    }

    @Override
    protected int getDelay() {
        return getNextLoginInterval() * 60;
    }

    @Override
    public void execute() {
        autoLogin();
    }
}
