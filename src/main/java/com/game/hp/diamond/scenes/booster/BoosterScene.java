/*
 * Runs the pre-game booster screen. It shows the chosen level number and mission, and lets the
 * player fill three slots with inventory items before starting an arcade game or going back. The
 * stage listens to its own events: handle sends ButtonEvents to onEvent, which dispatches on the
 * button code, and sends InputEvents to onBackKey. Tapping a slot stores its index in slotIndex
 * and opens the inventory dialog, which calls back select to choose and then place an item into
 * slotValues and the slot image. setMode loads the level before play, and onStart passes
 * slotValues to LevelState.setBoard and then clears every slot.
 */
package com.game.hp.diamond.scenes.booster;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.assets.Numbers;
import com.game.hp.diamond.screens.ArcadeScreen;
import com.game.hp.diamond.state.LevelState;
import com.game.hp.diamond.util.KeyUtils;
import com.game.hp.diamond.rules.Rules;
import com.game.hp.diamond.scenes.BackgroundStage;
import com.game.hp.diamond.scenes.ButtonEvent;
import com.game.hp.diamond.scenes.ButtonFactory;
import com.game.hp.diamond.scenes.FadeOverlay;
import com.game.hp.diamond.scenes.GameScene2;
import com.game.hp.diamond.scenes.InventoryScene;
import com.game.hp.diamond.scenes.hud.Inventory;
import com.game.hp.diamond.scenes.hud.ShopPanel;
import com.game.hp.diamond.scenes.widgets.ImageButton;

public class BoosterScene extends BackgroundStage implements EventListener, InventoryScene.InventoryListener {

    /**
     * Index from 0 to 2 of the slot whose dialog is open. selectSlot sets it, and select reads it
     * when an item is placed.
     */
    private int slotIndex;
    /**
     * Item code picked in the dialog but not yet placed, where -1 means none. select toggles it,
     * so picking the same code twice clears it.
     */
    private int pendingItem = -1;
    private SlotItem[] slots = new SlotItem[3];
    /**
     * Level number passed to setMode and shown by modeLabel.
     */
    int mode;
    /**
     * Item code held by each slot, where 0 means empty. It is handed to LevelState.setBoard on
     * start, and resetSlots replaces it with a fresh zeroed array.
     */
    protected int[] slotValues = new int[3];
    ArcadeScreen screen;
    private ImageButton backButton;
    private NumberLabel modeLabel;
    private ImageButton leftButton;
    private ImageButton rightButton;
    private ImageButton slotIcon0;
    private ImageButton slotIcon1;
    private ImageButton slotIcon2;
    private InventoryScene dialog;
    private ShopPanel shopPanel;


    // Button codes: 1 play, 2 shop, 3 back, 11/111/1111 slots, 200/201/202 slot clear icons.
    public BoosterScene(ArcadeScreen aScreen) {
        this.screen = aScreen;
        addListener(this);

        // Actors draw in the order they are added. The dialog and shop panel are added last so
        // they cover the slots and buttons.
        addActor(new FadeOverlay(0.8f));
        addActor(new ConfirmBackground());

        backButton = ButtonFactory.createCloseButton(3);
        backButton.setPosition(407, 568);
        addActor(backButton);


        modeLabel = new NumberLabel();
        modeLabel.setPosition(240, 520);
        addActor(modeLabel);


        MissionLabel missionLabel = new MissionLabel();
        missionLabel.setPosition(90, 470);
        addActor(missionLabel);


        leftButton = ButtonFactory.createPlayButton(1);
        addActor(leftButton);
        leftButton.setX(92);
        leftButton.setY(200);

        rightButton = ButtonFactory.createShopButton(2);
        addActor(rightButton);
        rightButton.setX(242);
        rightButton.setY(200);

        SlotItem btn = new SlotItem(11);
        addActor(btn);
        btn.setBounds(120, 320, 69, 69);
        slots[0] = btn;
        // Each clear icon stays hidden until an item is placed. The slot keeps a reference to it
        // so that setItem's default case can hide it again.
        slotIcon0 = ButtonFactory.createCloseButton(200);
        addActor(slotIcon0);
        slotIcon0.setBounds(160, 310, 30, 30);
        slotIcon0.setVisible(false);
        slots[0].slotIcon = slotIcon0;

        btn = new SlotItem(111);
        addActor(btn);
        btn.setBounds(203, 320, 69, 69);
        slots[1] = btn;
        slotIcon1 = ButtonFactory.createCloseButton(201);
        addActor(slotIcon1);
        slotIcon1.setBounds(243, 310, 30, 30);
        slotIcon1.setVisible(false);
        slots[1].slotIcon = slotIcon1;

        btn = new SlotItem(1111);
        addActor(btn);
        btn.setBounds(285, 320, 69, 69);
        slots[2] = btn;
        slotIcon2 = ButtonFactory.createCloseButton(202);
        addActor(slotIcon2);
        slotIcon2.setBounds(326, 310, 30, 30);
        slotIcon2.setVisible(false);
        slots[2].slotIcon = slotIcon2;

        dialog = new InventoryScene();
        addActor(dialog);
        dialog.setOverlayAlpha(0.9f);
        dialog.addItemActor(new Inventory());
        dialog.setListener(this);
        shopPanel = new ShopPanel(null);
        addActor(shopPanel);

    }

    /**
     * Slot button that draws the empty slot frame and, on top of it, the region of the item code
     * it holds.
     */
    private static class SlotItem extends ImageButton {
        private TextureRegion current;
        private ImageButton slotIcon;
        private TextureRegion basket = (Assets.getUiAtlas().findRegion("inventory_basket"));
        private TextureRegion doubleRegion = (Assets.getUiAtlas().findRegion("inventory_double"));
        private TextureRegion flame = (Assets.getUiAtlas().findRegion("inventory_flame"));
        private TextureRegion ice = (Assets.getUiAtlas().findRegion("inventory_ice"));
        private TextureRegion lightning = (Assets.getUiAtlas().findRegion("inventory_lightning"));
        private TextureRegion moreMoves = (Assets.getUiAtlas().findRegion("inventory_more_moves"));
        private TextureRegion shuffle = (Assets.getUiAtlas().findRegion("inventory_shuffle"));
        private TextureRegion slasher = (Assets.getUiAtlas().findRegion("inventory_slasher"));
        private TextureRegion slot = (Assets.getUiAtlas().findRegion("slot"));


        public SlotItem(int aCode) {
            super(aCode);

        }

        /**
         * Maps item codes 10 to 80, in steps of ten, to their atlas regions. Any other code, such
         * as the 0 used for clearing, empties the slot and hides its clear icon, so slotIcon must
         * be assigned before that case runs. For example, setItem(40) shows flame and setItem(0)
         * sets current to null.
         */
        public void setItem(int aType) {
            switch (aType) {
                case 10:
                    current = shuffle;
                    break;
                case 20:
                    current = basket;
                    break;
                case 30:
                    current = doubleRegion;
                    break;
                case 40:
                    current = flame;
                    break;
                case 50:
                    current = ice;
                    break;
                case 60:
                    current = lightning;
                    break;
                case 70:
                    current = moreMoves;
                    break;
                case 80:
                    current = slasher;
                    break;
                default:
                    current = null;
                    slotIcon.setVisible(false);
                    break;
            }
        }


        @Override
        public void draw(Batch batch, float parentAlpha) {

            // The frame is drawn first and the item is stretched over the same bounds, which the
            // constructor sets to 69 by 69.
            batch.draw(slot, getX(), getY(), getWidth(), getHeight());
            if (current != null)
                batch.draw(current, getX(), getY(), getWidth(), getHeight());
        }
    }

    /**
     * Draws value as centred digits at its position through Numbers.drawAligned.
     */
    private static class NumberLabel extends Actor {
        private int value;

        public void setValue(int aValue) {
            this.value = aValue;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            Numbers.drawAligned(batch, String.valueOf(value), getX(), getY(), 40.0f, Numbers.Align.Center);
        }
    }

    /**
     * Background panel fixed at (16, 150) and drawn at the region's own size.
     */
    private static class ConfirmBackground extends Actor {
        private TextureRegion region;

        public ConfirmBackground() {
            this.region = Assets.getUiAtlas().findRegion("confirm_background");
            setPosition(16, 150);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            batch.draw(region, getX(), getY());
        }
    }

    /**
     * Runs for every InputEvent, but only a back-key event acts. It leaves the screen, clears the
     * slots and returns true so the event counts as handled.
     */
    private boolean onBackKey(InputEvent event) {
        if (KeyUtils.isBackEvent(event)) {
            AudioManager.playSound(AudioManager.SFX_BUTTON_1);
            onBack();
            resetSlots();
            return true;
        }
        return false;
    }

    /**
     * Dispatches on the pressed button's code. Close leaves the screen and clears the slots, play
     * starts the game, shop opens the panel, codes 200 to 202 empty the matching slot, and slot
     * codes open the dialog. Unknown codes return false.
     */
    private boolean onEvent(ButtonEvent aEvent) {
        if (aEvent.getTarget() instanceof ImageButton)
            AudioManager.playSound(AudioManager.SFX_BUTTON_1);
        switch (((ImageButton) aEvent.getTarget()).code) {
            case 3:
                onBack();
                resetSlots();
                return true;
            case 1: {
                onStart();
                return true;
            }
            case 2: {
                shopPanel.show();
                return true;
            }
            case 200: {
                // setItem(0) reaches the default case, which already hides the icon, so the
                // explicit hide on the next lines repeats it.
                slotValues[0] = 0;
                slots[0].setItem(0);
                slotIcon0.setVisible(false);
                return true;
            }
            case 201: {
                slotValues[1] = 0;
                slots[1].setItem(0);
                slotIcon1.setVisible(false);
                return true;
            }
            case 202: {
                slotValues[2] = 0;
                slots[2].setItem(0);
                slotIcon2.setVisible(false);
                return true;
            }
            case 11:
            case 111:
            case 1111: {
                selectSlot(((ImageButton) aEvent.getTarget()).code);
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Maps a slot code to an index: 11 gives 0, 111 gives 1, and any other code gives 2, so 1111
     * lands in the last slot.
     */
    private void selectSlot(int aCode) {
        slotIndex = aCode == 11 ? 0
                : aCode == 111 ? 1 : 2;
        dialog.show();
    }


    @Override
    public void cancel() {

    }

    /**
     * Results of 10 or more are item codes, 1 opens the shop and 2 confirms. For example,
     * select(40) sets pendingItem to 40 and a second select(40) resets it to -1. Then select(40)
     * followed by select(2) with slotIndex 1 stores 40 in slotValues[1], shows flame with its
     * clear icon and resets pendingItem.
     */
    @Override
    public void select(int aResult) {
        if (aResult >= 10) {
            if (pendingItem == aResult) pendingItem = -1;
            else pendingItem = aResult;
        }
        if (aResult == 1) shopPanel.show();
        if (aResult == 2 && pendingItem != -1) {
            slotValues[slotIndex] = pendingItem;
            slots[slotIndex].setItem(pendingItem);
            slots[slotIndex].slotIcon.setVisible(true);
            pendingItem = -1;
        }
    }

    @Override
    public void hide() {

    }

    /**
     * LevelState.loadLevel fills the level data that MissionLabel reads each time it draws.
     */
    public void setMode(int aMode) {
        mode = aMode;
        modeLabel.setValue(mode);
        LevelState.loadLevel(mode);
    }

    @Override
    public void show() {

    }

    protected void onBack() {
        screen.handleBack();
    }

    /**
     * The screen switches to the game first. Then setBoard hands over the slot items before
     * startMode, so the level starts with them. resetSlots runs last.
     */
    protected void onStart() {
        screen.handleBack();
        DiamondGame.instance.getGameScreen().showMainStage();
        DiamondGame.instance.showGameScreen();
        LevelState.setBoard(slotValues);
        GameScene2.currentScene().startMode(Rules.Mode.Arcade, true);
        resetSlots();
    }

    /**
     * A new array replaces the old one instead of being zeroed in place. setItem(0) on each slot
     * clears its image and hides its clear icon.
     */
    protected void resetSlots() {
        slotValues = new int[3];
        slots[0].setItem(0);
        slots[1].setItem(0);
        slots[2].setItem(0);

    }


    /**
     * Registered on this stage in the constructor. Events of other types return false.
     */
    @Override
    public boolean handle(Event event) {
        if (event instanceof ButtonEvent)
            return onEvent((ButtonEvent) event);
        else if (event instanceof InputEvent)
            return onBackKey((InputEvent) event);
        return false;
    }
}
