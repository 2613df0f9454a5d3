package com.jalbevio.wordsnack.status;

/**
 * A board word of the current level: whether it was found and how many of its letters hints showed.
 */
public class WordStatus {
    public String word;
    public boolean completed;
    public int hints;
}
