/*
 * Builds the scrolling level map from map/mapinfo.json, which loadAll parses into static piece
 * data. loadAll must run before the constructor, and the file must hold at least four pieces. The
 * constructor places the first area of four pieces in a ScrollList, with a loading marker on the
 * last one. Drawing that last piece calls loadNextMapArea, which queues the next backgrounds and,
 * once the asset manager is done, grows the list and appends those pieces. The stage is its own
 * event listener: taps start a level, play a locked sound, go back, or open a no-energy dialog.
 */
package com.game.hp.diamond.scenes.arcade1;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.screens.ArcadeScreen;
import com.game.hp.diamond.util.KeyUtils;
import com.game.hp.diamond.rules.EnergyTimer;
import com.game.hp.diamond.scenes.BackgroundStage;
import com.game.hp.diamond.scenes.ButtonEvent;
import com.game.hp.diamond.scenes.ButtonFactory;
import com.game.hp.diamond.scenes.ChoiceDialog;
import com.game.hp.diamond.scenes.FontActor;
import com.game.hp.diamond.scenes.booster.LevelButton;
import com.game.hp.diamond.scenes.booster.LevelItem;
import com.game.hp.diamond.scenes.booster.LivesGroup;
import com.game.hp.diamond.scenes.hud.PurchaseDialog;
import com.game.hp.diamond.scenes.widgets.ImageButton;
import com.game.hp.diamond.scenes.widgets.ScrollList;
import com.game.hp.diamond.scenes.widgets.SettingsPanel;
import com.google.gson.Gson;

import java.util.Scanner;

/**
 * Displays the scrolling arcade level map
 */

public class ArcadeMapStage extends BackgroundStage implements EventListener, ChoiceDialog.ChoiceDialogListener {
	
	/**
	 * A single marker actor, drawn inside whichever piece it is attached to. It is moved to the
	 * last piece of each newly added area.
	 */
	private Actor loading = new Actor() {
	    
	    private Texture loadingTexture = Assets.loadTextureDirect("loading.png");
		@Override
		public void draw(Batch batch, float parentAlpha) {
			batch.draw(loadingTexture, getX(), getY());
		}
	};
	
	private static final int MAP_PIECE_PER_AREA = 4;
	
	ArcadeScreen screen;

    private Actor bg = new Actor() {
        private Texture bgTexture = Assets.loadTextureDirect("map/shootbg6.jpg");
        @Override
        public void draw(Batch batch, float parentAlpha) {
            batch.draw(bgTexture, getX(), getY());
        }
    };
    private Actor bgPre = new Actor() {
        private Texture bgPreTexture = Assets.loadTextureDirect("map/ais_outer.png");
        @Override
        public void draw(Batch batch, float parentAlpha) {
            batch.draw(bgPreTexture, getX(), getY());
        }
    };
	private Group map;
	private ScrollList list;
	
	/**
	 * Static so loadAll can fill it before any stage exists. Every stage instance reads the same
	 * data.
	 */
	private static MapPieces mapPieces;
	private LivesGroup bar;
	private ImageButton btn_back;
	private ChoiceDialog dialog;

    private PurchaseDialog instantLifeDialog;
	
	/**
	 * Gson targets: the field names must match the JSON keys.
	 */
	private static class MapPieces {
	    MapPiece[] mapPieces;
	}
	
	public static class MapPiece {
	    String background;
	    Button[] buttons;
	    public int index;
	}
	
	/**
	 * x and y place the button inside its piece, and pack with packLevel choose the level it
	 * opens.
	 */
	static class Button {
	    int x, y;
	    int packLevel;
	    int pack;
	}
	public static void loadAll() {
	    
	    Scanner scanner = new Scanner(Gdx.files.internal("map/mapinfo.json").read());
	    // The delimiter \A matches only at the start of input, so next() returns the whole file as
	    // one token.
	    String jsonString = scanner.useDelimiter("\\A").next();
	    scanner.close();
	    mapPieces = (new Gson()).fromJson(jsonString, MapPieces.class);
	    mapTextures = new Texture[mapPieces.mapPieces.length];
	    // Only the first area's backgrounds are queued here; loadNextMapArea queues the later
	    // ones.
	    for (int i = 0; i < MAP_PIECE_PER_AREA; i++) {
	        Assets.queueTexture(mapPieces.mapPieces[i].background);
	    }
	}
	
	public ArcadeMapStage(ArcadeScreen screen) {
		super();
		this.screen = screen;
		
		list = new ScrollList() {
			@Override
			public void setListHeight(float h) {
				Actor list = getList();
				list.setHeight(h);
				list.setY(0);
			}
		};
		list.setBounds(0, 70, 480, 800);
		// 375 * 4 = 1500 pixels of content for the first area.
		list.setListHeight(ArcadeMapPiece.MAP_PIECE_HEIGHT * MAP_PIECE_PER_AREA);
		
		// The array is sized for every piece, but only the first four slots are filled here.
		ArcadeMapPiece mapPieceActors[] = new ArcadeMapPiece[mapPieces.mapPieces.length];
		for (int i = 0; i < MAP_PIECE_PER_AREA; i++) {
			mapPieceActors[i] = new ArcadeMapPiece(mapPieces.mapPieces[i]);
			list.addActor(mapPieceActors[i]);
			if (i == MAP_PIECE_PER_AREA-1) {
				mapPieceActors[i].addActor(loading);
			}
		}
		
		addActor(bg);
		addActor(list);
		
		bar = new LivesGroup();
		addActor(bar);
		bar.setPosition(380, 700);
		
		btn_back = ButtonFactory.createBackSmallButtonAt(0, 50, 50);
		// Listener on the stage root, so button events reach handle(), which routes them by
		// target.
		addListener(this);

        SettingsPanel settings = new SettingsPanel();
        settings.setPosition(105, 10);
        addActor(settings);
        btn_back.setPosition(305, 0);
        settings.setCustomButton(btn_back);
        settings.setListener(new SettingsPanel.ButtonListener() {
            @Override
            public void onCustomButtonClicked() {
                screen.handleBack();
            }
        });
		
		dialog = new ChoiceDialog();
		
		addActor(dialog);
		dialog.setOverlayAlpha(0);
		dialog.addButtonActor(FontActor.createYellow("No more life left", 14, 39, 36));

        dialog.addButton("Buy more");
		dialog.addButton("Cancel");
		dialog.setListener(this);

        instantLifeDialog = new PurchaseDialog(null);
        addActor(instantLifeDialog);
        instantLifeDialog.setOverlayAlpha(0);
	}
	

	public ScrollList getList() {
		return list;
	}

    /**
     * Example with index 3 and 10 pieces: pieces 4 to 7 are queued and loadedHeight becomes 8.
     * Once update() reports loading done, 8 * 375 = 3000 is compared with the current height of
     * 1500, so pieces 4 to 7 are appended and the marker goes on piece 7. Until loading is done,
     * each draw calls update() again and advances the queue.
     */
    public void loadNextMapArea(int index) {
        int count = mapPieces.mapPieces.length;
        int loadedHeight = 0;
        for (int i = 1; i <= MAP_PIECE_PER_AREA; i++ ) {
            if (index + i < count) {
                loadedHeight = index + i + 1;
                Assets.queueTexture(mapPieces.mapPieces[index+i].background);
            }
        }
        if (Assets.manager.update()) {
            loadedHeight *= ArcadeMapPiece.MAP_PIECE_HEIGHT;
            // Once an area is added, the height already matches, so repeated calls from later
            // frames do nothing.
            if (list.getList().getHeight() < loadedHeight) {
                list.stopAnimator();
                // Detaches the marker from the previous area's last piece before it is re-attached
                // below.
                loading.remove();
                list.getList().setHeight(loadedHeight);
                for (int i = index + 1; i < index + 5; i++) {
                    if (i < count) {
                        ArcadeMapPiece piece = new ArcadeMapPiece(mapPieces.mapPieces[i]);
                        list.addActor(piece);
                        // The marker goes only on the fourth new piece and never on the map's
                        // final piece. When fewer than four pieces remain, no marker is added and
                        // loading stops.
                        if (i == index + 4 && i != count - 1) {
                            piece.addActor(loading);
                        }
                    }
                }
                
            }
        }
    }

    public static Texture[] mapTextures;


	@Override
	public boolean handle(Event event) {
		if (event instanceof ButtonEvent) {
			// Taps are ignored while the list is being dragged, so a scroll gesture does not start
			// a level.
			if (event.getTarget() instanceof LevelItem && !list.isDragging()) {
				LevelButton btn = (LevelButton) event.getTarget();
				if (btn.isUnlocked()) {
					// With no energy, the dialog is shown and the event is reported as handled, so
					// no sound plays and no level opens.
					if (!EnergyTimer.hasEnergy()) {
						dialog.show();
						return true;
					}
					AudioManager.playSound(AudioManager.SFX_BUTTON_2);
					screen.showOverlay(btn.getLevel());
				} else {
					AudioManager.playSound(AudioManager.SFX_LOCKED);
				}
			}
			if (event.getTarget() == btn_back) {
				AudioManager.playSound(AudioManager.SFX_BUTTON_1);
				screen.handleBack();
			}
			// Here the add-life button only plays a click sound.
			if (event.getTarget() == bar.addLifeButton) {
				AudioManager.playSound(AudioManager.SFX_BUTTON_1);
			}
		} else if (KeyUtils.isBackEvent(event)) {
			AudioManager.playSound(AudioManager.SFX_BUTTON_1);
			screen.handleBack();
		}
		// Every other path returns false, so the event is not reported as handled.
		return false;
	}

	@Override
	public void select(int item) {
	}

	@Override
	public void cancel() {
	}


    public void onBack() {
        list.setProgress(1);
    }


	@Override
	public void show() {
	}


	@Override
	public void hide() {
	}
}
