/*
 * Stand-in for the maker's framework class com.selsadex.afx.ExpertFactory, written from this project's
 * callers.
 */
package com.selsadex.afx;

import java.lang.reflect.Constructor;

/**
 * Creates instances of a class named at construction through its declared no-argument
 * constructor. A subclass in the class's own package overrides newInstanceImpl to reach a
 * constructor that is not public.
 */
public class ExpertFactory implements IFactory {
  protected Constructor constructor;

  public ExpertFactory(final String className) {
    final String name = (className != null) ? className : getDefaultClassName();
    try {
      constructor = Class.forName(name).getDeclaredConstructor();
    } catch (Exception e) {
      throw new IllegalArgumentException("No class to create: " + name, e);
    }
  }

  protected String getDefaultClassName() {
    return null;
  }

  protected Object newInstanceImpl() throws Exception {
    return constructor.newInstance();
  }

  public Object create() {
    try {
      return newInstanceImpl();
    } catch (Exception e) {
      throw new IllegalStateException("Cannot create " + constructor.getName(), e);
    }
  }
}
