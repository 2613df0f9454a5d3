package com.jalbevio.wordsnack.status;

import java.util.ArrayList;
import java.util.List;

/**
 * The current level (1 is the first) with the board words and extra words found in it so far.
 * Stored as JSON by PlayerStatus.
 */
public class LevelProgress {
    private int level = 1;
    private List<WordStatus> words = new ArrayList<>();
    private List<String> extraWords = new ArrayList<>();

    public int level() {
        return level;
    }

    /**
     * A new level starts with nothing found.
     */
    public void setLevel(int level) {
        this.level = level;
        words.clear();
        extraWords.clear();
        PlayerStatus.getInstance().saveLevelProgress();
    }

    public List<String> getExtraWords() {
        return extraWords;
    }

    /**
     * The statuses of the level's board words, in their order. Stored statuses of other words (the
     * level in another language) are replaced by new ones.
     */
    public List<WordStatus> getWords(String[] boardWords) {
        boolean same = words.size() == boardWords.length;
        for (int i = 0; same && i < boardWords.length; i++) {
            same = words.get(i).word.equals(boardWords[i]);
        }
        if (!same) {
            words.clear();
            extraWords.clear();
            for (String word : boardWords) {
                WordStatus status = new WordStatus();
                status.word = word;
                words.add(status);
            }
        }
        return words;
    }
}
