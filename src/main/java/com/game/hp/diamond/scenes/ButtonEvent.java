/*
 * Marker event type that GameScene treats as a button press.
 */
package com.game.hp.diamond.scenes;

import com.badlogic.gdx.scenes.scene2d.Event;

public class ButtonEvent extends Event {
}
