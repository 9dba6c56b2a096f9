/*
 * Builds overlay buttons from regions in the overlay atlas, each with a fixed size and most with
 * an origin set for scaling or rotation. Each factory returns a new widget for the caller to add
 * to a stage. The At variants wrap a plain factory and only add a position. Wide buttons are 142
 * by 72, small ones 50 by 50, the mid back button 65 by 65 and the close button 40 by 40.
 */
package com.game.hp.diamond.scenes;

import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.scenes.widgets.ImageButton;
import com.game.hp.diamond.scenes.widgets.WhiteFontLabel;

public class ButtonFactory {
    /**
     * The only labelled button: its text is drawn at size 18, y is fixed at 250, and the origin is
     * (79, 36).
     */
    public static WhiteFontLabel createGameButton(int buttonId, String label) {
        WhiteFontLabel btn = new WhiteFontLabel(buttonId, label, 18.0f);
        btn.loadRegions(Assets.getOverlayAtlas(), "game_btn");
        btn.setY(250.0f);
        btn.setSize(142.0f, 72.0f);
        btn.setOrigin(79.0f, 36.0f);
        return btn;
    }

    /**
     * Origin (71, 36) is the centre of the 142 by 72 size, and every wide button below shares it.
     */
    public static ImageButton createPlayButton(int buttonId) {
        ImageButton btn = new ImageButton(buttonId);
        btn.loadRegions(Assets.getOverlayAtlas(), "btn_play");
        btn.setSize(142.0f, 72.0f);
        btn.setOrigin(71.0f, 36.0f);
        return btn;
    }

    /**
     * Position is applied after creation, so x and y place the button's lower-left corner in its
     * parent's coordinates.
     */
    public static ImageButton createBackSmallButtonAt(int buttonId, int x, int y) {
        ImageButton btn = createBackSmallButton(buttonId);
        btn.setPosition(x, y);
        return btn;
    }

    /**
     * GameScene uses this as its close button; the origin sits at its centre, (32.5, 32.5).
     */
    public static ImageButton createMidBackButton(int buttonId) {
        ImageButton btn = new ImageButton(buttonId);
        btn.loadRegions(Assets.getOverlayAtlas(), "btn_mid_back");
        btn.setSize(65.0f, 65.0f);
        btn.setOrigin(32.5f, 32.5f);
        return btn;
    }

    /**
     * Same pattern as createBackSmallButtonAt, placing a help button instead.
     */
    public static ImageButton createHelpButtonAt(int buttonId, int x, int y) {
        ImageButton btn = createHelpButton(buttonId);
        btn.setPosition(x, y);
        return btn;
    }

    /**
     * This and the wide factories that follow differ only in the atlas region name.
     */
    public static ImageButton createContinueButton(int buttonId) {
        ImageButton btn = new ImageButton(buttonId);
        btn.loadRegions(Assets.getOverlayAtlas(), "btn_continue");
        btn.setSize(142.0f, 72.0f);
        btn.setOrigin(71.0f, 36.0f);
        return btn;
    }

    public static ImageButton createOkButton(int buttonId) {
        ImageButton btn = new ImageButton(buttonId);
        btn.loadRegions(Assets.getOverlayAtlas(), "btn_ok");
        btn.setSize(142.0f, 72.0f);
        btn.setOrigin(71.0f, 36.0f);
        return btn;
    }

    public static ImageButton createRestartButton(int buttonId) {
        ImageButton btn = new ImageButton(buttonId);
        btn.loadRegions(Assets.getOverlayAtlas(), "btn_restart");
        btn.setSize(142.0f, 72.0f);
        btn.setOrigin(71.0f, 36.0f);
        return btn;
    }

    public static ImageButton createResumeButton(int buttonId) {
        ImageButton btn = new ImageButton(buttonId);
        btn.loadRegions(Assets.getOverlayAtlas(), "btn_resume");
        btn.setSize(142.0f, 72.0f);
        btn.setOrigin(71.0f, 36.0f);
        return btn;
    }

    public static ImageButton createRetryButton(int buttonId) {
        ImageButton btn = new ImageButton(buttonId);
        btn.loadRegions(Assets.getOverlayAtlas(), "btn_retry");
        btn.setSize(142.0f, 72.0f);
        btn.setOrigin(71.0f, 36.0f);
        return btn;
    }

    public static ImageButton createShopButton(int buttonId) {
        ImageButton btn = new ImageButton(buttonId);
        btn.loadRegions(Assets.getOverlayAtlas(), "btn_shop");
        btn.setSize(142.0f, 72.0f);
        btn.setOrigin(71.0f, 36.0f);
        return btn;
    }

    public static ImageButton createNextButton(int buttonId) {
        ImageButton btn = new ImageButton(buttonId);
        btn.loadRegions(Assets.getOverlayAtlas(), "btn_next");
        btn.setSize(142.0f, 72.0f);
        btn.setOrigin(71.0f, 36.0f);
        return btn;
    }

    public static ImageButton createMenuButton(int buttonId) {
        ImageButton btn = new ImageButton(buttonId);
        btn.loadRegions(Assets.getOverlayAtlas(), "btn_menu");
        btn.setSize(142.0f, 72.0f);
        btn.setOrigin(71.0f, 36.0f);
        return btn;
    }

    public static ImageButton createCancelButton(int buttonId) {
        ImageButton btn = new ImageButton(buttonId);
        btn.loadRegions(Assets.getOverlayAtlas(), "btn_cancel");
        btn.setSize(142.0f, 72.0f);
        btn.setOrigin(71.0f, 36.0f);
        return btn;
    }

    public static ImageButton createBuyButton(int buttonId) {
        ImageButton btn = new ImageButton(buttonId);
        btn.loadRegions(Assets.getOverlayAtlas(), "btn_buy");
        btn.setSize(142.0f, 72.0f);
        btn.setOrigin(71.0f, 36.0f);
        return btn;
    }

    /**
     * Size is set before the regions load and no origin is set, so libGDX's default origin of (0,
     * 0) applies.
     */
    public static ImageButton createCloseButton(int buttonId) {
        ImageButton btn = new ImageButton(buttonId);
        btn.setSize(40.0f, 40.0f);
        btn.loadRegions(Assets.getOverlayAtlas(), "close");
        return btn;
    }

    /**
     * Small buttons share a 50 by 50 size with the origin centred at (25, 25); help, rate, share
     * and rank repeat this with their own region.
     */
    public static ImageButton createBackSmallButton(int buttonId) {
        ImageButton btn = new ImageButton(buttonId);
        btn.loadRegions(Assets.getOverlayAtlas(), "btn_backsmall");
        btn.setSize(50.0f, 50.0f);
        btn.setOrigin(25.0f, 25.0f);
        return btn;
    }

    public static ImageButton createHelpButton(int buttonId) {
        ImageButton btn = new ImageButton(buttonId);
        btn.loadRegions(Assets.getOverlayAtlas(), "btn_help");
        btn.setSize(50.0f, 50.0f);
        btn.setOrigin(25.0f, 25.0f);
        return btn;
    }

    public static ImageButton createRateButton(int buttonId) {
        ImageButton btn = new ImageButton(buttonId);
        btn.loadRegions(Assets.getOverlayAtlas(), "btn_rate");
        btn.setSize(50.0f, 50.0f);
        btn.setOrigin(25.0f, 25.0f);
        return btn;
    }

    public static ImageButton createShareButton(int buttonId) {
        ImageButton btn = new ImageButton(buttonId);
        btn.loadRegions(Assets.getOverlayAtlas(), "btn_share");
        btn.setSize(50.0f, 50.0f);
        btn.setOrigin(25.0f, 25.0f);
        return btn;
    }

    public static ImageButton createRankButton(int buttonId) {
        ImageButton btn = new ImageButton(buttonId);
        btn.loadRegions(Assets.getOverlayAtlas(), "btn_rank");
        btn.setSize(50.0f, 50.0f);
        btn.setOrigin(25.0f, 25.0f);
        return btn;
    }
}
