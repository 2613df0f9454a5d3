/*
 * Checks that RemoteConfig's hint cost, per-Earnable rewards, cross-promo flag and rated languages
 * start from built-in values and then follow a config/remote document served through Firestore,
 * read for the current language. The serve helper writes the JSON, runs the device, asks
 * ServerConfig to refresh and runs again, so the new values are in place before the singleton is
 * read. A missing language takes the English entry, or the built-in value if there is none, and
 * keys left out of a later document keep their earlier value. The last step relaunches with
 * changed stored settings and checks the hint cost they produce.
 */
package com.jalbevio.wordsnack;

import static org.junit.Assert.*;

import com.badlogic.gdx.Preferences;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.jalbevio.commons.ServerConfig;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.server.firebase.firestore.Firestore;
import com.jalbevio.commons.storage.StorageManager;
import com.jalbevio.wordsnack.billing.Earnable;

import device.Device;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
  private Device device;

  @After
  public void clearServer() {
    // Clears the served data after each test, so a document written in one test cannot change the
    // values read in the next.
    FirebaseFirestore.resetForTest();
  }

  @SuppressWarnings("unchecked")
  private RemoteConfig serve(String json) {
    // Gson reads the lenient JSON, with its unquoted keys, into a Map whose numbers are Doubles;
    // the write callback ignores the result.
    Firestore.getDatabase().document("config/remote").set((Map<String, Object>) new Gson().fromJson(json, Map.class), e -> {
    });
    // The first run lets the write land and the second lets the refreshed fetch be applied;
    // reading in between would still return the old values.
    device.run(0.1f);
    ServerConfig.getInstance().refresh();
    device.run(0.1f);
    return RemoteConfig.getInstance();
  }

  private void assertRules(RemoteConfig config, Language language, int hintCost, int shareReward, boolean crossPromo) {
    // The language is set first because every getter below answers for the current language.
    Localization.getInstance().setLanguage(language);
    assertEquals(hintCost, config.getHintCost());
    assertEquals(shareReward, config.getReward(Earnable.Share));
    assertEquals(crossPromo, config.shouldShowCrossPromo());
  }

  @Test
  public void rulesFollowLanguageServerAndSettings() {
    device = Device.start();
    RemoteConfig config = RemoteConfig.getInstance();
    // Built-in Danish values: hint 120, share 50, no cross-promo; rating is rewarded in English
    // but not in Danish.
    assertRules(config, Language.DANISH, 120, 50, false);
    assertFalse(config.shouldRewardRateInLanguage("da"));
    assertTrue(config.shouldRewardRateInLanguage("en"));
    // Indexed by ordinal, so the array must follow Earnable's declaration order and have one entry
    // per value, or the loop throws.
    int[] rewards = {100, 10, 160, 50, 5, 5};
    for (Earnable type : Earnable.values()) assertEquals(rewards[type.ordinal()], config.getReward(type));
    assertEquals(0, config.getReward(null));

    // Danish takes its own entries (90.5 is read as 90, share 80, cross-promo on), while English
    // takes hint 100 and keeps the built-in share of 50.
    config = serve("{hintPrice:{da:90.5,en:100},shareRewards:{da:80},crossPromoLanguages:[da],starLetterReward:9}");
    assertEquals(9, config.getReward(Earnable.StarLetter));
    assertRules(config, Language.DANISH, 90, 80, true);
    assertRules(config, Language.ENGLISH, 100, 50, false);
    // The new document has no da or en hint price, so both languages fall back to 120; Danish
    // share takes the en value of 60; the cross-promo list is left out, so Danish keeps true.
    config = serve("{hintPrice:{nl:1},shareRewards:{en:60}}");
    assertRules(config, Language.ENGLISH, 120, 60, false);
    assertRules(config, Language.DANISH, 120, 60, true);

    Preferences prefs = StorageManager.getInstance().getPreferences();
    prefs.remove("legacy_hint_cost");
    prefs.putString("progress", "{}");
    prefs.flush();
    // With legacy_hint_cost removed and empty progress stored, the relaunched app reports a hint
    // cost of 70.
    device = Device.start();
    assertEquals(70, RemoteConfig.getInstance().getHintCost());
  }
}
