/*
 * Callback for LevelStage's buy dialog; every method body is empty, so dialog choices do nothing
 * beyond hiding it.
 */
package com.game.hp.diamond.scenes;

class LoseSceneListener implements ChoiceDialog.ChoiceDialogListener {
    final LevelStage loseScene;

    LoseSceneListener(LevelStage loseScene) {
        this.loseScene = loseScene;
    }

    @Override
    public void show()
    {
    }

    @Override
    public void select(int code)
    {
    }

    @Override
    public void cancel()
    {
    }

    @Override
    public void hide()
    {
    }
}
