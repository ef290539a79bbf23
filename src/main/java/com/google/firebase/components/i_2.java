package com.google.firebase.components;

/**
 * Provider that builds a component's instance through the component's factory.
 */
final class i_2<T> implements com.google.firebase.e.a_2<T> {

  /**
   * Static entry point, so l can build the provider without reaching the private constructor.
   */
  public static com.google.firebase.e.a_2 a(l container, d_2 component) {
    return new i_2(container, component);
  }

  private final l a;
  private final d_2<T> b;

  private i_2(l container, d_2<T> component) {
    this.a = container;
    this.b = component;
  }

  @Override
  public T get() {
    // Runs the factory on every call, passing an r built from this component and container.
    return b.b().a(new r(b, a));
  }
}
