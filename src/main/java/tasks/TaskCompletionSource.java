/*
 * Owns the one task it creates, which completers finish through it.
 */
package tasks;

/**
 * The side that completes a task.
 */
public final class TaskCompletionSource {
    public final Task task = new Task();
}
