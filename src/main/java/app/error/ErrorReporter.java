package app.error;

import android.util.Log;

/**
 * Sink for non-fatal errors of the stores: they are logged and the caller goes on.
 */
public class ErrorReporter {

  private static final ErrorReporter instance = new ErrorReporter();

  public static ErrorReporter getErrorReporter() {
    return instance;
  }

  public void report(Throwable e) {
    Log.w("ErrorReporter", e.getMessage(), e);
  }
}
