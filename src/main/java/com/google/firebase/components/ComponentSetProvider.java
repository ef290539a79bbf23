/*
 * Merges several providers into one provider of a set. Each get() asks every wrapped provider for
 * its value and returns the results together as an unmodifiable set.
 */
package com.google.firebase.components;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Provider that provides a set of provided dependencies.
 */
final class ComponentSetProvider<T> implements com.google.firebase.inject.Provider<Set<T>> {

  public static com.google.firebase.inject.Provider of(Set set) {
    return new ComponentSetProvider(set);
  }

  private final Set<com.google.firebase.inject.Provider<T>> providers;

  private ComponentSetProvider(Set<com.google.firebase.inject.Provider<T>> providers) {
    this.providers = providers;
  }

  @Override
  public Set<T> get() {
    // A new HashSet is built on every call, so two providers that return equal values end up as
    // one element.
    Set<T> result = new HashSet<>();
    for (com.google.firebase.inject.Provider<T> provider : providers) {
      result.add(provider.get());
    }

    return Collections.unmodifiableSet(result);
  }
}
