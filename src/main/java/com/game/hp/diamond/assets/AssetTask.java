/*
 * A callback that Assets.disposeAll runs instead of its own release.
 */
package com.game.hp.diamond.assets;

public interface AssetTask {
    public void run();
}
