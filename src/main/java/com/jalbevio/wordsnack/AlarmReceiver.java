/*
 * Supplies the shared alarm base class with the activity it launches and the drawable it uses as
 * its icon.
 */
package com.jalbevio.wordsnack;

import com.jalbevio.commons.notifications.CommonsAlarm;
import com.jalbevio.wordsnack.da.R;

public class AlarmReceiver extends CommonsAlarm {
  @Override
  public Class<?> getLauncherClass() {
    return AndroidLauncher.class;
  }

  @Override
  public int getIcon() {
    return R.drawable.ic_launcher;
  }
}
