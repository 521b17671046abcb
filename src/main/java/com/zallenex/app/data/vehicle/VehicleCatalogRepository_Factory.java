/*
 * Gives Dagger new VehicleCatalogRepository objects, with the factory itself held as a single
 * instance in a nested class created on first use, while get builds a new repository each time.
 */
package com.zallenex.app.data.vehicle;

import dagger.internal.Factory;

public final class VehicleCatalogRepository_Factory implements Factory<VehicleCatalogRepository> {
  @Override
  public VehicleCatalogRepository get() {
    return newInstance();
  }

  public static VehicleCatalogRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static VehicleCatalogRepository newInstance() {
    return new VehicleCatalogRepository();
  }

  private static final class InstanceHolder {
    static final VehicleCatalogRepository_Factory INSTANCE = new VehicleCatalogRepository_Factory();
  }
}
