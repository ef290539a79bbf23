/*
 * Wraps one event and one handler-to-executor map entry as a Runnable: of() builds it, and run()
 * passes the event to the entry's handler on whichever thread runs it.
 */
package com.google.firebase.components;

import java.util.Map;
import java.util.concurrent.Executor;

final class EventDispatch implements Runnable {
    private final Map.Entry<com.google.firebase.events.EventHandler<Object>, Executor> entry;
    private final com.google.firebase.events.Event<?> event;

    /** Creates a runnable that dispatches the event to the handler of the entry. */
    public static Runnable of(Map.Entry<com.google.firebase.events.EventHandler<Object>, Executor> entry, com.google.firebase.events.Event<?> event) {
      return new EventDispatch(entry, event);
    }

    private EventDispatch(Map.Entry<com.google.firebase.events.EventHandler<Object>, Executor> entry, com.google.firebase.events.Event<?> event) {
      this.entry = entry;
      this.event = event;
    }

    /**
     * The raw cast lets an Event<?> reach a handler declared for Event<Object>.
     */
    @Override
    public void run() {

      ((com.google.firebase.events.EventHandler) entry.getKey()).handle(event);
    }
  }
