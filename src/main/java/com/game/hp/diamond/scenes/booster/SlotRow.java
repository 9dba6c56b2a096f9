/*
 * Lays out up to four actors in a row at y 80, 60 apart starting from x 275. add appends an actor
 * and re-lays the whole row, and clear removes every actor from its parent and forgets it.
 */
package com.game.hp.diamond.scenes.booster;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public class SlotRow {

    Array<Actor> actors = new Array<Actor>(3);

    public SlotRow() {
    }

    private void layoutActors() {
        int i = 0;
        // The counter is incremented before the switch, so the first actor goes to 275 and the
        // third to 395. A fifth or later actor matches no case and keeps its position.
        for (Actor actor : actors)
            switch (++i) {
                case 1:
                    actor.setPosition(275, 80);
                    break;
                case 2:
                    actor.setPosition(335, 80);
                    break;
                case 3:
                    actor.setPosition(395, 80);
                    break;
                case 4:
                    actor.setPosition(455, 80);
                    break;

            }
    }

    /**
     * Each actor is detached from its parent before the list is emptied.
     */
    public void clear() {
        for (Actor actor : actors)
            actor.remove();
        actors.clear();
    }

    public void add(Actor aActor) {
        actors.add(aActor);
        layoutActors();
    }


}
