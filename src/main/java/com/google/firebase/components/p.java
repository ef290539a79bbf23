package com.google.firebase.components;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Event bus keyed by event type; publishing is queued until a() enables delivery.
 */
class p implements com.google.firebase.d.d_2, com.google.firebase.d.c_2 {
  private final Executor c;

  /**
   * Handlers and the executors that run them, per event type.
   */
  private final Map<Class<?>, ConcurrentHashMap<com.google.firebase.d.b_2<Object>, Executor>> a = new HashMap<>();

  /** Events published before delivery was enabled; null once they have been drained. */
  private Queue<com.google.firebase.d.a_2<?>> b = new ArrayDeque<>();

  p(Executor executor) {
    this.c = executor;
  }

  /** Returns the handlers registered for the event's type. */
  private synchronized Set<Map.Entry<com.google.firebase.d.b_2<Object>, Executor>> b(com.google.firebase.d.a_2<?> event) {
    // Looks up the exact type from event.b(); handlers registered under a supertype are not
    // matched.
    Map<com.google.firebase.d.b_2<Object>, Executor> subscribers = this.a.get(event.b());

    if (subscribers == null) {
      return Collections.emptySet();
    }

    // Live entry set of a ConcurrentHashMap, so iterating it outside the lock tolerates concurrent
    // subscribes.
    return subscribers.entrySet();
  }

  /** Publishes an event to its subscribers, or queues it while delivery is not yet enabled. */
  public void a(com.google.firebase.d.a_2<?> event) {
    com.google.android.gms.common.internal.r.a(event);

    // Checked under the lock so no event is queued after a() has drained the queue.
    synchronized (this) {
      if (b != null) {
        b.add(event);
        return;
      }
    }

    // If nobody subscribed to the event's type, the loop below does nothing.
    for (Map.Entry<com.google.firebase.d.b_2<Object>, Executor> entry : b(event)) {
      // One task per handler, each on that handler's own executor.
      entry.getValue().execute(o.a(entry, event));
    }
  }

  /**
   * Adds a subscriber with an associate executor that will be used to dispatch subscribers for the
   * given event type.
   */
  @Override
  public synchronized <T> void a(Class<T> type, Executor executor, com.google.firebase.d.b_2<? super T> handler) {
    com.google.android.gms.common.internal.r.a(type);
    com.google.android.gms.common.internal.r.a(handler);
    com.google.android.gms.common.internal.r.a(executor);
    // Handlers are map keys, so subscribing the same handler again only replaces its executor.
    if (!a.containsKey(type)) {
      a.put(type, new ConcurrentHashMap<>());
    }
    ((ConcurrentHashMap<com.google.firebase.d.b_2<Object>, Executor>) (Object) (a.get(type))).put((com.google.firebase.d.b_2<Object>) (com.google.firebase.d.b_2) handler, executor);
  }

  /**
   * Adds a subscriber for the given event types. Uses default executor to dispatch subscribers for
   * the given event type.
   */
  @Override
  public <T> void a(Class<T> type, com.google.firebase.d.b_2<? super T> handler) {
    a(type, c, handler);
  }

  /** Enables event publishing and delivers the queued events. */
  void a() {
    // Takes the queue under the lock and publishes outside it; a second call finds null and does
    // nothing.
    Queue<com.google.firebase.d.a_2<?>> previouslyPending = null;
    synchronized (this) {
      if (b != null) {
        previouslyPending = b;
        b = null;
      }
    }

    if (previouslyPending != null) {
      for (com.google.firebase.d.a_2<?> event : previouslyPending) {
        // b is null now, so these events go straight to subscribers instead of being queued again.
        a(event);
      }
    }
  }
}
