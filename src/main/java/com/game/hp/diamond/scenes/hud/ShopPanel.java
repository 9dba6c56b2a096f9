/*
 * Runs a full-screen shop over the arcade screen. Tapping an item in the scrolling list selects
 * and zooms it and shows its picture with the owned count; tapping the same item again deselects
 * it. Buy subtracts the item's price from gameData.regenMillis and raises the matching item
 * counter. If the balance would go negative, buy instead opens a dialog that leads to the
 * coin-pack dialog and platform purchases. The panel is its own listener: handle reacts to button
 * events and the back key, then stops every event it receives.
 */
package com.game.hp.diamond.scenes.hud;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pools;
import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.assets.Numbers;
import com.game.hp.diamond.util.KeyUtils;
import com.game.hp.diamond.render.SpriteDrawer;
import com.game.hp.diamond.scenes.ButtonEvent;
import com.game.hp.diamond.scenes.ButtonFactory;
import com.game.hp.diamond.scenes.ChoiceDialog;
import com.game.hp.diamond.scenes.FontActor;
import com.game.hp.diamond.scenes.widgets.ImageButton;
import com.game.hp.diamond.scenes.widgets.NinePatchActor;
import com.game.hp.diamond.scenes.widgets.RegionImage;
import com.game.hp.diamond.scenes.widgets.ScrollList;
import com.game.hp.diamond.screens.ArcadeScreen;

public class ShopPanel extends Group implements EventListener {

    private float[][] slotPositions = new float[][]{
            {11, 120},
            {11, 80},
            {11, 40}
    };
    private float slotX = 11;
    /**
     * code picks which counter grantItem raises and which detail showItemDetail builds, and price
     * is what buy deducts. The origin sits at the centre of the 90 by 118 size, so the zoom grows
     * from the middle.
     */
    private static class ShopItemButton extends ImageButton {

        public ShopItemButton(int code, long price, String regionName) {
            super(code);
            this.price = price;
            this.itemIcon = Assets.getOverlayAtlas().findRegion(regionName);
            this.setSize(90, 118);
            this.setOrigin(45, 59);
            this.gridBackground = Assets.getOverlayAtlas().findRegion("shop_grid");
        }


        private long price = 0;
        private TextureRegion itemIcon;
        private TextureRegion gridBackground;

        /**
         * Codes 500 to 507 each raise one counter, and any other code changes nothing. These codes
         * must match the ones used in the constructor and in showItemDetail.
         */
        public void grantItem() {
            switch (this.code) {
                case 507:
                    DiamondGame.gameData.slasherCount++;
                    break;
                case 503:
                    DiamondGame.gameData.iceCount++;
                    break;
                case 502:
                    DiamondGame.gameData.flameCount++;
                    break;
                case 504:
                    DiamondGame.gameData.lightningCount++;
                    break;
                case 506:
                    DiamondGame.gameData.shuffleCount++;
                    break;
                case 500:
                    DiamondGame.gameData.basketCount++;
                    break;
                case 501:
                    DiamondGame.gameData.doubleCount++;
                    break;
                case 505:
                    DiamondGame.gameData.moreMovesCount++;
                    break;
                default:
                    break;
            }
        }

        public long getPrice(){
            return this.price;
        }

        @Override
        public void draw(Batch spriteBatch, float parentAlpha) {
            // Both the grid and the icon take the button's scale, so the 1.3 zoom enlarges them
            // together. The icon is placed at the button's origin point.
            spriteBatch.draw(this.gridBackground, this.getX(), this.getY(), this.getOriginX(), this.getOriginY(), this.getWidth(), this.getHeight(), this.getScaleX(), this.getScaleY(), this.getRotation());
            SpriteDrawer.drawRegionTransformed(spriteBatch, this.itemIcon,
                    getX() + this.getOriginX(), this.getY() + this.getOriginY(),
                    1, this.itemIcon.getRegionWidth(), this.itemIcon.getRegionHeight(),
                    this.getScaleX(), this.getScaleY()
            );
        }
    }

    /**
     * Only draws the current regenMillis value as digits at its own position. Its code 200 has no
     * branch in handle.
     */
    private static class CoinCounter extends ImageButton{
        public CoinCounter(int code){
            super(code);
        }

        @Override
        public void draw(Batch spriteBatch, float parentAlpha) {
            Numbers.draw(spriteBatch, String.valueOf(DiamondGame.gameData.regenMillis),
                    this.getX(), this.getY(), 20);
        }
    }
    /**
     * Three pack buttons, each 84 by 83, set 95 apart. Their codes 1001 to 1003 are the ones
     * PurchaseMenuListener.select acts on.
     */
    private static class CoinPackPanel extends Group{

        public CoinPackPanel() {
            this.setSize(200, 200);
            float width = 84;
            float height = 83;
            ImageButton btn1000Coin = new ImageButton(1001);
            btn1000Coin.loadRegions(Assets.getOverlayAtlas(), "buy_1000_coin");
            btn1000Coin.setSize(width, height);
            btn1000Coin.setPosition(40, 10);
            this.addActor(btn1000Coin);

            ImageButton btn2500Coin = new ImageButton(1002);
            btn2500Coin.loadRegions(Assets.getOverlayAtlas(), "buy_2500_coin");
            btn2500Coin.setSize(width, height);
            btn2500Coin.setPosition(135, 10);
            this.addActor(btn2500Coin);

            ImageButton btn7500Coin = new ImageButton(1003);
            btn7500Coin.loadRegions(Assets.getOverlayAtlas(), "buy_7500_coin");
            btn7500Coin.setSize(width, height);
            btn7500Coin.setPosition(230, 10);
            this.addActor(btn7500Coin);
        }
    }

    private ArcadeScreen host;
    private CoinCounter coinCounter;
    private ScrollList itemList;
    private ImageButton addCoinButton;
    private Group detailGroup;
    private RegionImage detailLabel;
    private RegionImage ownedBadge;
    private Group propGroup;
    private ImageButton closeButton;
    private ImageButton buyButton;
    private RegionImage notEnoughLabel;
    private ItemZoom itemZoom;
    private ShopItemButton selectedItem;
    private ChoiceDialog itemPopup;
    /**
     * This field is never reassigned, so every count label sits at y -42 within propGroup.
     */
    private float labelOffset = 0;
    private ChoiceDialog.ChoiceDialogListener menuListener;
    private ChoiceDialog.ChoiceDialogListener purchaseListener;
    /**
     * Package-private so that ShopMenuListener can open it.
     */
    ChoiceDialog coinPopup;

    public ShopPanel(ArcadeScreen host) {
        // Both listeners are built first because the dialogs below are given them. The panel
        // covers 480 by 800 and stays hidden until show is called.
        this.menuListener = new ShopMenuListener(this);
        this.purchaseListener = new PurchaseMenuListener(this);
        String[][] propRegionNames = new String[][]{
                {"shop_prop1"},
                {"shop_prop2"},
                {"shop_prop3"},
                {"shop_prop4"},
                {"shop_prop5"},
                {"shop_prop6"},
                {"shop_prop7"},
                {"shop_prop8"},
                {"shop_prop_have"},
        };

        this.host = host;
        this.setBounds(0, 0, 480, 800);
        this.setVisible(false);


        this.coinCounter = new CoinCounter(200);
        this.coinCounter.setPosition(55, 710);
        this.addActor(this.coinCounter);

        this.addCoinButton = new ImageButton(201);
        this.addCoinButton.loadRegions(Assets.getOverlayAtlas(), "add_coin");
        this.addCoinButton.setBounds(150, 692, 64, 64);
        this.addCoinButton.setHitMargin(5);
        this.addActor(this.addCoinButton);

        this.detailGroup = new Group();
        this.detailGroup.setPosition(0, 600);
        this.detailLabel = new RegionImage(Assets.getMenuAtlas(), "shop_detail");
        this.detailGroup.addActor(this.detailLabel);
        this.addActor(this.detailGroup);

        // A single badge instance is reused: clearing propGroup detaches it, and each
        // showItemDetail adds it back.
        this.ownedBadge = new RegionImage(Assets.getMenuAtlas(), "shop_prop_hava");
        this.ownedBadge.setPosition(40, -80);

        this.propGroup = new Group();
        this.propGroup.setPosition(0, 250);
        this.addActor(this.propGroup);

        this.itemList = new ScrollList();
        this.itemList.setBounds(42, 320, 440, 300);
        this.itemList.setListHeight(260);
        this.addActor(this.itemList);

        // Two rows of four items are placed at y 110 and -10 inside the list. Each price is in the
        // same units as regenMillis, since buy subtracts it from that field.
        ItemSlotBar itemRow = new ItemSlotBar();
        itemRow.addItem(new ShopItemButton(500, 500, "shop_basket"));
        itemRow.addItem(new ShopItemButton(501, 300, "shop_double"));
        itemRow.addItem(new ShopItemButton(502, 600, "shop_flame"));
        itemRow.addItem(new ShopItemButton(503, 700, "shop_ice"));
        itemRow.setPosition(0, 110);
        this.itemList.addActor(itemRow);

        itemRow = new ItemSlotBar();
        itemRow.addItem(new ShopItemButton(504, 1200, "shop_lightning"));
        itemRow.addItem(new ShopItemButton(505, 1000, "shop_more_moves"));
        itemRow.addItem(new ShopItemButton(506, 200, "shop_shuffle"));
        itemRow.addItem(new ShopItemButton(507, 400, "shop_slasher"));
        itemRow.setPosition(0, -10);
        this.itemList.addActor(itemRow);


        // The zoom is not added here. handle adds it to the list on every item tap, and re-adding
        // an actor to its own parent moves it to the end of the children.
        this.itemZoom = new ItemZoom();

        this.closeButton = ButtonFactory.createOkButton(100);
        this.closeButton.setPosition(68, 98);
        this.addActor(this.closeButton);

        this.buyButton = ButtonFactory.createBuyButton(101);
        this.buyButton.setPosition(268, 98);
        this.addActor(this.buyButton);

        // The label is added among the dialog's buttons, so it shows together with buy (code 0)
        // and cancel (code 1). ShopMenuListener turns code 0 into the coin-pack dialog.
        this.notEnoughLabel = new RegionImage(Assets.getMenuAtlas(), "shop_not_enough");
        this.notEnoughLabel.setPosition(0, -55);
        this.itemPopup = new ChoiceDialog();
        ImageButton btn1 = ButtonFactory.createBuyButton(0);
        btn1.setPosition(17, -58);
        ImageButton btn2 = ButtonFactory.createCancelButton(1);
        btn2.setPosition(177, -58);
        this.itemPopup.addButtonActor(this.notEnoughLabel);
        this.itemPopup.addButtonActor(btn1);
        this.itemPopup.addButtonActor(btn2);
        this.itemPopup.setListener(this.menuListener);
        this.addActor(this.itemPopup);

        // The coin-pack dialog uses a nine-patch background as its text panel and holds the three
        // pack buttons and a cancel button with code 1.
        this.coinPopup = new ChoiceDialog();

        btn2 = ButtonFactory.createCancelButton(1);
        btn2.setPosition(107, -128);
        NinePatchActor panelBg = new NinePatchActor(Assets.getOverlayAtlas().findRegion("add_coin_bg"), 0);
        panelBg.setBounds(75, 280, 342, 386);
        this.coinPopup.setTextPanel(panelBg);
        this.coinPopup.addButtonActor(new CoinPackPanel());
        this.coinPopup.addButtonActor(btn2);
        this.coinPopup.setListener(this.purchaseListener);
        this.addActor(this.coinPopup);

        // Registering itself makes handle receive the events that reach this group.
        this.addListener(this);
    }
    /**
     * Rebuilds the detail area from scratch: it clears the area, then adds the item's picture, a
     * white label with the owned count read at this moment, and the shared badge. Codes map in
     * order, from 500 to shop_prop1 up to 507 to shop_prop8, and any other code leaves the area
     * empty. It is called again after a purchase so the shown count stays current.
     */
    private void showItemDetail(ImageButton btn) {
        this.propGroup.clear();
        switch (btn.code) {
            case 502:
                this.propGroup.addActor(new RegionImage(Assets.getMenuAtlas(), "shop_prop3"));
                this.propGroup.addActor(FontActor.createWhite(DiamondGame.gameData.flameCount+"", 14, 370, this.labelOffset - 42));
                this.propGroup.addActor(this.ownedBadge);
                break;
            case 500:
                this.propGroup.addActor(new RegionImage(Assets.getMenuAtlas(), "shop_prop1"));
                this.propGroup.addActor(FontActor.createWhite(""+DiamondGame.gameData.basketCount, 14, 370, this.labelOffset - 42));
                this.propGroup.addActor(this.ownedBadge);
                break;
            case 505:
                this.propGroup.addActor(new RegionImage(Assets.getMenuAtlas(), "shop_prop6"));
                this.propGroup.addActor(FontActor.createWhite(DiamondGame.gameData.moreMovesCount+"", 14, 370, this.labelOffset - 42));
                this.propGroup.addActor(this.ownedBadge);
                break;
            case 506:
                this.propGroup.addActor(new RegionImage(Assets.getMenuAtlas(), "shop_prop7"));
                this.propGroup.addActor(FontActor.createWhite(""+DiamondGame.gameData.shuffleCount, 14, 370, this.labelOffset - 42));
                this.propGroup.addActor(this.ownedBadge);
                break;
            case 504:
                this.propGroup.addActor(new RegionImage(Assets.getMenuAtlas(), "shop_prop5"));
                this.propGroup.addActor(FontActor.createWhite(DiamondGame.gameData.lightningCount+"", 14, 370, this.labelOffset - 42));
                this.propGroup.addActor(this.ownedBadge);
                break;
            case 507:
                this.propGroup.addActor(new RegionImage(Assets.getMenuAtlas(), "shop_prop8"));
                this.propGroup.addActor(FontActor.createWhite(""+DiamondGame.gameData.slasherCount, 14, 370, this.labelOffset - 42));
                this.propGroup.addActor(this.ownedBadge);
                break;
            case 501:
                this.propGroup.addActor(new RegionImage(Assets.getMenuAtlas(), "shop_prop2"));
                this.propGroup.addActor(FontActor.createWhite(DiamondGame.gameData.doubleCount+"", 14, 370, this.labelOffset - 42));
                this.propGroup.addActor(this.ownedBadge);
                break;
            case 503:
                this.propGroup.addActor(new RegionImage(Assets.getMenuAtlas(), "shop_prop4"));
                this.propGroup.addActor(FontActor.createWhite(DiamondGame.gameData.iceCount+"", 14, 370, this.labelOffset - 42));
                this.propGroup.addActor(this.ownedBadge);
                break;
        }
    }

    private void playPurchaseEffect() {
        // Places a pooled image at the selected item's position within its row, shifted by the
        // row's offset and fixed offsets. The image then rises 80 over 0.8 s and fades out during
        // the last 0.5 s.
        Group itemGroup = this.selectedItem.getParent();
        RegionImage glowImage = Pools.obtain(RegionImage.class);
        glowImage.setRegion(Assets.getOverlayAtlas().findRegion("item_purchased"));
        this.addActor(glowImage);
        glowImage.setPosition(this.selectedItem.getX() + itemGroup.getX() + this.selectedItem.getWidth()/2+30, itemGroup.getY()+250 + this.selectedItem.getY() + this.selectedItem.getHeight()/2+90);
        glowImage.addAction(Actions.sequence(Actions.parallel(
                Actions.moveBy(0, 80, 0.8f),
                Actions.delay(0.3f, Actions.fadeOut(0.5f))
        )));
    }

    /**
     * The panel must be on a stage. Clearing both focuses lets key and scroll input reach other
     * actors again.
     */
    public void hide() {
        this.setVisible(false);
        this.getStage().setKeyboardFocus(null);
        this.getStage().setScrollFocus(null);
    }

    /**
     * Taking keyboard focus is what lets the back key reach handle while the shop is open.
     */
    public void show() {
        this.setVisible(true);
        this.getStage().setKeyboardFocus(this);
        this.getStage().setScrollFocus(this);
    }

    @Override
    public void draw(Batch spriteBatch, float parentAlpha) {
        // The background is looked up in the atlas every frame and drawn beneath the children.
        spriteBatch.draw(Assets.getOverlayAtlas().findRegion("shop"), 0, 0, 480, 800);
        super.draw(spriteBatch, parentAlpha);
    }

    @Override
    public boolean handle(Event event) {

        if (event instanceof ButtonEvent) {
            AudioManager.playSound(AudioManager.SFX_BUTTON_1);
            if (event.getTarget() instanceof ShopItemButton) {
                // Taps made during a list drag are ignored, so scrolling does not change the
                // selection.
                if (!this.itemList.isDragging()) {
                    ShopItemButton item = (ShopItemButton)event.getTarget();
                    this.itemList.addActor(this.itemZoom);
                    // There are three cases. With no selection, the tapped item is selected and
                    // zoomed. Tapping the selected item again deselects and unzooms it. Tapping a
                    // different item unzooms the old one before zooming the new one. The detail
                    // area then follows the selection.
                    if (this.selectedItem == null) {
                        this.selectedItem = item;
                        this.itemZoom.zoomTo(this.selectedItem);
                    } else if (this.selectedItem == item) {
                        this.selectedItem = null;
                        this.itemZoom.resetZoom();
                    } else {
                        this.selectedItem = item;
                        this.itemZoom.resetZoom();
                        this.itemZoom.zoomTo(item);
                    }
                    if (this.selectedItem != null) {
                        this.showItemDetail(this.selectedItem);
                    } else {
                        this.propGroup.clear();
                    }
                }
            }
            if (event.getTarget() == buyButton) {
                if(this.selectedItem != null){
                    // Example: with a balance of 650, buying shuffle at 200 leaves 450 and grants
                    // the item. Buying lightning at 1200 would give -550, so the balance is left
                    // unchanged and the short-balance dialog opens. With nothing selected, buy
                    // does nothing.
                    long newAmount = DiamondGame.gameData.regenMillis - this.selectedItem.getPrice();
                    if(newAmount >= 0){
                        DiamondGame.gameData.regenMillis = newAmount;
                        this.selectedItem.grantItem();
                        this.showItemDetail(this.selectedItem);
                        this.playPurchaseEffect();
                    }else{
                        this.itemPopup.show();
                    }
                }
            }
            if (event.getTarget() == this.closeButton) {
                this.hide();
            }
            if (event.getTarget() == addCoinButton) {
                this.coinPopup.show();
            }
        } else if (KeyUtils.isBackEvent(event)) {
            // The back key closes the shop in the same way as the close button.
            AudioManager.playSound(AudioManager.SFX_BUTTON_1);
            this.hide();
        }

        // Every event that reaches this point is stopped and reported as handled, whatever its
        // type.
        event.stop();
        return true;
    }
}
