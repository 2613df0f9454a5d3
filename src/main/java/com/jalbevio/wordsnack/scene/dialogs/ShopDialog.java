package com.jalbevio.wordsnack.scene.dialogs;

import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.wordsnack.billing.ShopManager;
import com.jalbevio.wordsnack.localization.L;
import com.jalbevio.wordsnack.status.PlayerStatus;

import org.robovm.pods.billing.Product;

/**
 * The store's products with their prices and a buy button each, and restore; or "store
 * unavailable"; then the way to free coins. Premium is left out once the player has it.
 */
public class ShopDialog extends GameDialog {
	@Override
	public void update() {
		final ShopManager shop = ShopManager.getInstance();
		clearRows();
		addText().setText(L.loc("shop.title"));
		if (!shop.isStoreAvailable()) {
			addText().setText(L.loc("shop.unavailable"));
		} else {
			for (Product product : shop.getProducts()) {
				if (ShopManager.PREMIUM.equals(product.getIdentifier())) {
					if (!PlayerStatus.getInstance().isPremium()) {
						addButton(() -> shop.purchase(product)).getLabel().setText(L.loc("shop.premium", product.getFormattedPrice()));
					}
				} else {
					addButton(() -> shop.purchase(product)).getLabel().setText(L.loc("shop.credits", shop.getCredits(product), product.getFormattedPrice()));
				}
			}
			addButton(shop::restore).getLabel().setText(L.loc("shop.restore"));
		}
		addButton(() -> DialogManager.getInstance().showDialog(FreeCoinsDialog.class)).getLabel().setText(L.loc("freecoins.title"));
		addCloseButton().getLabel().setText(L.loc("dialog.close"));
	}
}
