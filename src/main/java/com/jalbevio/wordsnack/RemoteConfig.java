/*
 * Holds the game's tunable values: ad pacing, rewards, hint prices, share timing and feature
 * flags. Each value starts at the default written here and is handed out through the ServerConfig
 * singleton, cast to this type. Language-dependent values look up the current Localization
 * language code, then fall back to the map's "en" entry, then to the built-in "en" default.
 * Building the instance first runs the Settings legacy check that getHintCost later consults.
 */
package com.jalbevio.wordsnack;

import com.jalbevio.commons.ServerConfig;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.wordsnack.billing.Earnable;
import com.jalbevio.wordsnack.status.Settings;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

@SuppressWarnings({"unused", "MismatchedReadAndWriteOfArray"})
public final class RemoteConfig extends ServerConfig {
  // Built-in per-language values keyed by language code. Each instance starts from a copy of
  // these, and their "en" entries are the last fallback in getHintCost and getReward.
  private static final Map<String, Double> DEFAULT_HINT_PRICES = new HashMap<>();
  private static final Map<String, Double> DEFAULT_SHARE_REWARDS = new HashMap<>();

  static {
    DEFAULT_HINT_PRICES.put("en", 120.0d);
    DEFAULT_HINT_PRICES.put("be", 70.0d);
    DEFAULT_HINT_PRICES.put("bg", 70.0d);
    DEFAULT_HINT_PRICES.put("bs", 70.0d);
    DEFAULT_HINT_PRICES.put("cs", 70.0d);
    DEFAULT_HINT_PRICES.put("el", 70.0d);
    DEFAULT_HINT_PRICES.put("et", 70.0d);
    DEFAULT_HINT_PRICES.put("hr", 70.0d);
    DEFAULT_HINT_PRICES.put("hu", 70.0d);
    DEFAULT_HINT_PRICES.put("id", 70.0d);
    DEFAULT_HINT_PRICES.put("lt", 50.0d);
    DEFAULT_HINT_PRICES.put("lv", 70.0d);
    DEFAULT_HINT_PRICES.put("pl", 100.0d);
    DEFAULT_HINT_PRICES.put("ro", 70.0d);
    DEFAULT_HINT_PRICES.put("ru", 80.0d);
    DEFAULT_HINT_PRICES.put("sk", 70.0d);
    DEFAULT_HINT_PRICES.put("sl", 80.0d);
    DEFAULT_HINT_PRICES.put("sr", 70.0d);
    DEFAULT_HINT_PRICES.put("tr", 70.0d);
    DEFAULT_HINT_PRICES.put("uk", 70.0d);

    DEFAULT_SHARE_REWARDS.put("en", 50.0d);
    DEFAULT_SHARE_REWARDS.put("nl", 70.0d);
  }

  private String appShareToken;
  private int[] interstitialAdFrequencies = new int[]{7, 3, 15, 2, 20, 1};
  private int firstBannerLevel = 1;
  private int maxVideoWatchesPerDay = 3;
  private float resumeAdPauseTime = 600.0F;

  // This is a copy, so changes to this map never reach DEFAULT_HINT_PRICES and the final fallback
  // keeps its value.
  private Map<String, Double> hintPrice = new HashMap<>(DEFAULT_HINT_PRICES);

  private int starLetterReward = 5;
  private int rateReward = 160;
  private int inviteReward = 10;
  private Map<String, Double> shareRewards = new HashMap<>(DEFAULT_SHARE_REWARDS);
  private int likeFanpageReward = 100;
  private int videoReward = 5;
  private long shareWaitTime = 43200000L;
  // Language codes for which shouldRewardRateInLanguage returns false.
  private String[] noRateReward = {"csk", "da", "hu", "nl", "ro"};
  private String[] crossPromoLanguages = {
      "bg", "bs", "cs", "el", "et", "hr", "hu", "in", "is", "lt", "lv", "ro",
      "sl", "sk", "sr", "tr", "uk"};

  private boolean showShareDialog = true;
  private boolean verifyTransactions = true;

  private RemoteConfig() {
    Settings.getInstance().checkLegacy();
  }

  // The cast throws ClassCastException if ServerConfig.getInstance() returns a ServerConfig of
  // another type.
  public static RemoteConfig getInstance() {
    return (RemoteConfig) ServerConfig.getInstance();
  }

  public String getAppShareToken() {
    return appShareToken;
  }

  public int getFirstBannerLevel() {
    return firstBannerLevel;
  }

  // The cost is resolved in this order: the legacy-hint flag gives 70; otherwise the current
  // language's entry; otherwise hintPrice's "en" entry; otherwise the built-in 120. With unchanged
  // maps, "pl" gives 100, and "fr", which has no entry, gives 120. The containsKey check plus the
  // null check also covers a code mapped to null, and intValue truncates, so 99.9 becomes 99.
  public int getHintCost() {
    if (Settings.getInstance().isUsingLegacyHintCost()) {
      return 70;
    }

    final Language lang = Localization.getInstance().getLanguage();
    if (hintPrice.containsKey(lang.getCode())) {
      final Double price = hintPrice.get(lang.getCode());
      if (price != null) {
        return price.intValue();
      }
    }

    final Double price = hintPrice.get("en");
    if (price != null) {
      return price.intValue();
    }
    return DEFAULT_HINT_PRICES.get("en").intValue();
  }

  public int[] getInterstitialAdFrequencies() {
    return interstitialAdFrequencies;
  }

  public int getMaxVideoWatchesPerDay() {
    return maxVideoWatchesPerDay;
  }

  public double getResumeAdPauseTime() {
    return resumeAdPauseTime;
  }

  // Null and unlisted types earn 0, and the other listed types return their single field. Share
  // uses the same fallback chain as getHintCost over shareRewards: with unchanged maps, "nl" gives
  // 70 and "de" falls back to 50.
  public int getReward(Earnable type) {
    if (type == null) {
      return 0;
    }

    switch (type) {
      case Fanpage:
        return likeFanpageReward;
      case Invite:
        return inviteReward;
      case Rate:
        return rateReward;
      case Share:
        final Language lang = Localization.getInstance().getLanguage();
        if (shareRewards.containsKey(lang.getCode())) {
          final Double reward = shareRewards.get(lang.getCode());
          if (reward != null) {
            return reward.intValue();
          }
        }

        final Double reward = shareRewards.get("en");
        if (reward != null) {
          return reward.intValue();
        }
        return DEFAULT_SHARE_REWARDS.get("en").intValue();
      case StarLetter:
        return starLetterReward;
      case Video:
        return videoReward;
      default:
        return 0;
    }
  }

  public long getShareWaitTime() {
    return shareWaitTime;
  }

  // Returns true for every code not in noRateReward, so with the defaults "da" gives false and
  // "en" gives true.
  public boolean shouldRewardRateInLanguage(String language) {
    return !ArrayUtils.contains(noRateReward, language);
  }

  public boolean shouldShowCrossPromo() {
    return ArrayUtils.contains(crossPromoLanguages, Localization.getInstance().getLanguage().getCode());
  }

  public boolean shouldShowShareDialog() {
    return showShareDialog;
  }

  public boolean shouldVerifyTransactions() {
    return verifyTransactions;
  }
}
