package com.google.firebase.components;

/**
 * Provider that builds a component's instance through the component's factory.
 */
final class i_2<T> implements com.google.firebase.inject.Provider<T> {

  /**
   * Static entry point, so l can build the provider without reaching the private constructor.
   */
  public static com.google.firebase.inject.Provider a(l container, Component component) {
    return new i_2(container, component);
  }

  private final l a;
  private final Component<T> b;

  private i_2(l container, Component<T> component) {
    this.a = container;
    this.b = component;
  }

  @Override
  public T get() {
    // Runs the factory on every call, passing a RestrictedComponentContainer built from this component and container.
    return b.getFactory().create(new RestrictedComponentContainer(b, a));
  }
}
