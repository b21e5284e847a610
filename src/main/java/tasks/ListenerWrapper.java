/*
 * Chains tasks: when the watched task completes, its exception or, failing that, its result
 * completes the target.
 */
package tasks;

/**
 * Passes the outcome of the task it listens to on to another task.
 */
public final class ListenerWrapper implements Task.Listener {
    public final Task target;

    public ListenerWrapper(Task target) {
        this.target = target;
    }

    @Override
    public void onComplete(Task task) {
        // The exception wins, so a null result is passed on as a null result only when there is no
        // exception.
        if (task.exception != null) {
            // The target must still be open; completing it a second time throws
            // IllegalStateException.
            target.setException(task.exception);
        } else {
            target.setResult(task.result);
        }
    }
}
