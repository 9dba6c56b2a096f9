/*
 * Handles the coin-pack dialog. Option codes 1001, 1002 and 1003, which match the three pack
 * buttons in ShopPanel, each request a platform purchase with their own product string, and
 * nothing happens if no platform is set. Any other option, such as cancel, does nothing. Hiding
 * returns keyboard and scroll focus to the shop panel.
 */
package com.game.hp.diamond.scenes.hud;

import com.badlogic.gdx.Gdx;
import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.scenes.ChoiceDialog;

class PurchaseMenuListener implements ChoiceDialog.ChoiceDialogListener{

    final ShopPanel panel;
    PurchaseMenuListener(ShopPanel panel) {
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
        switch (option) {
            case 1001:
                Gdx.app.getType();
                if (DiamondGame.platform != null) {
                    DiamondGame.platform.purchase("1000");
                }
                break;
            case 1002:
                if(DiamondGame.platform != null){
                    DiamondGame.platform.purchase("2500");
                }
                break;
            case 1003:
                if(DiamondGame.platform != null){
                    DiamondGame.platform.purchase("7500");
                }
                break;
        }
    }

    @Override
    public void show() {

    }
}
