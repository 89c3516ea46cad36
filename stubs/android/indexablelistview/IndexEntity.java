package android.indexablelistview;

/**
 * Stand-in for the indexable list library's entry: a named row, filed under the section its
 * first spell names and ordered by priority, then section, then name.
 */
public class IndexEntity {
    private String mName;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /** The section title: the name's first letter in upper case, or "#" when it is no letter. */
    public String getFirstSpell() {
        String name = getName();
        if (name == null || name.isEmpty() || !Character.isLetter(name.charAt(0))) {
            return "#";
        }
        return name.substring(0, 1).toUpperCase();
    }

    /** Lower priorities come first. */
    public int getPriority() {
        return 0;
    }
}
