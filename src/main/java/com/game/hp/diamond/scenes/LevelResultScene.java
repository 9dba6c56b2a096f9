/*
 * Shows the level-complete overlay: a dimmed banner with the level number, a score that counts up,
 * a mission label, up to three animated stars and three ButtonFactory buttons. showResults()
 * prepares each appearance: it starts the count-up, resets and re-animates the stars, plays the
 * win music and resets the timer that act() reads. About 2.5 seconds later act() may mark one
 * level-range tip flag as shown, unless select() with index 0 has set introShown. The scene is its
 * own listener, routing ButtonEvents to onButtonClick and InputEvents to onBackKey.
 */
package com.game.hp.diamond.scenes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.IntAction;
import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.assets.Numbers;
import com.game.hp.diamond.assets.NumbersBlackYellow;
import com.game.hp.diamond.util.KeyUtils;
import com.game.hp.diamond.rules.Rules;
import com.game.hp.diamond.scenes.actions.PlaySoundAction;
import com.game.hp.diamond.scenes.booster.MissionLabel;
import com.game.hp.diamond.scenes.widgets.ImageButton;
import com.game.hp.diamond.scenes.widgets.RegionImage;
import com.game.hp.diamond.screens.MainGameScreen;
import com.game.hp.diamond.state.LevelState;

public class LevelResultScene extends BackgroundStage implements EventListener, ChoiceDialog.ChoiceDialogListener {

    private static final float starShifts[] = { -15, 0, 15 };
    /**
     * The three star slots sit 75 pixels apart on one row at y 485.
     */
    private static final float starX[] = {  130,  205,  280 };
    private static final float starY[] = {  485,  485,  485 };

    public final MainGameScreen game;

    private FadeOverlay			dimmer;
    private LevelLabel			levelLabel;
    private ImageButton			menuButton;
    private ImageButton			replayButton;
    private ImageButton			nextButton;
    private ScoreCounter		scoreCounter;
    private MissionLabel        missionLabel;
    private RegionImage     	stars[];

    /**
     * Seconds since showResults() reset it; act() stops adding once it reaches 2.5.
     */
    private float elapsed;

    /**
     * Draws the running value of an IntAction, so the count-up animates with no per-frame code of
     * its own.
     */
    private static class ScoreCounter extends Actor {

        private IntAction scoreAction;

        public void countUp() {

            // A previous count-up still attached to this actor is removed first, so two actions
            // never drive the number.
            if ( this.scoreAction != null && this.scoreAction.getActor() == this ) {
                removeAction( this.scoreAction );
            }

            this.scoreAction = Actions.action( IntAction.class );
            // Counts from 0 to the current score over 0.7 seconds, easing out so the digits slow
            // near the end.
            this.scoreAction.setStart( 0 );
            this.scoreAction.setEnd( DiamondGame.gameData.getScore() );
            this.scoreAction.setDuration( 0.70f );
            this.scoreAction.setInterpolation( Interpolation.sineOut );

            addAction( this.scoreAction );
        }

        @Override
        public void draw(final Batch batch, float parentAlpha) {

            Color color = getColor();
            batch.setColor( color.r, color.g, color.b, color.a * parentAlpha );

            float x = getX();
            float y = getY();

            String text = String.valueOf(scoreAction.getValue());

            // No width is set on this counter here, so the text centres on x + 240: a four-digit
            // score starts 2 * Numbers.scale(20) left of that point.
            NumbersBlackYellow.draw( batch, text, x + 240 + (getWidth() - text.length() * Numbers.scale(20)) / 2f, y, 22 );
        }
    }

    private static class LevelLabel extends Actor {

        @Override
        public void draw(final Batch batch, float parentAlpha) {

            Color color = getColor();
            batch.setColor( color.r, color.g, color.b, color.a * parentAlpha );

            float x = getX();
            float y = getY();

            String text = String.valueOf( LevelState.levelNumber );

            // Same centring rule as the score, about the label's own x and at size 40.
            NumbersBlackYellow.draw( batch, text, x + (getWidth() - text.length() * Numbers.scale(20)) / 2f, y, 40 );
        }
    }

    public LevelResultScene(MainGameScreen game) {

    	this.game = game;
    	
    	addListener(this);
    	
        // Added first so the dim layer draws beneath every banner and button.
        this.dimmer = new FadeOverlay(0.7f);

        addActor( this.dimmer );

        RegionImage winBanner0 = new RegionImage( Assets.getOverlayAtlas(), "winstage" );
        winBanner0.setPosition(16, 150);
        addActor( winBanner0 );

        this.scoreCounter = new ScoreCounter();
        this.scoreCounter.setY( 405 );

        addActor( this.scoreCounter );

        this.levelLabel = new LevelLabel();
        this.levelLabel.setPosition( 370, 520 );
        addActor( this.levelLabel );

        RegionImage completedBanner = new RegionImage(Assets.getOverlayAtlas(), "completed");

        addActor(completedBanner);
        completedBanner.setY(545);
        // Centres the banner on x 240.
        completedBanner.setX(240 - completedBanner.getWidth()/2);


        RegionImage scoreBanner = new RegionImage(Assets.getOverlayAtlas(), "your_score_win");

        addActor(scoreBanner);
        scoreBanner.setY(430);
        scoreBanner.setX(240 - scoreBanner.getWidth()/2);

        // Codes 12288 to 12290 are the values onButtonClick switches on.
        this.menuButton = ButtonFactory.createCloseButton( 12290 );

        this.menuButton.setPosition( 407, 568 );

        addActor( this.menuButton );

        this.replayButton = ButtonFactory.createRetryButton( 12289 );
        this.replayButton.setX(92);
        this.replayButton.setY(200);

        addActor( this.replayButton );

        this.nextButton = ButtonFactory.createNextButton( 12288 );
        this.nextButton.setX(242);
        this.nextButton.setY(200);

        addActor( this.nextButton );

        this.missionLabel = new MissionLabel();

        this.missionLabel.setPosition( 90, 350 );

        addActor( this.missionLabel );

        this.stars = new RegionImage[3];

        for ( int i = 0; i < 3; i++ ) {

            RegionImage image = new RegionImage( null, false );
            image.setSize(60, 60);
            // Origin at the centre of the 60 by 60 image makes the scale-in shrink toward the
            // star's middle.
            image.setOrigin( 30, 30 );
            image.setPosition( starX[i], starY[i] );

            this.stars[i] = image;
            addActor( image );
        }

    }

    /**
     * A back-key release goes to the menu, just like code 12290.
     */
    private boolean onBackKey(InputEvent e) {

        if ( KeyUtils.isBackKeyUp(e) ) {

            AudioManager.playSound( AudioManager.SFX_BUTTON_1 );
            this.game.goBackToMenu();
            return true;
        }

        return false;
    }

    private boolean onButtonClick(ButtonEvent e) {

        if ( e.getTarget() instanceof ImageButton ) {
            AudioManager.playSound( AudioManager.SFX_BUTTON_1 );
        }

        // An unlisted code returns false.
        switch (((ImageButton) e.getTarget()).code) {

            case 12290:
            {
                this.game.goBackToMenu();
                return true;
            }

            case 12289:
            {
                this.game.getMainStage().restart();
                return true;
            }

            case 12288:
            {
                // Level 99 opens arcade mode at level 100; at level 100 or above the player goes
                // back to the menu.
                int levelNo = LevelState.levelNumber + 1;

                if(LevelState.levelNumber < 100){
                	game.showArcadeStage();
                    game.getArcadeStage().setMode( levelNo );
                } else {
                	game.goBackToMenu();
                }

                return  true;
            }
        }

        return false;
    }

    public void showResults() {

        this.scoreCounter.countUp();

        TextureAtlas.AtlasRegion region = null;

        for ( int i = 0; i < 3; i++ ) {
            RegionImage star = this.stars[i];
            // All three stars are reset before each showing so an earlier result's stars do not
            // linger: hidden, actions cleared, scaled 8 times and fully transparent.
            star.setVisible( false );
            star.clearActions();
            star.setScale( 8 );
            star.getColor().a = 0;
        }

        // Counts 1, 2 and 3 all select the same "dialogstar0" region; any other count leaves
        // region null.
        int starCount = Rules.scoring.starsFor( LevelState.levelNumber, LevelState.score );

        if ( starCount == 1 ) {
            region = Assets.getOverlayAtlas().findRegion( "dialogstar0" );
        } else {
            if ( starCount == 2 ) {
                region = Assets.getOverlayAtlas().findRegion( "dialogstar0" );
            } else {
                if ( starCount == 3 ) {
                    region = Assets.getOverlayAtlas().findRegion( "dialogstar0" );
                }
            }
        }

        // Only the first starCount slots animate; with 0 stars none appear.
        for ( int i = 0; i < starCount; i++ ) {

            final RegionImage image = this.stars[i];

            image.setRegion( region );

            // Star i waits 0.3 + 0.55 * i seconds (0.3, 0.85, 1.4). It then fades in over 0.08 s
            // while shrinking from 8x to 1x over 0.35 s, and its sound plays once both finish.
            image.addAction( Actions.sequence(

                    Actions.delay( 0.3f + 0.55f * i ),

                    Actions.visible( true ),

                    Actions.parallel(  Actions.fadeIn( 0.08f, Interpolation.sineIn ),
                        Actions.scaleTo( 1, 1, 0.35f, Interpolation.sineIn ) ),

                    PlaySoundAction.playSound( AudioManager.SFX_STARS_APPEAR )
            ));
        }

        AudioManager.playMusic( AudioManager.MUSIC_GAME_OVER_WIN );

        AudioManager.playSound( AudioManager.SFX_SCORE_APPEAR );

        // Resetting elapsed reopens the 2.5-second window in act() for this showing.
        this.elapsed = 0.0f;
    }

	@Override
	public boolean handle(Event event) {
        // ButtonEvent is checked before InputEvent; other events return false.
        if ( event instanceof ButtonEvent )
            return onButtonClick( (ButtonEvent) event );
        if ( event instanceof InputEvent )
            return onBackKey( (InputEvent) event );
        return false;
	}

	@Override
	public void show() {
		// show() clears the dimmer and hide() restores the 0.7 it was created with.
		this.dimmer.setAlpha( 0 );
	}
	
	@Override
	public void hide() {
		this.dimmer.setAlpha( 0.7f );
	}
	
    @Override
    public void act(float delta) {

        super.act(delta);

        // elapsed grows only while under 2.5, so the tip check runs on the single frame that
        // crosses it.
        if ( this.elapsed < 2.5f ) {

            this.elapsed += delta;
            if ( !DiamondGame.gameData.introShown && this.elapsed >= 2.5f ) {
                // At most one flag is set per showing, the first unseen one whose range holds the
                // level: level 22 with tipShown20 false sets tipShown20, and levels 26 to 59 set
                // none.
                if ( !DiamondGame.gameData.tipShown20 && LevelState.levelNumber >= 20 && LevelState.levelNumber <=25 ) {
                    DiamondGame.gameData.tipShown20 = true;
                } else {
                    if ( !DiamondGame.gameData.tipShown60 && LevelState.levelNumber >= 60 && LevelState.levelNumber <= 65 ) {
                        DiamondGame.gameData.tipShown60 = true;
                    } else {
                        if ( !DiamondGame.gameData.tipShown110 && LevelState.levelNumber >= 110 && LevelState.levelNumber <= 115 ) {
                            DiamondGame.gameData.tipShown110 = true;
                        }
                    }
                }
            }
        }
    }

	@Override
	public void cancel() {
	}

	@Override
	public void select(int buttonIndex) {
        // Once introShown is set, act() skips the tip flags entirely.
        if (buttonIndex == 0) {
            DiamondGame.gameData.introShown = true;
        }
	}
}
