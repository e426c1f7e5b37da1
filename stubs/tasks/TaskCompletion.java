// Stand-in for Play services' TaskCompletionSource: completes the task it hands out.
package tasks;

import com.google.android.gms.tasks.Task;

public final class TaskCompletion<T> {
    private final Completable<T> task = new Completable<>();

    public Task<T> getTask() {
        return task;
    }

    public void setResult(T result) {
        task.complete(result, null);
    }

    public void setException(Exception e) {
        task.complete(null, e);
    }

    private static final class Completable<T> extends Task<T> {
        @Override
        protected void complete(T value, Exception error) {
            super.complete(value, error);
        }
    }
}
