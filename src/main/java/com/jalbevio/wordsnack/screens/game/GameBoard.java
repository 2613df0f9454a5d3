/*
 * Lays out the list of target words as pooled Word actors over a background, with a WordDisplay
 * strip and a shared label layer added on top, and keeps them in placement order. setup places the
 * words in one or two columns based on the widget's current size. reset returns everything to the
 * pools before the next setup. completeWord and useHint act on the words placed by the last setup.
 */
package com.jalbevio.wordsnack.screens.game;

import com.jalbevio.commons.graphics.Assets;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.LabelDrawLayer;
import com.jalbevio.wordsnack.scene.ParticleEffectPool;
import com.jalbevio.wordsnack.status.WordStatus;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import java.util.List;

public class GameBoard extends BaseWidgetGroup {
	/**
	 * Word objects receive the letter pool, label layer and effect pool when created; these fields
	 * are read when newObject runs, not at field initialisation, so obtain must only be called
	 * after the constructor has assigned them.
	 */
	private final Pool<Word> wordPool = new Pool<Word>() {
		@Override
		protected Word newObject() {
			return new Word(letterPool, labelDrawLayer, effectPool);
		}
	};
	private final Pool<Letter> letterPool = new Pool<Letter>() {
		@Override
		protected Letter newObject() {
			return new Letter(true);
		}
	};
	private final Array<Word> words = new Array<Word>();
	
	private final WordDisplay wordDisplay;
	private final LabelDrawLayer labelDrawLayer;
	private final ParticleEffectPool effectPool;
	
	public GameBoard() {
		// Setup actors
		setBackground("wordlist-bg");
		wordDisplay = new WordDisplay(letterPool);
		addActor(wordDisplay);
		labelDrawLayer = new LabelDrawLayer();
		addActor(labelDrawLayer);
		
		// Initialize particle effect and pool
		ParticleEffect proto = Assets.getInstance().get("img/word-win.p", ParticleEffect.class);
		effectPool = new ParticleEffectPool(proto, 6, 50);
	}
	
	/**
	 * Matches case-insensitively and returns the first placed word with that text, or null when
	 * none matches.
	 */
	private Word findWord(String word) {
		for (Word gw : words) {
			WordStatus ws = gw.getStatus();
			if (ws.word.equalsIgnoreCase(word)) {
				return gw;
			}
		}
		return null;
	}
	
	private void showHint(int wordIndex, int hintIndex) {
		if (wordIndex < words.size) {
			words.get(wordIndex).showHint(hintIndex);
		}
	}
	
	/**
	 * Returns null and changes nothing when the word is not on the board.
	 */
	public Word completeWord(String word) {
		Word gw = findWord(word);
		if (gw != null) {
			gw.complete();
		}
		return gw;
	}
	
	public int getWordCount() {
		return words.size;
	}
	
	public WordDisplay getWordDisplay() {
		return wordDisplay;
	}
	
	@Override
	public void layout() {
		super.layout();
		
		wordDisplay.setSizeX(0.9f, 0.27f);
		wordDisplay.setPositionX(0.5f, 0f, Align.center);
	}
	
	@Override
	public void reset() {
		// Words are freed back to the pool while still listed, then the pool is cleared so no old
		// Word is handed out by the next setup; letters are dropped the same way after the display
		// has reset.
		for (Word w : words) {
			wordPool.free(w);
		}
		wordPool.clear();
		words.clear();
		
		wordDisplay.reset();
		letterPool.clear();
		labelDrawLayer.clearLabels();
	}
	
	/**
	 * Expects a non-empty list, since the last entry sets the letter size; with 0 words,
	 * get(total-1) throws. Only the last word receives seed, and every other word gets 0.
	 */
	public void setup(List<WordStatus> wordList, int seed) {
		final int total = wordList.size();
		
		// Depending on the number of words to be displayed pick either 1 or 2 columns
		int columns = 1;
		if (total > 4) {
			columns = 2;
		}
		// Calculate max number of rows
		int rows = (int)Math.ceil((double)total/columns);
		float horizontalMarginRatio = 0.2f;
		float hMargin = getWidth()*horizontalMarginRatio;
		float vMargin = getHeight()*0.09f;
		float sizeX = getWidth() - hMargin;
		float sizeY = getHeight() - vMargin;
		float letterSpacing = 0.60f;
		// The extra half row leaves room above and below the block: 4 rows with sizeY 500 give a
		// spacing of 500/4.5, about 111.
		float rowSpacing = sizeY/(rows + 0.5f);
		
		if (columns >= 2) {
			// Two column layout
			float charsMain = wordList.get(rows-1).word.length();
			int secondMainIndex = total-1;
			float charsSecondary = wordList.get(secondMainIndex).word.length();
			Drawable drw = Letter.getFixedDrawable();
			// The letter width lets the first column's last word and the last word fit side by
			// side with a gap of letterSpacing letters. For example, sizeX 800 with 5 and 6 letters
			// gives 800/11.6, about 69.
			float baseLetterSize = sizeX/(charsMain + charsSecondary + letterSpacing);
			float baseLetterSizeY = (baseLetterSize/drw.getMinWidth()) * drw.getMinHeight();
			float maxSizeY = rowSpacing * 0.9f;
			// If that height exceeds 90% of the row spacing, the height is capped and the width is
			// rescaled by the drawable's aspect ratio, so letters keep their shape.
			if (baseLetterSizeY >= maxSizeY) {
				baseLetterSize = (maxSizeY/drw.getMinHeight()) * drw.getMinWidth();
				baseLetterSizeY = maxSizeY;
			}
			float wordSizeMain = baseLetterSize * charsMain;
			float wordSizeSecondary = baseLetterSize * charsSecondary;
			
			float offsetSecondary = baseLetterSize * letterSpacing;
			float offsetRow =  hMargin/2;
			
			// Fill column by column
			for (int col=0;col<columns;col++) {
				// colStart is the y of the first row and centres the block vertically; each later
				// row sits rowSpacing lower.
				float offsetColumn = (getHeight()-(rowSpacing*rows))/2;
				float colStart = offsetColumn+((rows-0.5f)*rowSpacing);
				for (int row = 0;row<rows;row++) {
					int idx = col*rows + row;
					if (idx < total) {
						WordStatus ws = wordList.get(idx);
						Word gw = wordPool.obtain();
						addActor(gw);
						gw.setSizeX(ws.word.length() * baseLetterSize, baseLetterSizeY);
						gw.setPositionX(offsetRow,  colStart - (rowSpacing*row), Align.left);
						gw.setup(ws, idx==secondMainIndex?seed:0);
						words.add(gw);
					}
				}
				
				// This runs after each column, but only the value set after the first column is
				// used. When both words and their gap fit inside sizeX, the second column starts
				// so that its last word ends at the right margin. Otherwise it starts right after
				// the main word plus the gap.
				if (wordSizeMain+wordSizeSecondary+offsetSecondary < sizeX) {
					offsetRow = getWidth() - hMargin/2 - wordSizeSecondary; // Secondary words bound on right wall
				} else {
					// Secondary words bound on right of main words
					offsetRow += wordSizeMain + offsetSecondary;
				}
			}
			
		} else {
			// Single column layout
			int layoutMainIdx = total-1;
			int chars = wordList.get(layoutMainIdx).word.length();
			Drawable drw = Letter.getFixedDrawable();
			// Letter width comes from the last word spanning the full sizeX, and the same 90%
			// height cap then applies.
			float baseLetterSize = sizeX/chars;
			float baseLetterSizeY = (baseLetterSize/drw.getMinWidth()) * drw.getMinHeight();
			float maxSizeY = rowSpacing * 0.9f;
			if (baseLetterSizeY >= maxSizeY) {
				baseLetterSize = (maxSizeY/drw.getMinHeight()) * drw.getMinWidth();
				baseLetterSizeY = maxSizeY;
			}
			// Uses the same vertical centring as the two-column case, raised by 2% of the height.
			float colStart = (getHeight()-(rowSpacing*rows))/2 + ((rows-0.5f)*rowSpacing) + getHeight()*0.02f; // Offset by spacing when placing first line at top
			for (int row = 0;row<wordList.size();row++) {
				WordStatus ws = wordList.get(row);
				Word gw = wordPool.obtain();
				addActor(gw);
				gw.setSizeX(ws.word.length() * baseLetterSize, baseLetterSizeY);
				gw.setPositionX(0.5f, colStart - (rowSpacing*row), Align.center);
				gw.setup(ws, row==layoutMainIdx?seed:0);
				words.add(gw);
			}
		}
	}
	
	/**
	 * Picks the uncompleted word with the fewest hints that still has letters left. Because the
	 * comparison is strict, ties go to the earliest word. Returns that word's index, or -1 when no
	 * word qualifies.
	 */
	public int useHint() {
		// Find the word with the least amount of hints used and show its hint
		int hintCount = Integer.MAX_VALUE;
		int hintWord = -1;
		for (int i = 0;i<words.size;i++) {
			Word w = words.get(i);
			WordStatus s = w.getStatus();
			if (!s.completed && s.hints<s.word.length()) {
				if (s.hints < hintCount) {
					hintCount = s.hints;
					hintWord = i;
				}
			}
		}
		if (hintWord < 0) {
			return -1;
		}
		// Found a word that still has hints
		Word gw = words.get(hintWord);
		WordStatus status = gw.getStatus();
		status.hints++;
		// The hint index passed is the count before the increment, and the hint that would reach
		// the word's length is not shown. For example, a 4-letter word at 3 hints goes to 4 and
		// shows nothing, though its index is still returned.
		if (status.hints < status.word.length()) {
			showHint(hintWord, hintCount);
		}
		return hintWord;
	}
}
