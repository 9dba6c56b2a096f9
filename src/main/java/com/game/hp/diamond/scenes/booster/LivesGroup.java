/*
 * Shows an add-life button with up to five life icons placed around it. On every act, icon i is
 * visible only when i + 1 is at most EnergyTimer.getEnergy(). For example, energy 3 shows icons 0
 * to 2 and hides icons 3 and 4.
 */
package com.game.hp.diamond.scenes.booster;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.rules.EnergyTimer;
import com.game.hp.diamond.scenes.widgets.ImageButton;
import com.game.hp.diamond.scenes.widgets.RegionImage;

public class LivesGroup extends Group {

    /**
     * Button created with code -1 and exposed as a public field.
     */
    public ImageButton addLifeButton;
    private RegionImage[] lifeIcons;
    private int[][] lifePositions;

    public LivesGroup() {
        addLifeButton = new ImageButton(-1);
        lifeIcons = new RegionImage[5];
        // x and y offsets of each life icon within the group, listed in icon order.
        lifePositions = new int[][]{{7, 72,}, {4, 46}, {12, 23}, {30, 7}, {55, 4}};
        addLifeButton.loadRegions(Assets.getOverlayAtlas(), "add_life");
        addLifeButton.setSize(118f, 118f);
        addLifeButton.setPosition(0, 0);
        addActor(addLifeButton);
        for (int i = 0; i < 5; i++) {
            lifeIcons[i] = new RegionImage(Assets.getOverlayAtlas(), "life");
            lifeIcons[i].setPosition(lifePositions[i][0], lifePositions[i][1]);
            addActor(lifeIcons[i]);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        for (int i = 0; i < 5; i++) {
            // Energy of 5 or more shows all five icons, and energy of 0 or less hides them all.
            if (i + 1 <= EnergyTimer.getEnergy())
                lifeIcons[i].setVisible(true);
            else
                lifeIcons[i].setVisible(false);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }
}
