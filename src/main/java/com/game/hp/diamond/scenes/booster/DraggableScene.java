/*
 * Level-select popup holding a scrolling list of level buttons. A tap on an unlocked button starts
 * an arcade game at that level when energy remains, and otherwise opens a no-energy dialog. Taps
 * made while the list is being dragged are ignored, so scrolling does not start a level.
 */
package com.game.hp.diamond.scenes.booster;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.state.LevelState;
import com.game.hp.diamond.rules.EnergyTimer;
import com.game.hp.diamond.rules.Rules;
import com.game.hp.diamond.scenes.ButtonEvent;
import com.game.hp.diamond.scenes.ChoiceDialog;
import com.game.hp.diamond.scenes.GameScene2;
import com.game.hp.diamond.scenes.widgets.ScrollList;

public class DraggableScene extends PopupScene implements ChoiceDialog.ChoiceDialogListener {


    private int selected;
    private ScrollList list;
    private ChoiceDialog noEnergyDialog;

    public DraggableScene() {
        list = new ScrollList();
        addActor(list);
        noEnergyDialog = new ChoiceDialog();
        addActor(noEnergyDialog);
        noEnergyDialog.setListener(this);
    }

    /**
     * Returns true only when the no-energy dialog opens. A started level and a locked tap return
     * false, so handle still passes those events on to PopupScene.handle.
     */
    private boolean onButtonEvent(ButtonEvent event) {
        if (event.getTarget() instanceof LevelButton && !list.isDragging()) {
            LevelButton button = (LevelButton) event.getTarget();
            if (button.isUnlocked()) {
                AudioManager.playSound(AudioManager.SFX_BUTTON_2);
                if (!EnergyTimer.hasEnergy()) {
                    noEnergyDialog.show();
                    return true;
                } else {
                    // The screen switches before loadLevel, and loadLevel runs before startMode,
                    // so the game reads the newly loaded level.
                    DiamondGame.instance.getGameScreen().showMainStage();
                    DiamondGame.instance.showGameScreen();
                    LevelState.loadLevel(button.getLevel());
                    GameScene2.currentScene().startMode(Rules.Mode.Arcade, true);
                }
            } else AudioManager.playSound(AudioManager.SFX_LOCKED);
        }
        return false;
    }


    /**
     * Used by LevelButton as the first argument of Rules.Levels.getLevelNumber.
     */
    public int getSelected() {
        return selected;
    }

    @Override
    public boolean handle(Event event) {
        // Only events that onButtonEvent consumed skip the popup's own close handling.
        if (event instanceof ButtonEvent && onButtonEvent((ButtonEvent) event))
            return true;
        return super.handle(event);
    }

    /**
     * LevelButton checks this so that a pressed look is not drawn while the list scrolls.
     */
    public boolean isDragging() {
        return list.isDragging();
    }

    @Override
    public void hide() {
    }

    @Override
    public void show() {
    }

    @Override
    public void cancel() {

    }

    @Override
    public void select(int aResult) {
    }
}
