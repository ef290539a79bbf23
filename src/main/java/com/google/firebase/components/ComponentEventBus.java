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
 * Event bus keyed by event type; publishing is queued until enablePublishingAndFlushPending() enables delivery.
 */
class ComponentEventBus implements com.google.firebase.events.Subscriber, com.google.firebase.events.Publisher {
  private final Executor defaultExecutor;

  /**
   * Handlers and the executors that run them, per event type.
   */
  private final Map<Class<?>, ConcurrentHashMap<com.google.firebase.events.EventHandler<Object>, Executor>> handlerMap = new HashMap<>();

  /** Events published before delivery was enabled; null once they have been drained. */
  private Queue<com.google.firebase.events.Event<?>> pendingEvents = new ArrayDeque<>();

  ComponentEventBus(Executor executor) {
    this.defaultExecutor = executor;
  }

  /** Returns the handlers registered for the event's type. */
  private synchronized Set<Map.Entry<com.google.firebase.events.EventHandler<Object>, Executor>> getHandlers(com.google.firebase.events.Event<?> event) {
    // Looks up the exact type from event.getType(); handlers registered under a supertype are not
    // matched.
    Map<com.google.firebase.events.EventHandler<Object>, Executor> subscribers = this.handlerMap.get(event.getType());

    if (subscribers == null) {
      return Collections.emptySet();
    }

    // Live entry set of a ConcurrentHashMap, so iterating it outside the lock tolerates concurrent
    // subscribes.
    return subscribers.entrySet();
  }

  /** Publishes an event to its subscribers, or queues it while delivery is not yet enabled. */
  @Override
  public void publish(com.google.firebase.events.Event<?> event) {
    com.google.android.gms.common.internal.Preconditions.checkNotNull(event);

    // Checked under the lock so no event is queued after enablePublishingAndFlushPending() has drained the queue.
    synchronized (this) {
      if (pendingEvents != null) {
        pendingEvents.add(event);
        return;
      }
    }

    // If nobody subscribed to the event's type, the loop below does nothing.
    for (Map.Entry<com.google.firebase.events.EventHandler<Object>, Executor> entry : getHandlers(event)) {
      // One task per handler, each on that handler's own executor.
      entry.getValue().execute(EventDispatch.of(entry, event));
    }
  }

  /**
   * Adds a subscriber with an associate executor that will be used to dispatch subscribers for the
   * given event type.
   */
  @Override
  public synchronized <T> void subscribe(Class<T> type, Executor executor, com.google.firebase.events.EventHandler<? super T> handler) {
    com.google.android.gms.common.internal.Preconditions.checkNotNull(type);
    com.google.android.gms.common.internal.Preconditions.checkNotNull(handler);
    com.google.android.gms.common.internal.Preconditions.checkNotNull(executor);
    // Handlers are map keys, so subscribing the same handler again only replaces its executor.
    if (!handlerMap.containsKey(type)) {
      handlerMap.put(type, new ConcurrentHashMap<>());
    }
    ((ConcurrentHashMap<com.google.firebase.events.EventHandler<Object>, Executor>) (Object) (handlerMap.get(type))).put((com.google.firebase.events.EventHandler<Object>) (com.google.firebase.events.EventHandler) handler, executor);
  }

  /**
   * Adds a subscriber for the given event types. Uses default executor to dispatch subscribers for
   * the given event type.
   */
  @Override
  public <T> void subscribe(Class<T> type, com.google.firebase.events.EventHandler<? super T> handler) {
    subscribe(type, defaultExecutor, handler);
  }

  /** Removes a subscriber of the given event type. */
  @Override
  public synchronized <T> void unsubscribe(Class<T> type, com.google.firebase.events.EventHandler<? super T> handler) {
    com.google.android.gms.common.internal.Preconditions.checkNotNull(type);
    com.google.android.gms.common.internal.Preconditions.checkNotNull(handler);
    if (handlerMap.containsKey(type)) {
      handlerMap.get(type).remove(handler);
    }
  }

  /** Enables event publishing and delivers the queued events. */
  void enablePublishingAndFlushPending() {
    // Takes the queue under the lock and publishes outside it; a second call finds null and does
    // nothing.
    Queue<com.google.firebase.events.Event<?>> previouslyPending = null;
    synchronized (this) {
      if (pendingEvents != null) {
        previouslyPending = pendingEvents;
        pendingEvents = null;
      }
    }

    if (previouslyPending != null) {
      for (com.google.firebase.events.Event<?> event : previouslyPending) {
        // pendingEvents is null now, so these events go straight to subscribers instead of being queued again.
        publish(event);
      }
    }
  }
}
