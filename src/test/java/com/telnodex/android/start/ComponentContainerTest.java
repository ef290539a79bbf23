/*
 * Exercises Firebase's ComponentContainerImpl directly, with no Android or app code involved. Each
 * test builds a container from one registrar that hands back the given components. It then checks
 * single and set lookup, eager construction, events held until the container starts, and the
 * constructor's refusal of a required dependency that nothing provides.
 */
package com.telnodex.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.MissingDependencyException;
import com.google.firebase.components.ComponentContainerImpl;
import com.google.firebase.events.Event;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** The component container (com.google.firebase.components.ComponentContainerImpl) of the first commit. */
public class ComponentContainerTest {

  interface Greeting { String text(); }
  interface Plugin { String name(); }

  /**
   * The registrar lambda returns the varargs as a list. Runnable::run as the executor runs any
   * work passed to it on the calling thread, so an assertion placed right after a call already
   * sees that call's effects.
   */
  private static ComponentContainerImpl container(Component<?>... components) {
    ComponentRegistrar registrar = () -> Arrays.asList(components);
    return new ComponentContainerImpl(Runnable::run, Collections.singletonList(registrar));
  }

  @Test
  public void resolvesSingleAndSetProvidersAndInitialisesEagerOnes() {
    // Counts factory calls, so the test can show that the eager component was built exactly once
    // by initializeEagerComponents.
    AtomicInteger built = new AtomicInteger();
    Greeting hello = () -> "hello";
    Plugin a = () -> "a";
    Plugin b = () -> "b";
    Component<String> eager = Component.builder(String.class)
        .add(Dependency.required(Greeting.class))
        .factory(c -> { built.incrementAndGet(); return c.get(Greeting.class).text() + "!"; })
        .alwaysEager().build();
    ComponentContainerImpl container = container(Component.of(hello, Greeting.class), Component.intoSet(a, Plugin.class),
        Component.intoSet(b, Plugin.class), eager);

    assertEquals("hello", container.getProvider(Greeting.class).get().text());
    HashSet<String> names = new HashSet<>();
    for (Plugin plugin : container.setOfProvider(Plugin.class).get()) names.add(plugin.name());
    assertEquals(new HashSet<>(Arrays.asList("a", "b")), names);
    // An unregistered type gives an empty set from setOfProvider but null from getProvider; these
    // two lines pin down both behaviours.
    assertTrue(container.setOfProvider(Integer.class).get().isEmpty());
    assertNull(container.getProvider(Integer.class));

    // Building the eager component here runs its factory, which reads the Greeting and gives
    // "hello" + "!" = "hello!".
    container.initializeEagerComponents(false);
    assertEquals(1, built.get());
    assertEquals("hello!", container.get(String.class));
  }

  @Test
  public void deliversEventsPublishedBeforeStartOnceItRuns() {
    // A container with no components still supplies a Subscriber and a Publisher, which the two
    // gets below rely on.
    ComponentContainerImpl container = container();
    List<String> seen = new ArrayList<>();
    container.get(Subscriber.class).subscribe(String.class, event -> seen.add(event.getPayload()));
    container.get(Publisher.class).publish(new Event<>(String.class, "early"));
    // The event was published before initializeEagerComponents, so it is held back instead of
    // being delivered.
    assertTrue(seen.isEmpty());

    // Passing true starts delivery: the held "early" event arrives first, and later events
    // ("late") then reach the subscriber straight away.
    container.initializeEagerComponents(true);
    assertEquals(Collections.singletonList("early"), seen);
    container.get(Publisher.class).publish(new Event<>(String.class, "late"));
    assertEquals(Arrays.asList("early", "late"), seen);
  }

  @Test
  public void refusesAMissingRequiredDependency() {
    Component<String> needy = Component.builder(String.class)
        .add(Dependency.required(Greeting.class)).factory(c -> "x").build();
    // The constructor itself must throw, because Greeting is required and nothing provides it;
    // reaching fail() means the container accepted the component.
    try {
      container(needy);
      fail();
    } catch (MissingDependencyException expected) {
    }
  }
}
