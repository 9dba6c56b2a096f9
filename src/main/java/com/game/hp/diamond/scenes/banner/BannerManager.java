package com.game.hp.diamond.scenes.banner;

import com.game.hp.diamond.DiamondGame;

/**
 * Shows banners in GameScene.
 */
public class BannerManager {
    /**
     * Each banner is created once and reused. Every show call adds the same instance to the
     * current scene again.
     */
    private final LevelCompleteBanner levelCompleteBanner = new LevelCompleteBanner();
    private final NoMoreMatchesBanner noMoreMatchesBanner = new NoMoreMatchesBanner();
    private final OutOfMovesBanner outOfMovesBanner = new OutOfMovesBanner();
    private final OutOfTimeBanner outOfTimeBanner = new OutOfTimeBanner();
    private final ReadyGoBanner readyGoBanner = new ReadyGoBanner();

    /** Removes banners from the current scene. */
    public void removeAll()
    {
        // remove() on an actor without a parent does nothing, so this works whether any, all or
        // none of the banners are showing.
        readyGoBanner.remove();
        levelCompleteBanner.remove();
        noMoreMatchesBanner.remove();
        outOfMovesBanner.remove();
        outOfTimeBanner.remove();
    }

    /** Shows the level completion banner. */
    public void showLevelComplete(int mode)
    {
        levelCompleteBanner.show(mode);
    }

    /** No banner is shown for this event. */
    public void showPlaceholder(int mode)
    {
    }

    /** Shows the banner for when no possible move is left. */
    public void showNoMoreMatches(int mode)
    {
        noMoreMatchesBanner.show(mode);
    }

    /** Shows the out-of-moves banner. */
    public void showOutOfMoves(int mode)
    {
        outOfMovesBanner.show(mode);
    }

    /** Shows the out-of-time banner. */
    public void showOutOfTime(int mode)
    {
        outOfTimeBanner.show(mode);
    }

    /** Shows the Ready, Go banner, based on the current mode, if it is enabled. */
    public void showReadyGo(int mode) {
        // When disabled, nothing is shown and this banner's onReset callback is never sent.
        if (DiamondGame.gameData.isReadyGoEnabled()) {
            readyGoBanner.show(mode);
        }
    }
}
