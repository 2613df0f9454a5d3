package com.jalbevio.wordsnack.screens.game;

import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.BaseScreen;
import com.jalbevio.commons.screens.Navigation;
import com.jalbevio.wordsnack.RemoteConfig;
import com.jalbevio.wordsnack.ads.AdManager;
import com.jalbevio.wordsnack.billing.Earnable;
import com.jalbevio.wordsnack.level.LevelManager;
import com.jalbevio.wordsnack.scene.StatusBar;
import com.jalbevio.wordsnack.scene.dialogs.GameCompletionDialog;
import com.jalbevio.wordsnack.scene.dialogs.ShopDialog;
import com.jalbevio.wordsnack.scene.dialogs.TutorialDialog;
import com.jalbevio.wordsnack.status.LevelProgress;
import com.jalbevio.wordsnack.status.PlayerStatus;
import com.jalbevio.wordsnack.status.Settings;
import com.jalbevio.wordsnack.status.WordStatus;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

import java.util.List;

/**
 * The game: the word board, the letter ring with the line drawn from the chosen letters, and the
 * footer. It plays the level LevelProgress names (1 is the first) in the current language, and lays
 * out anew whenever that level changes (completion, a coupon, a language switch).
 */
public class GameScreen extends BaseScreen {
	private static final float NEXT_LEVEL_DELAY = 1.5f;

	private final StringBuilder currentWord = new StringBuilder();
	private StatusBar statusBar;
	private GameBoard gameBoard;
	private LetterBox letterBox;
	private GameFooter gameFooter;
	private GameLine gameLine;
	private ExtraWordsButton extraWordsButton;
	private LevelManager.Level level;
	private List<WordStatus> words;
	private float nextLevelTime;
	
	@Override
	protected void build() {
		setBackground("white");
		setColor(new Color(0x2E7D4FFF));
		statusBar = (StatusBar) Navigation.getInstance().getNavigationBar();
		gameBoard = new GameBoard();
		addActor(gameBoard);
		gameLine = new GameLine();
		// The line is drawn under the letters, in stage coordinates (this screen sits at 0,0).
		addActor(new Actor() {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				gameLine.draw(batch);
			}
		});
		letterBox = new LetterBox();
		addActor(letterBox);
		letterBox.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				touchDragged(event, x, y, pointer);
				return true;
			}
			
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				// GameLine flips y from the top of the screen; handing it the stage point flipped the
				// same way puts the finger in stage coordinates, where the letters are.
				gameLine.touchDragged((int) event.getStageX(), (int) (Gdx.graphics.getHeight() - event.getStageY()));
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				gameLine.touchUp();
			}
		});
		gameFooter = new GameFooter();
		addActor(gameFooter);
		extraWordsButton = new ExtraWordsButton();
		addActor(extraWordsButton);
	}
	
	/**
	 * Null past the last level.
	 */
	private static LevelManager.Level currentLevel() {
		final int index = PlayerStatus.getInstance().getLevelProgress().level() - 1;
		return index < LevelManager.getInstance().getLevelCount() ? LevelManager.getInstance().getLevel(index) : null;
	}
	
	/**
	 * A found word earns the star reward for each star slot a hint did not take; the last word
	 * found completes the level.
	 */
	private void completeWord(WordStatus status) {
		final Word word = gameBoard.completeWord(status.word);
		status.completed = true;
		final int stars = Math.max(0, word.getStars() - status.hints);
		if (stars > 0) {
			PlayerStatus.getInstance().addCredits(stars * RemoteConfig.getInstance().getReward(Earnable.StarLetter));
		}
		PlayerStatus.getInstance().saveLevelProgress();
		for (WordStatus s : words) {
			if (!s.completed) {
				return;
			}
		}
		// Level complete: the next one is laid out after the status bar's animation.
		final LevelProgress progress = PlayerStatus.getInstance().getLevelProgress();
		AdManager.getInstance().onLevelCompleted(progress.level());
		progress.setLevel(progress.level() + 1);
		statusBar.showLevelCompleteAnimation(progress.level());
		letterBox.setTouchable(Touchable.disabled);
		nextLevelTime = NEXT_LEVEL_DELAY;
	}
	
	/**
	 * Past the last level the board stays empty and GameCompletionDialog shows. The first level
	 * shows the tutorial once.
	 */
	private void loadLevel() {
		validate();
		level = currentLevel();
		currentWord.setLength(0);
		gameLine.clearLine();
		gameBoard.reset();
		if (level == null) {
			letterBox.reset();
			letterBox.setTouchable(Touchable.disabled);
			DialogManager.getInstance().showDialog(GameCompletionDialog.class);
			return;
		}
		final LevelProgress progress = PlayerStatus.getInstance().getLevelProgress();
		words = progress.getWords(level.words);
		gameBoard.setup(words, level.stars);
		letterBox.setupLetters(level.letters);
		letterBox.setTouchable(Touchable.enabled);
		if (progress.level() == 1 && !Settings.getInstance().isTutorialShown()) {
			Settings.getInstance().setTutorialShown(true);
			DialogManager.getInstance().showDialog(TutorialDialog.class);
		}
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		nextLevelTime -= delta;
		if (nextLevelTime <= 0 && currentLevel() != level) {
			loadLevel();
		}
	}
	
	public void addLetterToWord(Letter letter) {
		currentWord.append(letter.getCharacter());
		gameLine.addLetter(letter);
		gameBoard.getWordDisplay().addLetter(letter.getCharacter());
	}
	
	/**
	 * True for a board word (found now or before) and for an extra word of the level; a new extra
	 * word flies into the extra words button. False for anything else.
	 */
	public boolean checkWordCompletion() {
		final String word = currentWord.toString();
		for (WordStatus status : words) {
			if (status.word.equalsIgnoreCase(word)) {
				if (!status.completed) {
					completeWord(status);
				}
				return true;
			}
		}
		for (String extra : level.extra) {
			if (extra.equalsIgnoreCase(word)) {
				final List<String> found = PlayerStatus.getInstance().getLevelProgress().getExtraWords();
				if (!found.contains(extra)) {
					found.add(extra);
					PlayerStatus.getInstance().saveLevelProgress();
					gameBoard.getWordDisplay().animateExtraWord();
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A failed word shakes out of the word display.
	 */
	public void clearWord(boolean failed) {
		currentWord.setLength(0);
		gameLine.clearLine();
		gameBoard.getWordDisplay().hide(failed);
	}
	
	public ExtraWordsButton getExtraWordsButton() {
		return extraWordsButton;
	}
	
	public GameBoard getGameBoard() {
		return gameBoard;
	}
	
	@Override
	public void layout() {
		super.layout();
		
		// Bottom to top: footer, letter ring, board up to the status bar.
		gameFooter.setSizeX(1f, 0.12f);
		gameFooter.setPositionX(0f, 0f, Align.bottomLeft);
		letterBox.setSizeX(1f, 0.35f);
		letterBox.setPositionX(0f, 0.12f, Align.bottomLeft);
		gameBoard.setSizeX(1f, 0.38f);
		gameBoard.setPositionX(0f, 0.54f, Align.bottomLeft);
		extraWordsButton.setSizeX(-1f, 0.07f);
		extraWordsButton.setPositionX(0.03f, 0.13f, Align.bottomLeft);
	}
	
	public void removeLastLetter() {
		currentWord.setLength(currentWord.length() - 1);
		gameLine.removeLastLetter();
		gameBoard.getWordDisplay().removeLastLetter();
	}
	
	@Override
	public void show() {
		loadLevel();
	}
	
	public void shuffleLetters() {
		letterBox.shuffleLetters();
	}
	
	/**
	 * Costs RemoteConfig's hint cost and shows the next letter of the word with the fewest hints;
	 * the hint for a word's last letter completes the word. Without enough credits the shop opens
	 * instead, and with no letter left to show nothing is charged.
	 */
	public void useHint() {
		final int cost = RemoteConfig.getInstance().getHintCost();
		if (PlayerStatus.getInstance().getAvailableCredits() < cost) {
			DialogManager.getInstance().showDialog(ShopDialog.class);
			return;
		}
		final int index = gameBoard.useHint();
		if (index < 0) {
			return;
		}
		PlayerStatus.getInstance().addCredits(-cost);
		final WordStatus status = words.get(index);
		if (status.hints >= status.word.length()) {
			completeWord(status);
		} else {
			PlayerStatus.getInstance().saveLevelProgress();
		}
	}
}
