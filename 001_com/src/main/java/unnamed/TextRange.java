package unnamed;

/**
 * A span of text, from start (inclusive) to end (exclusive).
 */
public class TextRange {
    public int start;
    public int end;

    public TextRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
