/*
 * Stand-in for Cockroach (com.wanjian.cockroach), which no registry here serves: install() hands
 * every uncaught exception to the given handler instead of letting it end the app.
 */
package com.wanjian.cockroach;

public final class Cockroach {
    public interface ExceptionHandler {
        void handlerException(Thread thread, Throwable throwable);
    }

    private Cockroach() {
    }

    public static synchronized void install(final ExceptionHandler handler) {
        // Unlike the library, this never restarts the main looper, so an exception there still
        // ends the main thread.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                handler.handlerException(thread, throwable);
            }
        });
    }
}
