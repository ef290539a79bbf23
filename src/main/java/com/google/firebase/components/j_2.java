package com.google.firebase.components;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Provider that provides a set of provided dependencies.
 */
final class j_2<T> implements com.google.firebase.inject.Provider<Set<T>> {

  public static com.google.firebase.inject.Provider a(Set set) {
    return new j_2(set);
  }

  private final Set<com.google.firebase.inject.Provider<T>> a;

  private j_2(Set<com.google.firebase.inject.Provider<T>> providers) {
    this.a = providers;
  }

  @Override
  public Set<T> get() {
    // A HashSet, so providers returning equal instances collapse into one element.
    Set<T> result = new HashSet<>();
    for (com.google.firebase.inject.Provider<T> provider : a) {
      result.add(provider.get());
    }

    // Read-only view; callers cannot change the returned set.
    return Collections.unmodifiableSet(result);
  }
}
