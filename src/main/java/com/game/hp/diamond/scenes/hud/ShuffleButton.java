/*
 * Booster button that spends one shuffle from the global game data when tapped, shaking the board
 * and playing the earthquake sound. getCount and getSpriteName supply the shuffle count and sprite
 * name to the MoreMovesBooster base.
 */
package com.game.hp.diamond.scenes.hud;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.scenes.GameScene2;

public class ShuffleButton extends MoreMovesBooster implements TapHandler {
    public ShuffleButton(int type, boolean showGrid) {
        super(type, showGrid);
    }

    @Override
    protected int getCount() {
        return DiamondGame.gameData.shuffleCount;
    }

    @Override
    public boolean onTap(int x, int y) {
        // Returns false and changes nothing when no shuffles remain. Otherwise the count drops
        // before the shake, and the stage must be a GameScene2 or the cast throws
        // ClassCastException.
        if (DiamondGame.gameData.shuffleCount <= 0) {
            return false;
        } else {
            DiamondGame.gameData.shuffleCount--;
            ((GameScene2) getStage()).shakeBoard();
            AudioManager.playSound(AudioManager.SOUND_EARTHQUAKE);
            return true;
        }
    }

    @Override
    String getSpriteName() {
        return "game_shuffle";
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }
}
