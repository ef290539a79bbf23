package com.google.firebase.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public class ComponentContainerImpl extends AbstractComponentContainer {
  /**
   * Fallback that setOfProvider returns for interfaces no set-contributing component provides.
   */
  private static final com.google.firebase.inject.Provider<Set<Object>> EMPTY_PROVIDER = () -> Collections.emptySet();
  private final Map<Component<?>, Lazy<?>> lazyComponents;
  private final Map<Class<?>, Lazy<?>> lazyInstanceMap;
  private final ComponentEventBus eventBus;
  private final Map<Class<?>, Lazy<Set<?>>> lazySetMap;

  /**
   * Creates a new container with the provided components.
   */
  public ComponentContainerImpl(Executor executor, Iterable<ComponentRegistrar> componentRegistrars, Component<?>... eagerComponents) {
    this.lazyComponents = new HashMap<>();
    this.lazyInstanceMap = new HashMap<>();
    this.lazySetMap = new HashMap<>();
    this.eventBus = new ComponentEventBus(executor);

    List<Component<?>>  components = new ArrayList<>();
    // Registers the event bus under ComponentEventBus and both event interfaces, ahead of every registrar's
    // components.
    components.add(Component.of(eventBus, ComponentEventBus.class, com.google.firebase.events.Subscriber.class, com.google.firebase.events.Publisher.class));

    for (ComponentRegistrar registrar : componentRegistrars) {
      components.addAll(registrar.getComponents());
    }

    // Eager components join the list before CycleDetector.detect, so it checks the complete list before any
    // provider exists.
    Collections.addAll(components, eagerComponents);
    CycleDetector.detect(components);

    for (Component<?> component : components) {
      // One Lazy per component; both lookup maps share these same wrappers.
      lazyComponents.put(component, new Lazy(ComponentFactoryProvider.of(this, component)));
    }

    // processInstanceComponents() fills the single-value map and checks required dependencies;
    // processSetComponents() then builds set providers from the other components.
    processInstanceComponents();
    processSetComponents();
  }

  /**
   * Returns a dependency provider for a specific type if there is one available.
   */
  @Override
  public <T> com.google.firebase.inject.Provider<T> getProvider(Class<T> anInterface) {
    com.google.android.gms.common.internal.Preconditions.checkNotNull(anInterface, "Null interface requested.");

    // Returns null when no component with isValue() true provides the interface.
    return (com.google.firebase.inject.Provider) lazyInstanceMap.get(anInterface);
  }

  /**
   * Returns a dependency provider for a set of a specific type, or an empty-set provider.
   */
  @Override
  public <T> com.google.firebase.inject.Provider<Set<T>> setOfProvider(Class<T> anInterface) {
    Lazy<Set<?>> provider = lazySetMap.get(anInterface);
    if (provider != null) {
      return (com.google.firebase.inject.Provider) provider;
    }

    return (com.google.firebase.inject.Provider<Set<T>>) (com.google.firebase.inject.Provider) EMPTY_PROVIDER;
  }

  /**
   * Groups components whose isValue() is false by each interface they provide, giving one set provider
   * per interface.
   */
  private void processSetComponents() {
    Map<Class<?>, Set<com.google.firebase.inject.Provider<?>>> setProviders = new HashMap<>();
    for (Map.Entry<Component<?>, Lazy<?>> entry : lazyComponents.entrySet()) {
      Component<?> component = entry.getKey();
      if (component.isValue()) {
        continue;
      }

      Lazy<?> provider = entry.getValue();
      for (Class<?> anInterface : component.getProvidedInterfaces()) {
        if (!setProviders.containsKey(anInterface)) {
          setProviders.put(anInterface, new HashSet<com.google.firebase.inject.Provider<?>>());
        }

        setProviders.get(anInterface).add(provider);
      }
    }

    for (Map.Entry<Class<?>, Set<com.google.firebase.inject.Provider<?>>> entry : setProviders.entrySet()) {
      Set<com.google.firebase.inject.Provider<?>> value = entry.getValue();
      lazySetMap.put(entry.getKey(), new Lazy(ComponentSetProvider.of(value)));
    }
  }

  /**
   * When two components list the same interface, whichever the HashMap iterates last replaces the
   * other.
   */
  private void processInstanceComponents() {
    for (Map.Entry<Component<?>, Lazy<?>> entry : lazyComponents.entrySet()) {
      Component<?> component = entry.getKey();
      if (!component.isValue()) {
        continue;
      }
      Lazy<?> provider = entry.getValue();
      for (Class<?> anInterface : component.getProvidedInterfaces()) {
        lazyInstanceMap.put(anInterface, provider);
      }
    }
    validateDependencies();
  }

  /**
   * Only single-value providers satisfy a dependency whose isRequired() is true; set providers never do.
   */
  private void validateDependencies() {
    for (Component<?> component : lazyComponents.keySet()) {
      for (Dependency dependency : component.getDependencies()) {
        if (dependency.isRequired() && !lazyInstanceMap.containsKey(dependency.getInterface())) {
          throw new MissingDependencyException(String.format("Unsatisfied dependency for component %s: %s", component, dependency.getInterface()));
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
  public void initializeEagerComponents(boolean eagerInDefaultApp) {
    for (Map.Entry<Component<?>, Lazy<?>> entry : lazyComponents.entrySet()) {
      Component<?> component = entry.getKey();
      Lazy<?> lazy = entry.getValue();
      // isAlwaysEager() components always start here; isEagerInDefaultApp() components only when eagerInDefaultApp is true.
      if (component.isAlwaysEager() || (component.isEagerInDefaultApp() && eagerInDefaultApp)) {
        // Ensure components marked eager are initialized.
        lazy.get();
      }
    }

    // Queued events go out only after eager components exist, so handlers they subscribed can
    // receive them.
    eventBus.enablePublishingAndFlushPending();
  }
}
