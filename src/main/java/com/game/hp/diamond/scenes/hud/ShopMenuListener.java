/*
 * Handles the dialog ShopPanel opens when the balance is short. Option 0, its buy button, opens
 * the panel's coin-pack dialog, and hiding returns keyboard and scroll focus to the panel.
 */
package com.game.hp.diamond.scenes.hud;

import com.game.hp.diamond.scenes.ChoiceDialog;

class ShopMenuListener implements ChoiceDialog.ChoiceDialogListener {

    final ShopPanel panel;
    ShopMenuListener(ShopPanel panel) {
        this.panel = panel;
    }

    @Override
    public void cancel() {
    }

    @Override
    public void hide() {
        this.panel.getStage().setKeyboardFocus(this.panel);
        this.panel.getStage().setScrollFocus(this.panel);
    }

    @Override
    public void select(int option) {
        if (option == 0) {
            this.panel.coinPopup.show();
        }
    }

    @Override
    public void show() {
    }
}
