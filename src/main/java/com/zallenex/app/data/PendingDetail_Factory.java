/*
 * Supplies new PendingDetail objects to Dagger through one shared factory instance, and each get
 * call builds a fresh PendingDetail rather than reusing one.
 */
package com.zallenex.app.data;

import dagger.internal.Factory;

public final class PendingDetail_Factory implements Factory<PendingDetail> {
  @Override
  public PendingDetail get() {
    return newInstance();
  }

  public static PendingDetail_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PendingDetail newInstance() {
    return new PendingDetail();
  }

  private static final class InstanceHolder {
    static final PendingDetail_Factory INSTANCE = new PendingDetail_Factory();
  }
}
