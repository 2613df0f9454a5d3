/*
 * Game entry point built on CommonsGame. create() first settles the consent status, then wires the
 * ad and shop managers, the coupon callback, the screens, the store and account syncing, and shows
 * the splash screen. When the splash completes it calls start(), which builds the skin, fonts,
 * navigation bar, dialogs, localization and music, then picks the start or game screen. Privacy
 * consent gates install tracking, ad setup and authentication, whether at launch or later through
 * the consent listener. Consent also gates scheduling notifications on pause and cancelling them
 * on resume.
 */
package com.jalbevio.wordsnack;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.CommonsGame;
import com.jalbevio.commons.account.AccountManager;
import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.billing.Coupon;
import com.jalbevio.commons.billing.CouponManager;
import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.privacy.ConsentStatus;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.Navigation;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.screens.Transition;
import com.jalbevio.commons.util.AppInstallTracker;
import com.jalbevio.wordsnack.ads.AdManager;
import com.jalbevio.wordsnack.billing.ShopManager;
import com.jalbevio.wordsnack.level.LevelManager;
import com.jalbevio.wordsnack.localization.GraphicsLocalizer;
import com.jalbevio.wordsnack.localization.L;
import com.jalbevio.wordsnack.notifications.PushNotifications;
import com.jalbevio.wordsnack.scene.GameNotificationPopup;
import com.jalbevio.wordsnack.scene.StatusBar;
import com.jalbevio.wordsnack.scene.dialogs.AdOptionsDialog;
import com.jalbevio.wordsnack.scene.dialogs.AlertDialog;
import com.jalbevio.wordsnack.scene.dialogs.DailyBonusDialog;
import com.jalbevio.wordsnack.scene.dialogs.FreeCoinsDialog;
import com.jalbevio.wordsnack.scene.dialogs.GameCompletionDialog;
import com.jalbevio.wordsnack.scene.dialogs.LanguageSelectDialog;
import com.jalbevio.wordsnack.scene.dialogs.PrivacyConsentDialog;
import com.jalbevio.wordsnack.scene.dialogs.RateDialog;
import com.jalbevio.wordsnack.scene.dialogs.SettingsDialog;
import com.jalbevio.wordsnack.scene.dialogs.ShareDialog;
import com.jalbevio.wordsnack.scene.dialogs.ShopDialog;
import com.jalbevio.wordsnack.scene.dialogs.TutorialDialog;
import com.jalbevio.wordsnack.screens.SplashScreen;
import com.jalbevio.wordsnack.screens.StartScreen;
import com.jalbevio.wordsnack.screens.game.GameScreen;
import com.jalbevio.wordsnack.status.LevelProgress;
import com.jalbevio.wordsnack.status.PlayerStatus;
import com.jalbevio.wordsnack.status.Settings;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public class WordGame extends CommonsGame {
    /**
     * Field names handed to AccountManager in create(), before any authenticate call.
     */
    private static final String[] ACCOUNT_SYNC_FIELDS = new String[]{
            "login",
            "randomSeed",
            "premium",
            "facebookId",
            "appleId",
            "appVersion",
            "progress"
    };

    /**
     * Maps several type aliases onto three effects and applies whatever value coupon.getNewValue
     * derives from the current one. The long result is narrowed by an int cast, which keeps only
     * its low 32 bits. An unrecognised type matches no case, so no state changes and no
     * notification is shown.
     */
    private void handleCoupon(Coupon coupon) {
        String message = null;
        AppNotification.NotificationType type = null;
        switch (coupon.getType()) {
            case "adfree":
            case "adsfree":
            case "premium":
            case "a":
            case "p":
            // Premium aliases set credits like a credits coupon but also remove ads, and they
            // refresh the shop dialog only when it is on screen.
            case "ads": {
                final long after = coupon.getNewValue(PlayerStatus.getInstance().getAvailableCredits());
                PlayerStatus.getInstance().setCredits((int) after);
                AdManager.getInstance().removeAds();

                final ShopDialog dialog = DialogManager.getInstance().getDialog(ShopDialog.class);
                if (dialog.isShown()) {
                    dialog.update();
                }

                type = AppNotification.NotificationType.Credits;
                message = L.loc("notification.coupon.success.premium", after);
                break;
            }
            // The cast assumes the navigation bar is the StatusBar installed in start(), so this
            // branch relies on start() having already run. Settings is hidden so the level change
            // is visible.
            case "l":
            case "lvl":
            case "level":
                final LevelProgress progress = PlayerStatus.getInstance().getLevelProgress();
                final int level = (int) coupon.getNewValue(progress.level());

                progress.setLevel(level);
                ((StatusBar) Navigation.getInstance().getNavigationBar()).showLevelCompleteAnimation(level);
                DialogManager.getInstance().hideDialog(SettingsDialog.class);

                type = AppNotification.NotificationType.Info;
                message = L.loc("notification.coupon.success.level", level);
                break;
            case "c":
            case "coins":
            case "hints":
            case "credits": {
                final long after = coupon.getNewValue(PlayerStatus.getInstance().getAvailableCredits());
                PlayerStatus.getInstance().setCredits((int) after);

                type = AppNotification.NotificationType.Credits;
                message = L.loc("notification.coupon.success.credits", after);
                break;
            }
        }

        // Both values stay null unless a case matched.
        if (type != null && message != null) {
            NotificationUtils.showNotification(type, message);
        }
    }

    /**
     * Returns early when there is no Unity Ads config or the tracker reports a prior install. It
     * also returns on any platform other than iOS or Android, or when that platform's id is
     * missing. Otherwise it registers one network with that game id and tracks. It is reached both
     * from create() and from the consent listener.
     */
    private void trackInstall() {
        final AppConfig.SingleIdConfig unityAds = AppConfig.getInstance().getUnityAdsConfig();
        if (unityAds == null || AppInstallTracker.getInstance().hasTracked()) {
            return;
        }

        final String gameId;
        if (Gdx.app.getType() == Application.ApplicationType.iOS && unityAds.ios != null
                && unityAds.ios.id != null) {
            gameId = unityAds.ios.id;
        } else if (Gdx.app.getType() == Application.ApplicationType.Android && unityAds.android != null
                && unityAds.android.id != null) {
            gameId = unityAds.android.id;
        } else {
            // No game id for this platform
            return;
        }

        AppInstallTracker.getInstance().setConfiguration(new AppInstallTracker.Configuration()
                .addNetwork("unityads", "gameId", gameId));
        AppInstallTracker.getInstance().trackInstall();
    }

    @Override
    public void create() {
        // Where consent is not required and no ads choice is stored, consent is raised to
        // PERSONALIZED_ADS before super.create(), so the base setup already sees that status. A
        // stored ads choice is kept.
        if (PrivacyManager.getInstance().hasConsent()
                && PrivacyManager.getInstance().getConsentStatus() == ConsentStatus.NONE) {
            PrivacyManager.getInstance().setConsentStatus(ConsentStatus.PERSONALIZED_ADS);
        }

        super.create();

        registerManager(AdManager.getInstance());

        PushNotifications.registerNotificationHandler();
        Localization.getInstance().registerLocalizable(LevelManager.getInstance());

        // Coupons redeemed from now on are routed to handleCoupon.
        CouponManager.getInstance().setCallback(this::handleCoupon);

        ScreenManager.getInstance().setScreenHandler(this);
        ScreenManager.getInstance().registerScreens(SplashScreen.class, StartScreen.class, GameScreen.class);
        // Skin, dialogs and the first real screen are built only when the splash screen reports
        // completion and calls start().
        ScreenManager.getInstance().getScreen(SplashScreen.class).setCompletionHandler(this::start);
        ScreenManager.getInstance().setActiveScreen(SplashScreen.class);
        registerManager(ShopManager.getInstance());
        ShopManager.getInstance().setupStore();

        AccountManager.getInstance().setSyncFields(ACCOUNT_SYNC_FIELDS);
        // When consent is already present, the setup runs now; otherwise it waits for the listener
        // below.
        if (PrivacyManager.getInstance().hasConsent()) {
            trackInstall();
            AdManager.getInstance().setup();
            AccountManager.getInstance().authenticate();
        }

        PrivacyManager.getInstance().setConsentChangeListener(consentStatus -> {
            // Same setup as above once consent is given or not required
            if (consentStatus == ConsentStatus.NONE && PrivacyManager.getInstance().isConsentRequired()) {
                return;
            }

            trackInstall();
            AdManager.getInstance().setup();
            AccountManager.getInstance().authenticate();
        });
        PrivacyManager.getInstance().setup();

        GraphicsLocalizer.reset();
    }

    /**
     * Runs the same store setup that create() already performs.
     */
    @Override
    public void init() {
        ShopManager.getInstance().setupStore();
    }

    /**
     * Notifications are scheduled when the app is paused and cancelled on resume, and only with
     * consent.
     */
    @Override
    public void pause() {
        super.pause();

        if (PrivacyManager.getInstance().hasConsent()) {
            PushNotifications.scheduleNotifications();
        }
    }

    @Override
    public void resume() {
        super.resume();

        if (PrivacyManager.getInstance().hasConsent()) {
            PushNotifications.cancelAllNotifications();
        }
    }

    /**
     * Builds the UI in the order written: localized textures, skin, fonts, navigation bar, stages,
     * notification popup, dialogs, text, then music.
     */
    public void start() {
        Language curLanguage = Localization.getInstance().getLanguage();
        GraphicsLocalizer.addLocalizedTexturesToSkin(curLanguage);
        AppSkin.getInstance().setup(Gdx.files.internal("img/skin.xml"));
        GraphicsLocalizer.updateFonts(curLanguage);

        Navigation.getInstance().setNavigationBar(new StatusBar());
        ScreenManager.getInstance().setupStages();
        AppNotification.getInstance().setPopup(new GameNotificationPopup());

        DialogManager.getInstance().registerDialogs(
                AlertDialog.class,
                SettingsDialog.class,
                LanguageSelectDialog.class,
                ShopDialog.class,
                FreeCoinsDialog.class,
                DailyBonusDialog.class,
                ShareDialog.class,
                TutorialDialog.class,
                RateDialog.class,
                GameCompletionDialog.class,
                AdOptionsDialog.class,
                PrivacyConsentDialog.class
        );

        Localization.getInstance().setup(Gdx.files.internal("loc/text"));

        AudioManager.getInstance().playMusic("background", 0.9f, true);

        // A new game or missing consent goes to StartScreen with no transition. A started game
        // with consent fades to GameScreen over 0.5 and then runs the daily bonus check.
        final boolean toStartScreen = !Settings.getInstance().isGameStarted() || !PrivacyManager.getInstance().hasConsent();
        ScreenManager.getInstance().changeScreen(toStartScreen ? StartScreen.class : GameScreen.class,
                toStartScreen ? Transition.none : Transition.fade, 0.5f);
        // A returning player (game started, consent given) gets the day's bonus on the day's first start.
        if (!toStartScreen) {
            DailyBonusDialog.checkDailyBonus();
        }
    }
}
