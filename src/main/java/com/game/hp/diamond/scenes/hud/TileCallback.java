/*
 * Callback given the gem chosen for a tile action; Slasher implements it.
 */
package com.game.hp.diamond.scenes.hud;

import com.game.hp.diamond.board.GemActor;

public interface TileCallback {
    void onTileChosen(GemActor actor);
}
