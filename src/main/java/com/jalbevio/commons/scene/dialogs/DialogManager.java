package com.jalbevio.commons.scene.dialogs;

import com.badlogic.gdx.utils.ArrayMap;

import java.lang.reflect.Constructor;

/**
 * Creates the app's dialogs once and shows or hides them by class.
 */
public class DialogManager {
	private static DialogManager instance;
	private final ArrayMap<Class<?>, BaseDialog> dialogs = new ArrayMap<Class<?>, BaseDialog>();

	public static DialogManager getInstance() {
		if (instance == null) {
			instance = new DialogManager();
		}
		return instance;
	}

	@SuppressWarnings("unchecked")
	public <T> T getDialog(Class<T> dialogClass) {
		return (T) dialogs.get(dialogClass);
	}

	public void hideDialog(Class<?> dialogClass) {
		dialogs.get(dialogClass).hide();
	}

	/**
	 * Creates each dialog with its no-arg constructor; the skin must be set up.
	 */
	public void registerDialogs(Class<?>... dialogClasses) {
		for (Class<?> dialogClass : dialogClasses) {
			try {
				Constructor<?> constructor = dialogClass.getDeclaredConstructor();
				constructor.setAccessible(true);
				dialogs.put(dialogClass, (BaseDialog) constructor.newInstance());
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public <T> T showDialog(Class<T> dialogClass) {
		T dialog = getDialog(dialogClass);
		((BaseDialog) dialog).show();
		return dialog;
	}
}
