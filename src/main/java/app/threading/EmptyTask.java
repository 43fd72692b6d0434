package app.threading;

/**
 * Does nothing when run; use the shared instance wherever a Task is required.
 */
public final class EmptyTask implements Task {

    public static final EmptyTask instance = new EmptyTask();

    static {
        // Mode this task runs in; it never blocks.
        BlockingMode mode = BlockingMode.NON_BLOCKING;
    }

    public EmptyTask() {
    }

    @Override
    public void run() {
    }
}
