/*
 * Booster that acts on the tapped gem and spends one slasher charge from the shared game data.
 * onTap looks up the gem at the tapped cell and, by its mode, swaps it with a tile the scene
 * picks, handles it at once with swapWith(0, null), or plays a burst animation. In the animated
 * case the effect is given this object as its TileCallback, and onTileChosen then spends the
 * charge and flags the gem as exploding through a TileRemover.
 */
package com.game.hp.diamond.scenes.hud;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.board.GemActor;
import com.game.hp.diamond.scenes.GameScene2;
import com.game.hp.diamond.scenes.actions.OneShotAction;
import com.game.hp.diamond.scenes.effect.TimedAnimationEffect;

public class Slasher extends IceBooster implements TileCallback {
    /**
     * One-shot action that marks its target gem as exploding.
     */
    private static class TileRemover extends OneShotAction {
        @Override
          public void run() {
            ((GemActor) getActor()).setExploding(true);
        }
    }

    public Slasher(int type, boolean showGrid) {
    	super(type, showGrid);
    }

    @Override
    public int getCount() {
        return DiamondGame.gameData.slasherCount;
    }

    @Override
    public void onTileChosen(GemActor actor) {
        DiamondGame.gameData.slasherCount--;

        // Actions.action takes the instance from libGDX's pool for this class.
        TileRemover action = Actions.action(TileRemover.class);
        actor.addAction(Actions.sequence(action));
    }

    @Override
    public boolean onTap(int cellX, int cellY) {

        // Assumes the stage is a GameScene2.
        GemActor actor = ((GameScene2) getStage()).getBoard().getTile(cellX, cellY).getGem();

        if (actor == null) {
            return false;
        }

        // A count of zero or less refuses the tap before anything is spent.
        if (DiamondGame.gameData.slasherCount <= 0) {
            return false;
        }

        // mode 4: swap with a tile picked by the scene
        if (actor.getMode() == 4) {
            // A null pick means no target, so nothing is spent.
            GemActor target = GameScene2.currentScene().pickTile(false);
            if (target != null) {
                DiamondGame.gameData.slasherCount -= 1;

                actor.swapWith(0, target);
                AudioManager.playSound(AudioManager.SOUND_BREAK_GEM);

                return true;
            } else {
                return false;
            }
        }

        // modes 1, 2 and 3 are used up at once without the animation
        if (actor.getMode() == 1
           || actor.getMode() == 2
           || actor.getMode() == 3) {
            actor.swapWith(0, (GemActor) null);
            DiamondGame.gameData.slasherCount--;
            AudioManager.playSound(AudioManager.SOUND_BREAK_GEM);

            return true;
        }

        // the count is reduced in onTileChosen once the animation has finished
        Array<TextureAtlas.AtlasRegion> burstFeedbacks = Assets.getGameAtlas()
                .findRegions("transform");
        // Uses transform regions 6 to 13, so the atlas needs at least 14 of them.
        TextureRegion frames[] = new TextureRegion[8];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = burstFeedbacks.get(i + 6);
        }
        // Eight frames at 0.07 s each; the effect sits 30 units into the cell and is passed this
        // booster and the gem.
        TimedAnimationEffect.spawn(new Animation<TextureRegion>(0.07f, frames), 0.3f,
        		actor.getCell().getX() + 30.0f,
        		actor.getCell().getY() + 30.0f, 0.0f, this,
                		actor);

        AudioManager.playSound(AudioManager.SOUND_BREAK_GEM);
        return true;
    }

    @Override
     String getSpriteName() {
        return "game_slasher";
    }
}
