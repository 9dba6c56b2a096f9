/*
 * Enlarges one button to 1.3 times over 0.5 s with an elastic ease, first bringing its parent and
 * then the button to the front so the grown button overlaps its neighbours. resetZoom cancels the
 * running action and returns the last target to scale 1.
 */
package com.game.hp.diamond.scenes.hud;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.game.hp.diamond.scenes.widgets.ImageButton;

public class ItemZoom extends Group {

    private ImageButton target;

    public ItemZoom() {
        this.setSize(0, 0);
    }

    public void resetZoom() {
        this.setVisible(false);
        if (this.target != null) {
            this.target.clearActions();
            this.target.setScale(1, 1);
        }
    }

    public void zoomTo(ImageButton btn) {
        this.setVisible(true);
        this.setPosition(btn.getX(), btn.getParent().getY());

        this.target = btn;

        btn.getParent().toFront();
        target.toFront();

        this.target.addAction(Actions.scaleTo(1.3f, 1.3f, 0.5f, Interpolation.elasticOut));
    }
}
