/*
 * Hands Dagger new OsmRoutingProvider objects through one lazily created shared factory; the
 * provider needs no dependencies, and every get call constructs a fresh one.
 */
package com.zallenex.app.data.routing;

import dagger.internal.Factory;

public final class OsmRoutingProvider_Factory implements Factory<OsmRoutingProvider> {
  @Override
  public OsmRoutingProvider get() {
    return newInstance();
  }

  public static OsmRoutingProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OsmRoutingProvider newInstance() {
    return new OsmRoutingProvider();
  }

  private static final class InstanceHolder {
    static final OsmRoutingProvider_Factory INSTANCE = new OsmRoutingProvider_Factory();
  }
}
