/*
 * Lose screen for a level: over a dim overlay it shows a banner, the level number, a "failed"
 * header, a score count-up, and retry and menu buttons. Button codes drive the flow through the
 * MainGameScreen callback. 8192 retries when energy remains and otherwise opens a buy dialog, 8194
 * returns to the menu, and 8195 opens the pause stage. refreshLifeCounter places the counter
 * according to difficulty, restarts its count-up and plays the lose music.
 */
package com.game.hp.diamond.scenes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.IntAction;
import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.assets.Numbers;
import com.game.hp.diamond.assets.NumbersBlackYellow;
import com.game.hp.diamond.screens.MainGameScreen;
import com.game.hp.diamond.util.KeyUtils;
import com.game.hp.diamond.rules.EnergyTimer;
import com.game.hp.diamond.scenes.booster.MissionLabel;
import com.game.hp.diamond.scenes.widgets.ImageButton;
import com.game.hp.diamond.scenes.widgets.RegionImage;
import com.game.hp.diamond.state.LevelState;

public class LevelStage extends BackgroundStage implements EventListener {
	public final MainGameScreen callback;
	private FadeOverlay overlay;
	private RegionImage loseBanner;
	private ScoreActor levelLabel;
	private ImageButton menuButton;
	private MissionLabel missionLabel;
	private CounterActor counter;
	private ImageButton retryButton;
	private ImageButton cancelButton;
	private ChoiceDialog buyDialog;
	
	public LevelStage(MainGameScreen callback) {
		super();
		this.callback = callback;

		addListener(this);
		overlay = new FadeOverlay(0.7f);
		// Actors draw in the order they are added, so the overlay sits behind everything and the
		// buy dialog, added last, sits on top.
		addActor(overlay);

		loseBanner = new RegionImage(Assets.getOverlayAtlas(), "losestage");
		loseBanner.setPosition(16, 150);
		addActor(loseBanner);

		levelLabel = new ScoreActor();
		levelLabel.setPosition(370, 520);
		addActor(levelLabel);
		menuButton = ButtonFactory.createCloseButton(8194);
		menuButton.setPosition(407, 568);
		addActor(menuButton);

		missionLabel = new MissionLabel();
		missionLabel.setPosition(90, 400);
		addActor(missionLabel);

		//add header
		RegionImage failed = new RegionImage(Assets.getOverlayAtlas(), "failed");
		addActor(failed);
		failed.setY(545);
		// Centres the header on the 480-wide stage: X is 240 minus half its width.
		failed.setX(240 - failed.getWidth() / 2);
		RegionImage yourScoreLose = new RegionImage(Assets.getOverlayAtlas(), "your_score_lose");
		addActor(yourScoreLose);
		yourScoreLose.setY(500);
		yourScoreLose.setX(240 - yourScoreLose.getWidth() / 2);

		counter = new CounterActor();
		addActor(counter);

		// Reload
		retryButton = ButtonFactory.createRetryButton(8192);
		retryButton.setX(92);
		retryButton.setY(202);
		addActor(retryButton);

		// Shares code 8194 with the close button, so both lead back to the menu.
		cancelButton = ButtonFactory.createMenuButton(8194);
		cancelButton.setX(240);
		cancelButton.setY(200);
		addActor(cancelButton);

		buyDialog = new ChoiceDialog();
		addActor(buyDialog);
		// Zero alpha keeps the dialog's own overlay invisible, leaving the stage overlay as the
		// only dimming.
		buyDialog.setOverlayAlpha(0);
		buyDialog.addButtonActor(
			FontActor.createYellow("No more life left", 14, 39, 36));
		buyDialog.addButton("Buy more");
		buyDialog.addButton("Cancel");
		buyDialog.setListener(new LoseSceneListener(this));
	}
	
	private static int rowY(int row) {
		// Rows are 80 apart, starting from 225; row 3 gives 465.
		return 225 + row*80;
	}

	private boolean handleBackKey(InputEvent event) {
		if (KeyUtils.isBackEvent(event)) {
			AudioManager.playSound(AudioManager.SFX_BUTTON_1);
			// The back key goes to the menu just as code 8194 does, with the same click sound.
			callback.goBackToMenu();
			return true;
		}
		return false;
	}

	private boolean handleButtonEvent(ButtonEvent event) {
		// Only ImageButton targets are read for a code; any other target, or an unknown code,
		// returns false.
		if(event.getTarget() instanceof ImageButton) {
			AudioManager.playSound(AudioManager.SFX_BUTTON_1);
			int code = ((ImageButton)event.getTarget()).code;
			switch(code) {
				case 8192:
					if(EnergyTimer.hasEnergy()) {
						// The arcade stage is shown before setMode is called on it.
						callback.showArcadeStage();
						callback.getArcadeStage().setMode(LevelState.levelNumber);
					}
					else {
						buyDialog.show();
					}
					return true;
				case 8194:
					callback.goBackToMenu();
					return true;
				case 8195:
					callback.showPauseStage();
					return true;
			}
			return false;
		}
		return false;
	}
	
	public void refreshLifeCounter() {
		// Chooses by difficulty ordinal: 2 puts the counter at row 3 (Y 465), 3 moves it to (-20,
		// 480), and any other value sets Y to 475.
		switch (DiamondGame.gameData.getDifficulty().ordinal()) {
			case 2:
				counter.setVisible(true);
				counter.countUp();
				counter.setY(rowY(3));
				break;
			case 3:
				counter.setVisible(false);
				counter.setVisible(true);
				counter.countUp();
				// 20 units left of where the counter starts, however often this case runs.
				counter.setPosition(-20, 480);
				break;
			default:
				counter.setVisible(true);
				counter.countUp();
				counter.setY(rowY(3)+10);
				break;
		}
		AudioManager.playMusic(AudioManager.MUSIC_GAME_OVER_LOSE);
		// Every branch leaves the counter visible, so the score sound plays along with the music.
		if(counter.isVisible())
			AudioManager.playSound(AudioManager.SFX_SCORE_APPEAR);
	}
	
	@Override
	public boolean handle(Event event) {
		// ButtonEvent is checked first; any other input event is acted on only when it is a back
		// key.
		if(event instanceof ButtonEvent)
			return handleButtonEvent((ButtonEvent) event);
		if(event instanceof InputEvent)
			return handleBackKey((InputEvent) event);
		return false;
	}
	
	private static class CounterActor extends Actor {
		/**
		 * Pooled action obtained on each countUp call; draw reads its current value as the score
		 * to display.
		 */
		private IntAction countAction;

		public void countUp() {
			// Removes the previous count only while it is still attached to this actor, so a new
			// call restarts the count from 0.
			if(countAction != null && countAction.getActor() == this)
				removeAction(countAction);
			countAction = Actions.action(IntAction.class);
			countAction.setStart(0);
			countAction.setEnd(DiamondGame.gameData.getScore());
			countAction.setDuration(0.7f);
			countAction.setInterpolation(Interpolation.sineOut);
			addAction(countAction);
		}


		@Override
		public void draw(Batch batch, float parentAlpha) {
			Color color = getColor();
			batch.setColor(color.r, color.g, color.b, color.a*parentAlpha);
			float x = getX();
			float y = getY();
			// countAction stays null until countUp has run, so drawing before that
			// throws.
			String score = String.valueOf(countAction.getValue());
			float width = score.length() * Numbers.scale(20);
			// Text is centred on the actor's width and shifted 240 right. Four digits take up 4 *
			// scale(20) of width.
			NumbersBlackYellow.draw(batch, score, x+240+(getWidth()-width)/2f, y+4, 22);
		}
		
	}
	
	/**
	 * Draws the current level number at size 40, centred on the actor's own width, in the same
	 * digit font as the counter.
	 */
	private static class ScoreActor extends Actor {

		@Override
		public void draw(Batch batch, float parentAlpha) {

			Color color = getColor();
			batch.setColor(color.r, color.g, color.b, color.a*parentAlpha);
			float x = getX();
			float y = getY();
			String text = String.valueOf(LevelState.levelNumber);
			float width = text.length() * Numbers.scale(20);
			NumbersBlackYellow.draw(batch, text, x+(getWidth()-width)/2, y, 40);
		}
	}
}
