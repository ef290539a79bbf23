package com.google.firebase.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public class l extends a_2 {
  /**
   * Fallback that d returns for interfaces no set-contributing component provides.
   */
  private static final com.google.firebase.e.a_2<Set<Object>> e = k.a();
  private final Map<d_2<?>, q<?>> a;
  private final Map<Class<?>, q<?>> b;
  private final p d;
  private final Map<Class<?>, q<Set<?>>> c;

  /**
   * Creates a new container with the provided components.
   */
  public l(Executor executor, Iterable<h_2> componentRegistrars, d_2<?>... eagerComponents) {
    this.a = new HashMap<>();
    this.b = new HashMap<>();
    this.c = new HashMap<>();
    this.d = new p(executor);

    List<d_2<?>>  components = new ArrayList<>();
    // Registers the event bus under p and both event interfaces, ahead of every registrar's
    // components.
    components.add(d_2.a(d, p.class, com.google.firebase.d.d_2.class, com.google.firebase.d.c_2.class));

    for (h_2 registrar : componentRegistrars) {
      components.addAll(registrar.getComponents());
    }

    // Eager components join the list before m.a, so it checks the complete list before any
    // provider exists.
    Collections.addAll(components, eagerComponents);
    m.a(components);

    for (d_2<?> component : components) {
      // One q per component; both lookup maps share these same wrappers.
      a.put(component, new q(i_2.a(this, component)));
    }

    // a() fills the single-value map and checks required dependencies; b() then builds set
    // providers from the other components.
    a();
    b();
  }

  /**
   * Returns a dependency provider for a specific type if there is one available.
   */
  @Override
  public <T> com.google.firebase.e.a_2<T> c(Class<T> anInterface) {
    com.google.android.gms.common.internal.r.a(anInterface, "Null interface requested.");

    // Returns null when no component with g() true provides the interface.
    return (com.google.firebase.e.a_2) b.get(anInterface);
  }

  /**
   * Returns a dependency provider for a set of a specific type, or an empty-set provider.
   */
  @Override
  public <T> com.google.firebase.e.a_2<Set<T>> d(Class<T> anInterface) {
    q<Set<?>> provider = c.get(anInterface);
    if (provider != null) {
      return (com.google.firebase.e.a_2) provider;
    }

    return (com.google.firebase.e.a_2<Set<T>>) (com.google.firebase.e.a_2) e;
  }

  /**
   * Groups components whose g() is false by each interface they provide, giving one set provider
   * per interface.
   */
  private void b() {
    Map<Class<?>, Set<com.google.firebase.e.a_2<?>>> setProviders = new HashMap<>();
    for (Map.Entry<d_2<?>, q<?>> entry : a.entrySet()) {
      d_2<?> component = entry.getKey();
      if (component.g()) {
        continue;
      }

      q<?> provider = entry.getValue();
      for (Class<?> anInterface : component.c()) {
        if (!setProviders.containsKey(anInterface)) {
          setProviders.put(anInterface, new HashSet<com.google.firebase.e.a_2<?>>());
        }

        setProviders.get(anInterface).add(provider);
      }
    }

    for (Map.Entry<Class<?>, Set<com.google.firebase.e.a_2<?>>> entry : setProviders.entrySet()) {
      Set<com.google.firebase.e.a_2<?>> value = entry.getValue();
      c.put(entry.getKey(), new q(j_2.a(value)));
    }
  }

  /**
   * When two components list the same interface, whichever the HashMap iterates last replaces the
   * other.
   */
  private void a() {
    for (Map.Entry<d_2<?>, q<?>> entry : a.entrySet()) {
      d_2<?> component = entry.getKey();
      if (!component.g()) {
        continue;
      }
      q<?> provider = entry.getValue();
      for (Class<?> anInterface : component.c()) {
        b.put(anInterface, provider);
      }
    }
    c();
  }

  /**
   * Only single-value providers satisfy a dependency whose c() is true; set providers never do.
   */
  private void c() {
    for (d_2<?> component : a.keySet()) {
      for (n dependency : component.a()) {
        if (dependency.c() && !b.containsKey(dependency.a())) {
          throw new MissingDependencyException(String.format("Unsatisfied dependency for component %s: %s", component, dependency.a()));
        }
      }
    }
  }

  /**
   * Initializes the components that ask for eager initialization, then delivers the events
   * that were published before.
   *
   * @param eagerInDefaultApp whether components that are eager only in the default app
   * should be initialized too.
   */
  public void a(boolean eagerInDefaultApp) {
    for (Map.Entry<d_2<?>, q<?>> entry : a.entrySet()) {
      d_2<?> component = entry.getKey();
      q<?> lazy = entry.getValue();
      // e() components always start here; f() components only when eagerInDefaultApp is true.
      if (component.e() || (component.f() && eagerInDefaultApp)) {
        // Ensure components marked eager are initialized.
        lazy.get();
      }
    }

    // Queued events go out only after eager components exist, so handlers they subscribed can
    // receive them.
    d.a();
  }
}
