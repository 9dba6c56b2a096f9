/*
 * Builds the in-game pause menu: a dimmed panel with three ButtonFactory buttons, music and sound
 * toggles, and four choice dialogs stacked above them. The scene registers itself as its own
 * listener, so handle() sends ButtonEvents to onButtonClick and InputEvents to onBackKey. The
 * restart dialog reports to this scene, whose select() checks energy and then opens either the
 * no-life dialog or the menu dialog. Confirming the menu dialog goes through
 * RestartConfirmListener to onRestartConfirmed, which saves and restarts. Toggle images are not
 * stored state: draw() copies them from DiamondGame.gameData on every frame.
 */
package com.game.hp.diamond.scenes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.util.KeyUtils;
import com.game.hp.diamond.rules.EnergyTimer;
import com.game.hp.diamond.scenes.widgets.ClickableActor;
import com.game.hp.diamond.scenes.widgets.ImageButton;
import com.game.hp.diamond.scenes.widgets.RegionImage;
import com.game.hp.diamond.screens.MainGameScreen;
import com.game.hp.diamond.state.LevelState;

/**
 * Acts as its own scene2d EventListener and as the ChoiceDialogListener of the restart dialog
 * only; the other three dialogs get separate listener objects.
 */
public class GameMenuScene extends BackgroundStage implements EventListener, ChoiceDialog.ChoiceDialogListener {

	/**
	 * Owning screen, whose main stage and arcade stage receive every navigation call made here;
	 * the dialog listeners reach it through this field.
	 */
	public final MainGameScreen game;

	private FadeOverlay dimmer;
	private ImageButton resumeButton;
	private ImageButton retryButton;
	private ImageButton exitButton;

	private ToggleButton musicToggle;
	private ToggleButton soundToggle;

	private ChoiceDialog restartDialog;
	private RegionImage restartTip;
	private ImageButton restartYesButton;
	private ImageButton restartNoButton;

	private ChoiceDialog menuDialog;
	private RegionImage menuTip;
	private ImageButton menuYesButton;
	private ImageButton menuNoButton;

	private ChoiceDialog noLifeDialog;

	private ChoiceDialog quitDialog;

	public GameMenuScene(MainGameScreen game) {
		this.game = game;

		addListener(this);

		// Added first so the dim layer draws beneath the panel and all buttons; show() and hide()
		// later change its alpha.
		this.dimmer = new FadeOverlay(0.8f);
		addActor(this.dimmer);

		RegionImage panel = new RegionImage(Assets.getOverlayAtlas(), "winstage");
		panel.setPosition(16, 150);
		addActor(panel);

		// BUTTONS:

		this.resumeButton = ButtonFactory.createResumeButton(4096);
		// Centres the button on a 480-wide layout: a button 200 wide gets x = (480 - 200) / 2 =
		// 140.
		this.resumeButton.setPosition((480 - resumeButton.getWidth()) / 2, 450);
		addActor(this.resumeButton);

		this.retryButton = ButtonFactory.createRestartButton(4097);
		this.retryButton.setPosition((480 - retryButton.getWidth()) / 2, 365);
		addActor(this.retryButton);

		this.exitButton = ButtonFactory.createMenuButton(4098);
		this.exitButton.setPosition((480 - exitButton.getWidth()) / 2, 280);
		addActor(this.exitButton);

		// TOGGLE BUTTONS:

		this.musicToggle = new ToggleButton("btn_music");
		this.musicToggle.setPosition(140, 195);
		addActor(this.musicToggle);

		this.soundToggle = new ToggleButton("btn_sound");
		this.soundToggle.setPosition(267, 195);
		addActor(this.soundToggle);

		// ---[ RESTART DIALOG ]---

		this.restartDialog = new ChoiceDialog();
		addActor(restartDialog);
		{

			this.restartTip = new RegionImage(Assets.getMenuAtlas(), "game_restart_tip");
			this.restartTip.setPosition(0, -55);

			// Alpha 0 makes the dialog's own overlay transparent.
			this.restartDialog.setOverlayAlpha(0);
			this.restartDialog.addButtonActor(restartTip);
			// Index 0 is the confirm button and index 1 the cancel button; select() below acts
			// only on index 0.
			this.restartYesButton = ButtonFactory.createRestartButton(0);
			this.restartYesButton.setPosition(17, -58);
			this.restartNoButton = ButtonFactory.createCancelButton(1);
			this.restartNoButton.setPosition(177, -58);
			this.restartDialog.addButtonActor(restartYesButton);
			this.restartDialog.addButtonActor(restartNoButton);
			this.restartDialog.setListener(this);
		}

		// ---[ MENU DIALOG ]---

		this.menuDialog = new ChoiceDialog();
		addActor(menuDialog);
		{
			this.menuDialog.setOverlayAlpha(0);

			this.menuTip = new RegionImage(Assets.getMenuAtlas(), "game_menu_tip");
			this.menuTip.setPosition(0, -55);
			this.menuDialog.addButtonActor(menuTip);

			this.menuYesButton = ButtonFactory.createContinueButton(0);
			this.menuYesButton.setPosition(17, -58);
			this.menuNoButton = ButtonFactory.createCancelButton(1);
			this.menuNoButton.setPosition(177, -58);

			this.menuDialog.addButtonActor(menuYesButton);
			this.menuDialog.addButtonActor(menuNoButton);
			// Choosing index 0 here reaches onRestartConfirmed, which saves and restarts.
			this.menuDialog.setListener(new RestartConfirmListener(this));
		}

		// ---[ NO LIFE DIALOG ]---

		this.noLifeDialog = new ChoiceDialog();
		addActor(noLifeDialog);
		{
			this.noLifeDialog.setOverlayAlpha(0);
			this.noLifeDialog.addButtonActor(FontActor.createYellow("No more life left", 14, 39, 36));
			this.noLifeDialog.addButton("Buy more");
			this.noLifeDialog.addButton("Cancel");
			// This listener's callbacks are empty, so "Buy more" and "Cancel" trigger no action
			// from this scene.
			this.noLifeDialog.setListener(new NoLifeDialogListener(this));
		}
		
		{ // ---[QUIT DIALOG] ---
			this.quitDialog = new ChoiceDialog();
			addActor(quitDialog);
			
			{
				this.quitDialog.setOverlayAlpha(0);

				this.menuTip = new RegionImage(Assets.getMenuAtlas(), "game_menu_tip");
				this.menuTip.setPosition(0, -55);
				this.quitDialog.addButtonActor(menuTip);

				this.menuYesButton = ButtonFactory.createContinueButton(0);
				this.menuYesButton.setPosition(17, -58);
				this.menuNoButton = ButtonFactory.createCancelButton(1);
				this.menuNoButton.setPosition(177, -58);

				this.quitDialog.addButtonActor(menuYesButton);
				this.quitDialog.addButtonActor(menuNoButton);
				// On index 0 QuitListener returns to the menu and spends energy.
				this.quitDialog.setListener(new QuitListener(this));
			}
		}
	}

	/**
	 * Only a back-key release is consumed; any other input event returns false.
	 */
	private boolean onBackKey(InputEvent e) {
		if (KeyUtils.isBackKeyUp(e)) {
			AudioManager.playSound(AudioManager.SFX_BUTTON_1);
			game.getMainStage().pauseBoard();
			return true;
		}

		return false;
	}

	/**
	 * ImageButtons are dispatched on their numeric code; any other target, or an ImageButton with
	 * an unlisted code, falls through to the toggle checks and ends with false if neither matches.
	 */
	private boolean onButtonClick(ButtonEvent e) {

		Actor a = e.getTarget();

        if ( e.getTarget() instanceof ImageButton ) {
            AudioManager.playSound( AudioManager.SFX_BUTTON_1 );

			switch (((ImageButton) e.getTarget()).code) {

		        case 4096:
		            
		            // Code 4096 makes the same pauseBoard call as the back key.
		            this.game.getMainStage().pauseBoard();
		            return true;
	            
		        case 4097:
		        {
		            // Code 4097 switches to the arcade stage and sets its mode to the current
		            // LevelState.levelNumber.
		            game.showArcadeStage();
		            game.getArcadeStage().setMode( LevelState.levelNumber );
		            return true;
		        }
				
		        case 4098:
		        {
		            // Without a platform, the pause notice is skipped, but the quit dialog still
		            // opens.
		            if (DiamondGame.platform != null) {
		              DiamondGame.platform.gamePause( 1, 0 );
		            }

		            // QuitListener.select() leaves for arcade mode once the player confirms.
		            quitDialog.show();
		            return true;
		        }

		        case 4112:
		        {
		          DiamondGame.instance.showHelp();
		            return true;
		        }
		        
		        case 4113:
		        {
		            // Code 4113 is consumed with no further effect.
		            return true;
		        }
			}
        }

        // ToggleButton extends ClickableActor, not ImageButton, so toggle clicks skip the switch
        // and reach these identity checks.
        if ( a == this.musicToggle ) {

            // Only the stored flag flips here; draw() copies it onto the toggle afterwards.
            DiamondGame.gameData.musicOn = !DiamondGame.gameData.musicOn;

            AudioManager.playSound( AudioManager.SFX_BUTTON_1 );

            AudioManager.resumeMusic();
            return true;
        }

        if ( a == this.soundToggle ) {

            DiamondGame.gameData.soundOn = !DiamondGame.gameData.soundOn;

            AudioManager.playSound( AudioManager.SFX_BUTTON_1 );

            return true;
        }

		return false;
	}

	// ---------------------------------------------------------------
	// ---------------------- DIALOGS PROCESSING ---------------------
	// ---------------------------------------------------------------

	@Override
	public void show() {
		// show() clears the dimmer and hide() sets it to 0.7, just under the 0.8 it was created
		// with.
		this.dimmer.setAlpha(0);
	}
	
	@Override
	public void hide() {
	    this.dimmer.setAlpha(0.7f);
	}

	@Override
	public void select(int btnIndex) {

		// With no energy left, the no-life dialog opens; otherwise the menu dialog asks for a
		// second confirmation before any restart.
		if (btnIndex == 0) {

	        if ( !EnergyTimer.hasEnergy() ) {
	            this.noLifeDialog.show();
	            return;
	        }

			this.menuDialog.show();
		}
	}

	/**
	 * Game data is saved before the main stage restarts the level.
	 */
	final void onRestartConfirmed() {
        DiamondGame.gameData.save();
        game.getMainStage().restart();
	}

	public void refresh() {

		switch (DiamondGame.gameData.getState().ordinal()) {
		default:
			return;
		}

	}

	@Override
	public boolean handle(final Event event) {

		// ButtonEvent is tested before InputEvent; any other event type is left unhandled.
		if ( event instanceof ButtonEvent )
			return onButtonClick( (ButtonEvent) event );

		if ( event instanceof InputEvent )
			return onBackKey( (InputEvent) event );

		return false;
	}

	@Override
	public void draw() {
	   	super.draw();
	    // The flags are applied after super.draw, so a click shows on its toggle from the next
	    // frame.
	    this.soundToggle.setOn(DiamondGame.gameData.soundOn);
	    this.musicToggle.setOn(DiamondGame.gameData.musicOn);
	}

	@Override
	public void cancel() {
	}
	
	/**
	 * Two-state image whose state is set only through setOn; clicking it does not change the state
	 * itself.
	 */
	private static class ToggleButton extends ClickableActor {

	    private boolean on;

	    private TextureRegion onRegion;
	    private TextureRegion offRegion;

	    public ToggleButton(String imageName) {

	        final TextureAtlas atlas = Assets.getOverlayAtlas();

	        // Names are built from the prefix: "btn_music" looks up "btn_music_on" and
	        // "btn_music_off" in the overlay atlas.
	        this.onRegion  = atlas.findRegion( imageName + "_on" );
	        this.offRegion = atlas.findRegion( imageName + "_off" );

	        setSize( 73, 52 );
	    }

	    public void setOn(boolean on) {
	        this.on = on;
	    }

	    public boolean isOn() {
	        return this.on;
	    }

	    @Override
	    public void draw(final Batch batch, final float parentAlpha) {

	        float x = getX();
	        float y = getY();

	        // batch colour, restored after drawing
	        float packedColor = batch.getColor().toFloatBits();

	        Color color = getColor();
	        // Multiplying by parentAlpha lets a fading parent fade the toggle too.
	        batch.setColor( color.r, color.g, color.b, color.a * parentAlpha );

	        if ( isOn() ) {

	            // Both regions draw 4 pixels right of the actor's x.
	            batch.draw( this.onRegion,  x+4, y );

	        } else {

	            batch.draw( this.offRegion, x+4, y );
	        }

	        // Restoring the saved packed colour keeps this tint off whatever the batch draws next.
	        batch.setPackedColor( packedColor );
	    }
	}
}
