/*
 * Keeps the user's privacy consent and applies it to data processing and ad SDKs. The stored
 * choice is a JSON-encoded ConsentData in a package-specific Preferences file, loaded once when
 * the singleton is built. Localized privacy texts come from an I18NBundle whose file is chosen by
 * a version number. setup() runs an asynchronous consent check that may turn processing on at
 * once. Dialog buttons route into setConsentStatus, which persists the status and then switches
 * processing, AppLovin consent, personalized ads and Tapjoy consent. Processing changes report
 * back through the optional listener.
 */
package com.jalbevio.commons.privacy;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.ServerConfig;
import com.jalbevio.commons.account.AuthenticationData;
import com.jalbevio.commons.account.firebase.FirebaseInstanceID;
import com.jalbevio.commons.ads.AdSupport;
import com.jalbevio.commons.events.CrashReporter;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localizable;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.util.Debug;
import com.jalbevio.commons.util.GdxReflectiveHelper;
import com.jalbevio.commons.util.IPUtils;
import com.jalbevio.commons.util.ThreadUtils;
import com.jalbevio.commons.util.TimerUtils;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.I18NBundle;
import com.google.gson.Gson;
import com.tapjoy.TJPrivacyPolicy;
import com.tapjoy.Tapjoy;

import java.lang.reflect.Method;
import java.util.Locale;

import org.robovm.pods.Callback1;
import org.robovm.pods.Callback2;
import org.robovm.pods.Platform;
import org.robovm.pods.ads.AdsManager;
import org.robovm.pods.dialog.AlertDialog;
import org.robovm.pods.dialog.DialogButton;
import org.robovm.pods.dialog.DialogButtonStyle;
import org.robovm.pods.mobile.MailComposer;

public final class PrivacyManager implements Localizable {

	/**
	 * Log tag used by every Debug.log call in this class.
	 */
	private static final String TAG = PrivacyManager.class.getSimpleName();

	/**
	 * Preferences key under which the ConsentData JSON is stored.
	 */
	private static final String CONSENT_DATA_KEY = "consent_data";

	private static PrivacyManager instance;

	private final Gson gson = new Gson();

	/**
	 * Null until a status is stored or loaded; getConsentStatus reports NONE while it is null.
	 */
	private ConsentData consentData;
	private Callback1<ConsentStatus> consentChangeListener;

	/**
	 * Starts as true, so hasConsent depends on a stored status until the consent check reports
	 * otherwise.
	 */
	private boolean consentRequired = true;

	private Preferences preferences;
	private final PrivacyHandling privacyHandling = Platform.getPlatform().getInstance(PrivacyHandling.class);
	private final Files files = GdxReflectiveHelper.getFiles();

	/**
	 * Language of the currently loaded bundle; readPrivacyProperties uses it to skip reloading the
	 * same language.
	 */
	private Language loadedLanguage;
	private I18NBundle privacyProperties;

	/**
	 * Loading order matters: preferences first so a saved consent is restored, then the texts for
	 * the current language, because every dialog and stored version reads from privacyProperties.
	 */
	private PrivacyManager() {
		readPreferences();
		if (preferences != null) {
			String json = preferences.getString(CONSENT_DATA_KEY);
			if (json != null) {
				consentData = gson.fromJson(json, ConsentData.class);
			}
		}
		readPrivacyProperties(Localization.getInstance().getLanguage());
	}

	/**
	 * Second step of a privacy request: confirming sends a mail that includes device identifiers,
	 * declining sends one with only the app and user info.
	 */
	private void askForPrivacyRequestIdentifiers() {
		new AlertDialog.Builder()
				.setMessage(getPrivacyProperty(PrivacyProperty.REQUEST_IDENTIFIERS))
				.addButton(new DialogButton(getPrivacyProperty(PrivacyProperty.REQUEST_CONFIRM), DialogButtonStyle.Default, (dialog, button) -> writePrivacyMail(true)))
				.addButton(new DialogButton(getPrivacyProperty(PrivacyProperty.REQUEST_DECLINE), DialogButtonStyle.Cancel, (dialog, button) -> writePrivacyMail(false)))
				.build()
				.show();
	}

	/**
	 * The check reports its result through a callback, so consentRequired may still be true for a
	 * while after setup returns.
	 */
	private void checkConsentRequirement() {
		new ConsentCheck().checkConsentRequirement(consentRequired -> {
			this.consentRequired = consentRequired;

			// Where no consent is needed, processing is enabled without asking the user.
			if (!consentRequired) {
				enableDataProcessing();
			}
		});
	}

	/**
	 * The platform handler runs the callback once processing is off; the listener is told first,
	 * then the app exits about one second later.
	 */
	private void disableDataProcessing() {
		privacyHandling.disableDataProcessing(() -> {
			Debug.log(TAG, "Data processing disabled!");

			if (consentChangeListener != null)
				consentChangeListener.invoke(getConsentStatus());

			// Quit the app shortly after data processing was disabled
			TimerUtils.schedule(() -> {
				// On Android the process is killed through CrashReporter before System.exit.
				if (Gdx.app.getType() == Application.ApplicationType.Android) {
					CrashReporter.killAndroid();
				}
				System.exit(0);
			}, 1f);
		});
	}

	/**
	 * Turns off personalization in the ads manager and withdraws Tapjoy consent; AppLovin consent
	 * is handled separately in setConsentStatus.
	 */
	private void disablePersonalizedAds() {
		AdsManager.getInstance().getSettings().setPersonalizedAds(false);
		Debug.log(TAG, "Personalized ads disabled!");

		setTapjoyConsent(false);
	}

	/**
	 * After the platform enables processing, iOS reconciles the stored status with the system
	 * tracking authorization, then the server config is refreshed and the listener receives the
	 * possibly updated status.
	 */
	private void enableDataProcessing() {
		privacyHandling.enableDataProcessing(() -> {
			Debug.log(TAG, "Data processing enabled!");
			if (Gdx.app.getType() == Application.ApplicationType.iOS) {
				// Example: tracking authorized while the stored status is NONE or
				// NON_PERSONALIZED_ADS stores PERSONALIZED_ADS; tracking denied while
				// PERSONALIZED_ADS is stored drops it to NON_PERSONALIZED_ADS.
				if (isIOSDataTrackingAuthorized() && getConsentStatus() != ConsentStatus.PERSONALIZED_ADS) {
					storeConsentData(new ConsentData(getPrivacyProperty(PrivacyProperty.VERSION), ConsentStatus.PERSONALIZED_ADS));
				} else if (!isIOSDataTrackingAuthorized() && getConsentStatus() == ConsentStatus.PERSONALIZED_ADS) {
					storeConsentData(new ConsentData(getPrivacyProperty(PrivacyProperty.VERSION), ConsentStatus.NON_PERSONALIZED_ADS));
				}
			}

			ServerConfig.getInstance().refresh();

			if (consentChangeListener != null)
				consentChangeListener.invoke(getConsentStatus());
		});
	}

	private void enablePersonalizedAds() {
		AdsManager.getInstance().getSettings().setPersonalizedAds(true);
		Debug.log(TAG, "Personalized ads enabled!");

		setTapjoyConsent(true);
	}

	/**
	 * Lazily creates the single instance on first use.
	 */
	public static PrivacyManager getInstance() {
		if (instance == null)
			instance = new PrivacyManager();

		return instance;
	}

	/**
	 * Calls hasAuthorizedDataTracking by reflection on the iOS handler, so this class does not
	 * name the iOS type directly; any reflection failure counts as not authorized.
	 */
	private boolean isIOSDataTrackingAuthorized() {
		try {
			Class<?> clazz = Class.forName("com.jalbevio.commons.privacy.IOSPrivacyHandling");
			Method method = clazz.getDeclaredMethod("hasAuthorizedDataTracking");
			return (boolean) method.invoke(privacyHandling);
		} catch (ReflectiveOperationException e) {
			e.printStackTrace();
			return false;
		}
	}

	private void readPreferences() {
		preferences = GdxReflectiveHelper.getPreferences(AppConfig.getInstance().getPackageName() + ".privacy.prefs");
	}

	/**
	 * Returns at once if this language is already loaded.
	 */
	private void readPrivacyProperties(Language language) {
		if (loadedLanguage == language) return;

		// The version file is mandatory; without it an exception is thrown rather than using a
		// default text set.
		FileHandle versionFile = files.internal("privacy/privacy.version");
		if (!versionFile.exists()) {
			throw new RuntimeException("File privacy/privacy.version not found! This file is required and should specify the active privacy version!");
		}

		// Falls back to version 1 when the file content is not an integer.
		int version = 1;
		try {
			version = Integer.parseInt(versionFile.readString().trim());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// Example: a version file holding 3 and the language code "de" load the bundle base
		// privacy/privacy-v3 with a German locale.
		privacyProperties = I18NBundle.createBundle(files.internal(String.format("privacy/privacy-v%d", version)), new Locale(language.getCode()));
		loadedLanguage = language;
		Debug.log(TAG, "Privacy properties initialized!");
	}

	/**
	 * Reaches AppLovin by reflection so the call works on either platform. Android passes the
	 * launch activity as the context; iOS uses the RoboVM binding, and a missing class is ignored
	 * silently.
	 */
	private void setAppLovinConsent(boolean consent) {
		try {
			if (Gdx.app.getType() == Application.ApplicationType.Android) {
				Class<AppLovinPrivacySettings> clazz = AppLovinPrivacySettings.class;
				Method method = clazz.getDeclaredMethod("setHasUserConsent", boolean.class, Class.forName("android.content.Context"));
				method.invoke(null, consent, AdSupport.getLaunchActivity());
			} else if (Gdx.app.getType() == Application.ApplicationType.iOS) {
				Class<?> clazz = Class.forName("org.robovm.pods.applovin.ALPrivacySettings");
				Method method = clazz.getDeclaredMethod("setHasUserConsent", boolean.class);
				method.invoke(null, consent);
			}

			Debug.log(TAG, "Applovin consent set to " + consent);
		} catch (ClassNotFoundException ignored) {
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets Tapjoy consent as the string "1" or "0" on the shared privacy policy object, by
	 * reflection on Android or through the RoboVM binding on iOS. Every failure is only printed.
	 */
	private void setTapjoyConsent(boolean consent) {
		try {
			if (Gdx.app.getType() == Application.ApplicationType.Android) {
				Class<Tapjoy> tapjoyClass = Tapjoy.class;
				Method getPrivacyPolicy = tapjoyClass.getDeclaredMethod("getPrivacyPolicy");

				Class<TJPrivacyPolicy> tjPrivacyPolicyClass = TJPrivacyPolicy.class;
				Method setUserConsent = tjPrivacyPolicyClass.getDeclaredMethod("setUserConsent", String.class);

				setUserConsent.invoke(getPrivacyPolicy.invoke(null), consent ? "1" : "0");
			} else if (Gdx.app.getType() == Application.ApplicationType.iOS) {
				Class<?> tapjoyClass = Class.forName("org.robovm.pods.tapjoy.Tapjoy");
				Class<?> tjPrivacyPolicyClass = Class.forName("org.robovm.pods.tapjoy.TJPrivacyPolicy");

				Method getPrivacyPolicy = tapjoyClass.getDeclaredMethod("getPrivacyPolicy");
				Method setUserConsent = tjPrivacyPolicyClass.getDeclaredMethod("setUserConsent", String.class);

				setUserConsent.invoke(getPrivacyPolicy.invoke(null), consent ? "1" : "0");
			}

			Debug.log(TAG, "Tapjoy consent set to " + consent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null input is ignored. The in-memory value is set before saving, so getConsentStatus
	 * reflects it even if the preferences cannot be opened.
	 */
	private void storeConsentData(ConsentData consentData) {
		if (consentData == null) return;
		this.consentData = consentData;

		if (preferences != null) {
			preferences.putString(CONSENT_DATA_KEY, gson.toJson(consentData));
			preferences.flush();
		} else {
			// If preferences were unavailable, they are read again and the save is retried once
			// they exist.
			readPreferences();
			if (preferences != null) storeConsentData(consentData);
		}
	}

	/**
	 * Builds a privacy-request mail to the contact address from the properties, with the app id
	 * and user id in the subject.
	 */
	private void writePrivacyMail(boolean sendIdentifiers) {
		AppConfig appConfig = AppConfig.getInstance();
		String appId = appConfig.getPackageName();
		String appName = appConfig.getAppName();
		String appVersion = appConfig.getAppVersion();
		String userId = AuthenticationData.getInstance().getUserId();

		if (sendIdentifiers) {
			// Identifiers are gathered asynchronously, first the advertising data and then the
			// Firebase instance ID, and the mail is composed inside the innermost callback.
			AdSupport.fetchAdvertisingId(data -> FirebaseInstanceID.fetchID(firebaseInstanceId -> {
				String os = Gdx.app.getType().name();
				String country = Locale.getDefault().getCountry();
				String language = Locale.getDefault().getLanguage();
				String resolution = Gdx.graphics.getWidth() + "x" + Gdx.graphics.getHeight();
				String ip = IPUtils.getIPAddress(true);

				String advertisingId = data.advertisingId;
				String androidId = data.androidId;
				String message = String.format("\n\n\n\n=========INFO=========\napp_id: %s\napp_name: %s\napp_version: %s\nuser_id: %s\nos: %s\ncountry: %s\nlanguage: %s\nresolution: %s\nip: %s\nadvertisingId: %s\nfirebaseInstanceId: %s",
						appId, appName, appVersion, userId, os, country, language, resolution, ip, advertisingId, firebaseInstanceId);
				// The Android ID is appended only when the advertising data provides one.
				if (androidId != null) {
					message += "\nandroidId: " + androidId + "\n";
				}
				new MailComposer()
						.setTo(getPrivacyProperty(PrivacyProperty.CONTACT_MAIL))
						.setSubject(String.format("[Privacy request] AppID: %s | UserID: %s", appId, userId))
						.setMessage(message)
						.show();
			}));
		} else {
			String message = String.format("\n\n\n\n=========INFO=========\napp_id: %s\napp_name: %s\napp_version: %s\nuser_id: %s\n",
					appId, appName, appVersion, userId);
			// Without identifiers, the composer is handed to ThreadUtils.postRunnable instead of
			// being shown from a fetch callback.
			ThreadUtils.postRunnable(() -> new MailComposer()
					.setTo(getPrivacyProperty(PrivacyProperty.CONTACT_MAIL))
					.setSubject(String.format("[Privacy request] AppID: %s | UserID: %s", appId, userId))
					.setMessage(message)
					.show());
		}
	}

	public ConsentStatus getConsentStatus() {
		// NONE doubles as the status when nothing has been stored.
		return consentData != null ? consentData.status : ConsentStatus.NONE;
	}

	public String getPrivacyProperty(PrivacyProperty property) {
		return getPrivacyProperty(property.key);
	}

	/**
	 * Looks the key up in the bundle for the currently loaded language.
	 */
	public String getPrivacyProperty(String key) {
		return privacyProperties.get(key);
	}

	public boolean hasConsent() {
		// True when consent is not required, or when any status other than NONE is stored.
		return !isConsentRequired() || getConsentStatus() != ConsentStatus.NONE;
	}

	public boolean isConsentRequired() {
		return consentRequired;
	}

	/**
	 * Reloads the privacy texts when the app language changes; an unchanged language costs
	 * nothing.
	 */
	@Override
	public void onLanguageChanged(Language language) {
		readPrivacyProperties(language);
	}

	public void setConsentChangeListener(Callback1<ConsentStatus> consentChangeListener) {
		this.consentChangeListener = consentChangeListener;
	}

	/**
	 * Storing happens before the equality check, so even an unchanged status is saved again with
	 * the current privacy version.
	 */
	public void setConsentStatus(ConsentStatus newStatus) {
		final ConsentStatus oldStatus = getConsentStatus();
		storeConsentData(new ConsentData(getPrivacyProperty(PrivacyProperty.VERSION), newStatus));

		if (oldStatus == newStatus) return;

		switch (newStatus) {
			// Withdrawing all consent revokes AppLovin consent and disables processing, which ends
			// the app.
			case NONE -> {
				setAppLovinConsent(false);
				disableDataProcessing();
			}
			case NON_PERSONALIZED_ADS -> {
				// Coming from NONE, processing must be switched on and the listener is called from
				// that callback; coming from PERSONALIZED_ADS, processing is already on, so the
				// listener is called directly.
				if (oldStatus != ConsentStatus.PERSONALIZED_ADS) {
					enableDataProcessing();
				} else if (consentChangeListener != null) {
					consentChangeListener.invoke(newStatus);
				}
				setAppLovinConsent(true);
				disablePersonalizedAds();
			}
			case PERSONALIZED_ADS -> {
				// Example: NONE to PERSONALIZED_ADS enables processing, while NON_PERSONALIZED_ADS
				// to PERSONALIZED_ADS only notifies the listener; both then grant AppLovin consent
				// and turn on personalized ads.
				if (oldStatus == ConsentStatus.NONE) {
					enableDataProcessing();
				} else if (consentChangeListener != null) {
					consentChangeListener.invoke(newStatus);
				}
				setAppLovinConsent(true);
				enablePersonalizedAds();
			}
		}
	}

	/**
	 * Must be called to find out whether consent is required; until then consentRequired stays
	 * true.
	 */
	public void setup() {
		checkConsentRequirement();
	}

	/**
	 * Changes no state itself; it passes the chosen status to the callback. The purchase button
	 * reports NONE with true, so the caller can tell it apart from the ad choices.
	 */
	public void showAdOptionsDialog(Callback2<ConsentStatus, Boolean> callback) {
		new AlertDialog.Builder()
				.setCloseable(true)
				.setMessage(getPrivacyProperty(PrivacyProperty.ADS_MESSAGE))
				.addButton(new DialogButton(getPrivacyProperty(PrivacyProperty.ADS_PERSONALIZED_ADS), DialogButtonStyle.Default, (dialog, button) -> {
					if (callback != null) {
						callback.invoke(ConsentStatus.PERSONALIZED_ADS, false);
					}
				}))
				.addButton(new DialogButton(getPrivacyProperty(PrivacyProperty.ADS_NON_PERSONALIZED_ADS), DialogButtonStyle.Default, (dialog, button) -> {
					if (callback != null) {
						callback.invoke(ConsentStatus.NON_PERSONALIZED_ADS, false);
					}
				}))
				.addButton(new DialogButton(getPrivacyProperty(PrivacyProperty.ADS_PURCHASE), DialogButtonStyle.Default, (dialog, button) -> {
					if (callback != null) {
						callback.invoke(ConsentStatus.NONE, true);
					}
				}))
				.build().show();
	}

	/**
	 * The ad-related buttons appear only when enableAds is true; the option to stop all data
	 * processing is always offered.
	 */
	public void showConsentChangeDialog(boolean enableAds) {
		AlertDialog.Builder builder = new AlertDialog.Builder()
				.setCloseable(true)
				.setMessage(getPrivacyProperty(PrivacyProperty.CHANGE_MESSAGE));

		if (enableAds) {
			builder.addButton(new DialogButton(getPrivacyProperty(PrivacyProperty.CHANGE_PERSONALIZED_ADS), DialogButtonStyle.Default, (dialog, button) -> setConsentStatus(ConsentStatus.PERSONALIZED_ADS)))
					.addButton(new DialogButton(getPrivacyProperty(PrivacyProperty.CHANGE_NON_PERSONALIZED_ADS), DialogButtonStyle.Default, (dialog, button) -> setConsentStatus(ConsentStatus.NON_PERSONALIZED_ADS)));
		}

		builder.addButton(new DialogButton(getPrivacyProperty(PrivacyProperty.CHANGE_NO_DATA_PROCESSING), DialogButtonStyle.Default, (dialog, button) -> setConsentStatus(ConsentStatus.NONE)))
				.build()
				.show();
	}

	public void showPrivacyPolicy() {
		Gdx.net.openURI(getPrivacyProperty(PrivacyProperty.PRIVACY_POLICY_LINK));
	}

	/**
	 * First step of a privacy request; confirming leads to the identifier question, declining does
	 * nothing.
	 */
	public void showPrivacyRequestDialog() {
		new AlertDialog.Builder()
				.setMessage(getPrivacyProperty(PrivacyProperty.REQUEST_MESSAGE))
				.addButton(new DialogButton(getPrivacyProperty(PrivacyProperty.REQUEST_CONFIRM), DialogButtonStyle.Default, (dialog, button) -> askForPrivacyRequestIdentifiers()))
				.addButton(new DialogButton(getPrivacyProperty(PrivacyProperty.REQUEST_DECLINE), DialogButtonStyle.Cancel, (dialog, button) -> {
				}))
				.build()
				.show();
	}

	/**
	 * Entry point to the privacy menu: the policy link, the consent change dialog (passing
	 * enableAds through) and privacy requests.
	 */
	public void showPrivacySettingsDialog(boolean enableAds) {
		new AlertDialog.Builder()
				.setCloseable(true)
				.setTitle(getPrivacyProperty(PrivacyProperty.SETTINGS_TITLE))
				.setMessage(getPrivacyProperty(PrivacyProperty.SETTINGS_MESSAGE))
				.addButton(new DialogButton(getPrivacyProperty(PrivacyProperty.SETTINGS_READ_POLICY), DialogButtonStyle.Default, (dialog, button) -> showPrivacyPolicy()))
				.addButton(new DialogButton(getPrivacyProperty(PrivacyProperty.SETTINGS_CHANGE_CONSENT), DialogButtonStyle.Default, (dialog, button) -> showConsentChangeDialog(enableAds)))
				.addButton(new DialogButton(getPrivacyProperty(PrivacyProperty.SETTINGS_PRIVACY_REQUESTS), DialogButtonStyle.Default, (dialog, button) -> showPrivacyRequestDialog()))
				.build()
				.show();
	}

	/**
	 * Opens the terms link taken from the loaded privacy properties.
	 */
	public void showTermsOfService() {
		Gdx.net.openURI(getPrivacyProperty(PrivacyProperty.TERMS_OF_SERVICE_LINK));
	}

}
