package app.history;

/**
 * Beschreibt einen Eintrag der Navigation-History.
 * Ein Eintrag besteht nur aus einer Ziffer und einem Label
 */
public class HistoryEntry {
    /**
     * Mutable, and the history keeps this same object, so changes also show up in entries on the
     * stacks.
     */
    private String label;
    private int position;

    public HistoryEntry(String label, int position) {
        this.label = label;
        this.position = position;
    }

    public String getLabel() {
        return label;
    }

    public int getPosition() {
        return position;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
