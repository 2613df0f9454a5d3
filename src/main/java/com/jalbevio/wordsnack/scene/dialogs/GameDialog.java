package com.jalbevio.wordsnack.scene.dialogs;

import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.dialogs.BaseDialog;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.wordsnack.localization.L;
import com.jalbevio.wordsnack.status.PlayerStatus;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;

/**
 * The game's dialog look: the screen dimmed and a panel whose rows (wrapped texts and buttons) stack
 * from the top; hidden rows take no space. The texts are filled in by update() on every show, since
 * loc/text loads after the dialogs are built and the language can change.
 */
public abstract class GameDialog extends BaseDialog {
	private static final Color TEXT_COLOR = new Color(0x4A3B2AFF);
	private static final float PAD = 40f;
	private static final float GAP = 20f;
	private static final float BUTTON_HEIGHT = 100f;
	private static final float TEXT_SCALE = 2.2f;

	private final BaseWidgetGroup panel = new BaseWidgetGroup();

	protected GameDialog() {
		final Image dim = new Image("white");
		dim.setColor(0f, 0f, 0f, 0.6f);
		dim.setSize(getWidth(), getHeight());
		addActor(dim);
		panel.setBackground("dialog-bg");
		addActor(panel);
	}

	/**
	 * Sets the texts (and whatever else follows the game's state) before the dialog shows.
	 */
	public abstract void update();

	@Override
	public void show() {
		update();
		invalidate();
		super.show();
	}

	/**
	 * Refreshes every game dialog now shown, e.g. after a language change.
	 */
	public static void updateShown() {
		for (Actor actor : ScreenManager.getInstance().getDialogLayer().getChildren()) {
			if (actor instanceof GameDialog) {
				((GameDialog) actor).update();
			}
		}
	}

	/** Adds the credits earned and tells the player with a notice. */
	protected static void reward(int credits) {
		PlayerStatus.getInstance().addCredits(credits);
		NotificationUtils.showNotification(AppNotification.NotificationType.Credits, L.loc("notification.reward", credits));
	}

	protected Label addText() {
		final Label label = new Label("", Align.center, TEXT_COLOR, "default");
		label.setWrap(true);
		label.setFontScale(TEXT_SCALE);
		panel.addActor(label);
		return label;
	}

	protected Button addButton(Runnable action) {
		final Button button = new Button("button", "");
		button.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				action.run();
			}
		});
		panel.addActor(button);
		return button;
	}

	/**
	 * A button that hides the dialog.
	 */
	protected Button addCloseButton() {
		return addButton(this::hide);
	}

	protected void clearRows() {
		panel.clearChildren();
	}

	@Override
	public void layout() {
		super.layout();
		final float width = getWidth() * 0.85f;
		final float inner = width - 2 * PAD;
		float height = 2 * PAD - GAP;
		for (Actor row : panel.getChildren()) {
			if (row.isVisible()) {
				row.setWidth(inner);
				height += rowHeight(row) + GAP;
			}
		}
		panel.setSize(width, height);
		panel.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		float y = height - PAD;
		for (Actor row : panel.getChildren()) {
			if (row.isVisible()) {
				final float rowHeight = rowHeight(row);
				row.setBounds(PAD, y - rowHeight, inner, rowHeight);
				y -= rowHeight + GAP;
			}
		}
	}

	private static float rowHeight(Actor row) {
		return row instanceof Label ? ((Label) row).getPrefHeight() : BUTTON_HEIGHT;
	}
}
