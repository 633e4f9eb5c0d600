// Stand-in for Play services' Tasks: makes finished tasks.
package com.google.android.gms.tasks;

public final class Tasks {
    public static <T> Task<T> forResult(T result) { return new Done<T>(result, null); }

    public static <T> Task<T> forException(Exception e) { return new Done<T>(null, e); }

    private static final class Done<T> extends Task<T> {
        private final T result;
        private final Exception exception;

        Done(T result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        @Override
        public boolean isSuccessful() { return exception == null; }

        @Override
        public Exception getException() { return exception; }

        @Override
        public T getResult() {
            // A failed task throws IllegalStateException here, while Play services throws
            // RuntimeExecutionException wrapping the failure.
            if (exception != null) throw new IllegalStateException(exception);
            return result;
        }

        @Override
        public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
            if (exceptionType.isInstance(exception)) throw exceptionType.cast(exception);
            return getResult();
        }
    }
}
