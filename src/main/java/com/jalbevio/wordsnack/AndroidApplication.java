/*
 * Application class that calls Bootstrap.attach on itself during context attachment, only after
 * the superclass has attached the base context.
 */
package com.jalbevio.wordsnack;

import android.content.Context;

import com.jalbevio.commons.AndroidCommonsApplication;

import p0.Bootstrap;

public class AndroidApplication extends AndroidCommonsApplication {
  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    Bootstrap.attach(this);
  }
}
