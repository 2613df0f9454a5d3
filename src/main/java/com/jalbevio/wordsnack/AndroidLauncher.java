/*
 * Android entry activity. It shows a splash drawable behind the game view until the render thread
 * first runs posted work. It also extends the base class's singleton reset to the game's own
 * managers and state holders.
 */
package com.jalbevio.wordsnack;

import android.os.Bundle;

import com.jalbevio.commons.AndroidCommonsLauncher;
import com.jalbevio.wordsnack.ads.AdManager;
import com.jalbevio.wordsnack.billing.ShopManager;
import com.jalbevio.wordsnack.billing.TransactionList;
import com.jalbevio.wordsnack.da.R;
import com.jalbevio.wordsnack.level.LevelManager;
import com.jalbevio.wordsnack.social.SocialManager;
import com.jalbevio.wordsnack.status.PlayerStatus;
import com.jalbevio.wordsnack.status.Settings;
import com.badlogic.gdx.Gdx;

public class AndroidLauncher extends AndroidCommonsLauncher {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    graphics.getView().setBackgroundResource(R.drawable.splash);
    // Clear the splash background once the first frame has been rendered
    Gdx.app.postRunnable(() -> runOnUiThread(() -> {
      graphics.getView().setBackgroundResource(0);
    }));
  }

  @Override
  protected void resetSingletons() {
    super.resetSingletons();

    // These are reset on top of the superclass's singletons, so any new game-level singleton needs
    // its own line here.
    resetSingleton(AdManager.class);
    resetSingleton(ShopManager.class);
    resetSingleton(TransactionList.class);
    resetSingleton(LevelManager.class);
    resetSingleton(SocialManager.class);
    resetSingleton(PlayerStatus.class);
    resetSingleton(Settings.class);
  }
}
