package com.google.firebase.components;

import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Calls the entry's handler with one event; the entry's executor decides which thread runs it.
 */
final class o implements Runnable {
    private final Map.Entry<com.google.firebase.events.EventHandler<Object>, Executor> b;
    private final com.google.firebase.events.Event<?> c;

    /** Creates a runnable that dispatches the event to the handler of the entry. */
    public static Runnable a(Map.Entry<com.google.firebase.events.EventHandler<Object>, Executor> entry, com.google.firebase.events.Event<?> event) {
      return new o(entry, event);
    }

    private o(Map.Entry<com.google.firebase.events.EventHandler<Object>, Executor> entry, com.google.firebase.events.Event<?> event) {
      this.b = entry;
      this.c = event;
    }

    @Override
    public void run() {

      ((com.google.firebase.events.EventHandler) b.getKey()).handle(c);
    }
  }
