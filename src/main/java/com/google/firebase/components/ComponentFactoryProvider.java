package com.google.firebase.components;

/**
 * Provider that builds a component's instance through the component's factory.
 */
final class ComponentFactoryProvider<T> implements com.google.firebase.inject.Provider<T> {

  /**
   * Static entry point, so ComponentContainerImpl can build the provider without reaching the private constructor.
   */
  public static com.google.firebase.inject.Provider of(ComponentContainerImpl container, Component component) {
    return new ComponentFactoryProvider(container, component);
  }

  private final ComponentContainerImpl container;
  private final Component<T> component;

  private ComponentFactoryProvider(ComponentContainerImpl container, Component<T> component) {
    this.container = container;
    this.component = component;
  }

  @Override
  public T get() {
    // Runs the factory on every call, passing a RestrictedComponentContainer built from this component and container.
    return component.getFactory().create(new RestrictedComponentContainer(component, container));
  }
}
