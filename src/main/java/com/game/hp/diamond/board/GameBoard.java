/*
 * Scene2d group that holds a 480x480 board: the cell model, the drawing layers stacked in the
 * order they are added, and the rule objects that run swaps, matches, cascades, shuffles and level
 * goals. Each act() frame runs a fixed sequence: handle a queued swap, let the children act,
 * update columns when the item layer is idle, drop pending items, clear matches and resolve
 * cascades, and then, in arcade mode only, run the level's goal rule and the idle shaker. Touch is
 * disabled on the group, so input arrives through onCellTouched and trySelect. loadLevel fills the
 * board from saved progress or from a shuffle and starts the goal rule picked by the level type.
 */
package com.game.hp.diamond.board;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.rules.CascadeResolver;
import com.game.hp.diamond.rules.ColumnSet;
import com.game.hp.diamond.rules.IdleShaker;
import com.game.hp.diamond.rules.MatchController;
import com.game.hp.diamond.rules.MatchFinder;
import com.game.hp.diamond.rules.MoveValidator;
import com.game.hp.diamond.rules.ShuffleController;
import com.game.hp.diamond.rules.goals.ClearCounter;
import com.game.hp.diamond.rules.goals.DropRule;
import com.game.hp.diamond.rules.goals.ScoreGoalRule;
import com.game.hp.diamond.scenes.hud.ClockSpinner;
import com.game.hp.diamond.state.LevelState;

public class GameBoard
		extends
		Group
{

	private final Board					model;
	private final BoardView				itemLayer;
	private final WarningActor			warning;
	private final FallMarkerActor		fallMarker;
	private final HintActor			hint;
	private final BombLayer				bombLayer;
	private final WallsActor			walls;
	private final SelectorActor		selector;

	private final MatchController			matchController;
	private final MatchFinder			matchFinder;
	private final MoveValidator			moveValidator;
	private final CascadeResolver		cascadeResolver;
	private final IdleShaker			idleShaker;
	private final ColumnSet				columnSet;
	private final ShuffleController			shuffleController;
	/**
	 * Not attached at construction; showClockSpinner inserts it on first use.
	 */
	private ClockSpinner	clockSpinner	= new ClockSpinner();

	/**
	 * Only one of these three goal rules runs for a given level, chosen by the ordinal of the
	 * level's goal in both act() and loadLevel.
	 */
	private final ClearCounter			clearCounter;
	private final DropRule				dropRule;
	private final ScoreGoalRule			scoreGoalRule;

	public GameBoard()
	{
		setSize(480, 480);

		// Touches reach neither this group nor its children, so input has to arrive through
		// onCellTouched.
		setTouchable(Touchable.disabled);

		// Children draw in the order they are added, so the walls, selector and hint draw over the
		// gems and the warning and fall marker draw under them.
		model = new Board(this);
		addActor(model);

		warning = new WarningActor();
		addActor(warning);

		fallMarker = new FallMarkerActor(model);
		addActor(fallMarker);

		itemLayer = new BoardView(this);
		addActor(itemLayer);

		bombLayer = new BombLayer(model);
		addActor(bombLayer);

		walls = new WallsActor();
		addActor(walls);

		selector = new SelectorActor(this);
		addActor(selector);

		hint = new HintActor();
		addActor(hint);

		// The rule objects are created after the layers because they take model, walls and
		// this as arguments.
		matchController = new MatchController(model, walls);
		matchFinder = new MatchFinder(model);
		columnSet = new ColumnSet(this);
		cascadeResolver = new CascadeResolver(model);
		moveValidator = new MoveValidator(model, walls);
		shuffleController = new ShuffleController(this, moveValidator);
		idleShaker = new IdleShaker(this);

		clearCounter = new ClearCounter(model);
		dropRule = new DropRule(this);
		scoreGoalRule = new ScoreGoalRule();

	}


	/**
	 * True only when the cell has no chain or box and GemActor.isActive accepts its gem.
	 */
	public static boolean canFall(Cell tile)
	{
		return tile.hasNoChainOrBox() && GemActor.isActive(tile.getGem());
	}

	/**
	 * True only when the cell is free and GemActor.canMatch accepts its gem.
	 */
	public static boolean canMatch(Cell tile)
	{
		return tile.isFree() && GemActor.canMatch(tile.getGem());
	}

	/**
	 * This is the test onCellTouched applies: the cell must have no chain or ice, and
	 * GemActor.canFall must accept its gem.
	 */
	public static boolean canSelect(Cell tile)
	{
		return tile.hasNoChainOrIce() && GemActor.canFall(tile.getGem());
	}

	/**
	 * True only when the cell allows moves and its gem is movable.
	 */
	public static boolean canCascade(Cell tile)
	{
		return tile.allowsMove() && GemActor.isMovable(tile.getGem());
	}


	@Override
	public void act(float delta)
	{
		matchController.processSwap(); 
		
		super.act(delta);

		// Columns move only while the item layer reports that it is not busy; otherwise they wait
		// for a later frame.
		if ( ! itemLayer.isBusy())
			columnSet.update(delta);

		// Dropping, match clearing and cascade resolution run after the children have acted, so
		// they see the positions from this frame.
		itemLayer.dropPending();

		matchFinder.clearMatches();
		
		cascadeResolver.resolveMatches();
		
		// In non-arcade play no goal rule runs and the idle shaker is not ticked.
		if (DiamondGame.gameData.isArcade() )
		{ 
			// dispatch on the goal's declaration order
			switch (LevelState.levelType.goal.ordinal())
			{
				// Goal 0 checks the clear-count win, goal 1 runs the drop rule, goal 2 updates the
				// score goal, and any other ordinal runs nothing.
				case 0:
					clearCounter.checkWin(delta);
				   break;
				case 1:
					dropRule.resolveMatches(delta); 
	
				   break;
				case 2:
					scoreGoalRule.update(delta);
					   break;
				
			}
			
			idleShaker.tick();
			
		}

		
		
	}

	public Cell getTile(int row, int col)
	{
		return model.getCell(row, col);
	}

	public void clearSelection()
	{
		matchController.clearQueue();
	}

	public void nudgeColumns(float originX, float originY)
	{
		columnSet.nudgeColumn(originX, originY);
	}

	public void addPendingMode(int mode)
	{
		itemLayer.addPending(mode);
	}

	public void addPiece(GemActor piece)
	{
		itemLayer.addEffect(piece);
	}

	/**
	 * The same state array feeds both the cell model and the walls layer, so the two describe the
	 * same layout.
	 */
	public void loadBoard(byte[][] state)
	{
		model.loadState(state);
		walls.loadWalls(state);
	}

	public void setItemLayout(int[][] grid)
	{
		itemLayer.fillColumns(grid);
	}

	public boolean trySelect(int row1, int col1, int row2, int col2)
	{
		return matchController.tryEnqueueSwap(row1, col1, row2, col2);
	}

	public GemActor spawnGem(int row, int col)
	{
		return itemLayer.spawnGem(row, col);
	}

	public void releaseId(int id)
	{
		itemLayer.releaseId(id);
	}

	/**
	 * Returns false only when the spinner is already attached and visible. On first use it is
	 * inserted just before the item layer, so gems draw over it; a spinner that is attached but
	 * hidden is restarted.
	 */
	public boolean showClockSpinner()
	{
		if (clockSpinner.getParent() == null)
		{
			addActorBefore(itemLayer, clockSpinner);
			clockSpinner.restart();
		} else
		{
			if ( ! clockSpinner.isVisible())
				clockSpinner.restart();
			else
				return false;
		}
		return true;
	}

	public void saveGrid(int[][] grid)
	{
		itemLayer.saveGrid(grid);
	}

	public void onShow()
	{
	}


	public boolean isValidCell(int row, int col)
	{
		return model.isValidCell(row, col);
	}

	/**
	 * Only unfixed items are shuffled, and this happens between the pulse animation and the
	 * animation that brings the items back in.
	 */
	public void refillBoard()
	{
		shuffleController.animatePulse();

		shuffleController.shuffleUnfixed();

		shuffleController.animateIn();
	}

	public boolean isCellActive(int row, int col)
	{
		// False for any cell outside the board, even if the selector reports a position there.
		return isValidCell(row, col) && selector.isAt(row, col);
	}

	public void validateMoves()
	{
		idleShaker.arm();
		

	}

	public void onCellTouched(int row, int col)
	{
		
		// Touches outside the board are ignored, so getTile is only asked for valid cells.
		if (isValidCell(row, col))
		{
			Cell t = getTile(row, col);
			// Only cells that pass canSelect can become selected.
			if (canSelect( t  ))
				selector.select(row, col);
		}
	}

	public void triggerBombEffect(Cell tile)
	{
		clearCounter.clearCell(tile);
	}

	public void applyMove(Cell tile)
	{
		
		idleShaker.onBoardChanged(tile);

	}

	public boolean hasMatchingSwap()
	{
		return moveValidator.hasMatchingSwap();
	}

	public void showHint()
	{
		hint.show(moveValidator.takeHint());
	}

	public void resetBoard()
	{
		// Only this group's own actions are removed here; the child layers reset their own state
		// in the calls that follow.
		clearActions();

		selector.clear();
		hint.hide();
		matchController.clearQueue();
		columnSet.clear();
		moveValidator.clearHint(); 
		idleShaker.reset();

		model.resetCells();
		itemLayer.reset();

		walls.clearWalls();
	}

	/**
	 * Scans a fixed 8x8 grid. The first gem whose canFallNow is false makes the result false;
	 * otherwise the board counts as stuck only if there is no match and the item layer is idle.
	 */
	public boolean isBoardStuck()
	{
		for (int r = 0; r < 8; r++)
			for (int c = 0; c < 8; c++)
			{
				Cell t = getTile(r, c);

				GemActor i = t.getGem();

				if (i != null && ! i.canFallNow())
					return false;
			}

		return ! matchFinder.hasMatch() && ! itemLayer.isBusy();
	}

	public int allocateId()
	{
		return itemLayer.allocateId();
	}

	/**
	 * Returns false with no animation when no move is possible; otherwise every item is shuffled
	 * between the pulse and the in-animation.
	 */
	public boolean tryAdvance()
	{
		if ( ! moveValidator.hasPossibleMove())
			return false;

		shuffleController.animatePulse();

		shuffleController.shuffleAll();

		shuffleController.animateIn();

		return true;
	}

	public void loadLevel()
	{
		int[][] grid = null;

		// dispatch on the mode's declaration order
		switch (DiamondGame.gameData.getMode().ordinal())
		{
		// Mode 0 reads the arcade progress board and mode 1 the timed one; any other mode leaves
		// grid null and gets a fresh shuffle.
		case 0:
			grid = DiamondGame.gameData.arcadeProgress.board;
			break;
		case 1:
			grid = DiamondGame.gameData.timedProgress.board;
			break;

		}

		// A null board means a new shuffle of movable items, while a saved board is restored as it
		// was; both paths end with the in-animation.
		if (grid == null)
		{
			shuffleController.shuffleMovable(); 
			shuffleController.animateIn();
		}
		else
		{
			itemLayer.setGrid(grid);
			shuffleController.animateIn();
		}

		if (DiamondGame.gameData.isArcade())
		{
			// Walls are shown only in arcade mode.
			walls.setVisible(true);
			switch (LevelState.levelType.goal.ordinal())
			{
			// Starts the goal that act() later updates under the same ordinal: 0 counts the cells
			// to clear, 1 applies the drop, and 2 starts the score goal.
			case 0:
				clearCounter.countCells();
				break;
			case 1:
				dropRule.applyDrop();
				break;
			case 2:
				scoreGoalRule.start();
				break;
			
			}
		}
		else
		{
			walls.setVisible(false);
		}
	}

	public void resetInput()
	{
		selector.clearSelection();
	}
}
